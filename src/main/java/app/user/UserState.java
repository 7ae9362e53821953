package app.user;

import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.List;

public final class UserState {
    /**
     * Computed once at class load from the calling process's user id.
     */
    public static final boolean IS_CLONE_USER = isCloneUser(UserHandleEx.myUserId());
    public List<String> denyList = new ArrayList(8);

    public boolean initialized = false;
    public List<String> allowList = new ArrayList(8);

    /**
     * User ids 100 through 119 count as clone users; 120 is outside.
     */
    public static boolean isCloneUser(int i) {
        return i >= 100 && i < 120;
    }

    public static final class SingletonHolder {
        public static final UserState instance = new UserState();
    }
}
