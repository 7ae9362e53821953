/*
 * A zero-argument function that builds a timing log message when invoked. It reads the shared
 * timing and package-name holders only at call time, so values written into them after
 * construction appear in the text. The elapsed figure is timing.element minus startTime.
 */
package app.norlelor;

import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.LongRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class AppInfoCostMessage extends Lambda implements Function0 {

    public final LongRef timing;
    public final long startTime;
    public final ObjectRef<String> pkgNameRef;

    public AppInfoCostMessage(LongRef timing, long startTime, ObjectRef<String> pkgNameRef) {
        super(0);
        this.timing = timing;
        this.startTime = startTime;
        this.pkgNameRef = pkgNameRef;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder(" getAppInfoByUidAndPid time consume: ")
                .append(timing.element - this.startTime)
                .append(" , pkgName = ")
                .append(pkgNameRef.element)
                .toString();
    }
}
