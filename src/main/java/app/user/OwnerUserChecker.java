/*
 * Reports whether the calling process runs as user 0, taking the user id from its uid through
 * UserHandleEx.getUserId.
 */
package app.user;

import android.os.Process;

import com.hihonor.android.os.UserHandleEx;

public final class OwnerUserChecker {
    public static boolean isOwnerUser() {
        return UserHandleEx.getUserId(Process.myUid()) == 0;
    }
}
