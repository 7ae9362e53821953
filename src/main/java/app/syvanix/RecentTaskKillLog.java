/*
 * Defers building the log text for killing an app that is not in the recent-task list. The string
 * is assembled only when invoke runs.
 */
package app.syvanix;

public final class RecentTaskKillLog extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final String pkgName;
    public final int userId;
    public final int taskId;

    public RecentTaskKillLog(String pkgName, int userId, int taskId) {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
        this.pkgName = pkgName;
        this.userId = userId;
        this.taskId = taskId;
    }

    @Override
    public final Object invoke() {
        return "kill app not in recentList, pkgName = " + pkgName + ",userId = " + userId +
                ",taskId =" + taskId;
    }
}
