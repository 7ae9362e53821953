/*
 * Base class whose constructor gathers the profile user ids of the calling user once, leaving out
 * ids that UserState reports as clone users, and records a cloned profile's id in cloneUserId.
 * When the profile list is null or empty, it falls back to a single id taken from the process uid
 * and logs an error.
 */
package app.userfilter;

import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.context2.SystemUtils;
import app.log2.Logger2;
import app.user.UserState;

public abstract class AbsRecordFilter {

    public static volatile HashSet filteredUsers = new HashSet();

    public static final Object lock = new Object();

    // 当前用户下经过过滤的 profile 用户ID
    public int[] userIds;

    // 克隆用户ID，正常用户时默认为-1
    public int cloneUserId = -1;

    public HashMap userInfoMap;

    public AbsRecordFilter() {
        UserManager userManager = (UserManager) SystemUtils.getAppContext().getSystemService("user");
        List<UserInfoEx> userList = UserManagerEx.getProfiles(userManager, UserHandleEx.myUserId());
        // The fallback array holds just the user part of this process's uid, so this path always
        // yields exactly one id.
        if ((userList == null) || (userList.isEmpty())) {
            userIds = new int[1];
            int preId = android.os.Process.myUid();
            userIds[0] = UserHandleEx.getUserId(preId);
            Logger2.logError("AbsRecordFilter", "AbsRecordFilter: get user fail");
        } else {
            List<Integer> tempList = new ArrayList<>(userList.size());
            for (int i = 0; i < userList.size(); i++) {
                UserInfoEx userInfoEx = userList.get(i);
                int userId = UserManagerEx.getUserInfoId(userInfoEx);
                if (!UserState.isCloneUser(userId)) {
                    tempList.add(userId);
                    // A kept profile flagged as cloned also becomes cloneUserId; if several are,
                    // the last one in list order wins, and with none it stays -1.
                    if (userInfoEx.isClonedProfile()) {
                        cloneUserId = userId;
                    }
                }
            }
            // Ids keep the order of the profile list; if every profile is filtered out, the array
            // is empty.
            userIds = tempList.stream().mapToInt(Integer::intValue).toArray();
        }
    }
}
