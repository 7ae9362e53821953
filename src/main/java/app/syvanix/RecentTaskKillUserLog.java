/*
 * Defers building the log text for killing an app absent from recents for the current user. The
 * task id always prints as -1.
 */
package app.syvanix;

public final class RecentTaskKillUserLog extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final String pkgName;
    public final int userId;

    public RecentTaskKillUserLog(String pkgName, int userId) {
        super(0);
        this.pkgName = pkgName;
        this.userId = userId;
    }

    @Override
    public final Object invoke() {
        return "kill app not in recentList, pkgName = " + pkgName + ",currUserId = " + userId + ",taskId = -1";
    }
}
