/*
 * Supplies on invoke a log line saying a package taking a wake lock was ignored, using the package
 * name fixed at construction.
 */
package app.power.receiver;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WakeLockIgnoredLogSupplier extends Lambda implements Function0 {
    public final String pkgName;

    public WakeLockIgnoredLogSupplier(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("handleTakingWakeLockAPPs pkg  is ignored: ").append(this.pkgName).toString();
    }
}
