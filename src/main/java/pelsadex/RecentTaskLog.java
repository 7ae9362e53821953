package pelsadex;

import app.helper.LogUtil;

import kotlin.jvm.internal.Lambda;

/**
 * Deferred log message for removing a recent task. It keeps a package name and user id and
 * assembles the text only when invoke runs, and each instance is used once per logged task.
 */
public final class RecentTaskLog extends Lambda implements kotlin.jvm.functions.Function0 {
    public final String packageName;

    public final int userId;

    public RecentTaskLog(String packageName, int userId) {
        super(0);
        this.packageName = packageName;
        this.userId = userId;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("remove recently task with ")
            .append(this.packageName)
            .append(" and user id: ")
            .append(this.userId)
            .toString();
    }
}
