package app.user;

import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.List;

public final class UserState {
    /**
     * Computed once at class load from the calling process's user id.
     */
    public static final boolean IS_CLONE_USER = isCloneUser(UserHandleEx.myUserId());
    public List<String> blackList = new ArrayList(8);

    public boolean listLoaded = false;
    public List<String> whiteList = new ArrayList(8);

    /**
     * While enabled, packages in forceMonitorPackages are always monitored and packages in
     * skipMonitorPackages never are, whatever the other rules say.
     */
    public static boolean enabled = false;
    public final List<String> forceMonitorPackages = new ArrayList<>(8);
    public final List<String> skipMonitorPackages = new ArrayList<>(8);

    /**
     * User ids 100 through 119 count as clone users; 120 is outside.
     */
    public static boolean isCloneUser(int userId) {
        return userId >= 100 && userId < 120;
    }

    public static final class Holder {
        public static final UserState INSTANCE = new UserState();
    }
}
