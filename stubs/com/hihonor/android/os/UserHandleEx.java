/*
 * Stand-in for com.hihonor.android.os.UserHandleEx (the vendor SDK's wrapper over the hidden
 * UserHandle API). Hands on to android.os.UserHandle.
 */
package com.hihonor.android.os;

import android.app.ActivityManager;
import android.os.UserHandle;

public class UserHandleEx {
    public static final UserHandle ALL = UserHandle.ALL;
    public static final UserHandle CURRENT = UserHandle.CURRENT;
    public static final UserHandle OWNER = UserHandle.OWNER;

    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static int getAppId(int uid) {
        return UserHandle.getAppId(uid);
    }

    /** The app id of a uid; the user handle is not needed for it. */
    public static int getAppId(UserHandle user, int uid) {
        return UserHandle.getAppId(uid);
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }

    public static UserHandle of(int userId) {
        return UserHandle.of(userId);
    }

    public static int getIdentifier(UserHandle handle) {
        return handle.getIdentifier();
    }

    /** The handle of the user in the foreground, or of this process's user when that is unknown. */
    public static UserHandle getCurrentOrSelfUserHandle() {
        int current = ActivityManager.getCurrentUser();
        return UserHandle.of(current >= 0 ? current : UserHandle.myUserId());
    }
}
