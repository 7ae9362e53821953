/*
 * Function0 that builds, only when invoked, a log line saying a running package is not in the
 * clean list. getRunningApp hands it to HwLog2.
 */
package app.pelnotia;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotCleanLogMessage extends Lambda implements Function0 {
    public final String packageName;

    public NotCleanLogMessage(String packageName) {
        super(0);
        this.packageName = packageName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("not clean: ")
                .append(this.packageName).toString();
    }
}
