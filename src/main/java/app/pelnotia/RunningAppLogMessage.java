/*
 * Function0 holding a running process record; when invoked, it builds a log line with that
 * process's name and uid. getRunningApp passes it to masked logging for processes of another user.
 */
package app.pelnotia;

import android.app.ActivityManager;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RunningAppLogMessage extends Lambda implements Function0 {
    public final ActivityManager.RunningAppProcessInfo processInfo;

    public RunningAppLogMessage(ActivityManager.RunningAppProcessInfo processInfo) {
        super(0);
        this.processInfo = processInfo;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("getRunningAppMap, not current user ")
                .append(this.processInfo.processName)
                .append("  uid:")
                .append(this.processInfo.uid).toString();
    }
}
