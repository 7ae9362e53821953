/*
 * Supplies on invoke a log line saying a package taking a wake lock has already been notified,
 * using the name captured once in the constructor.
 */
package app.power.receiver;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WakeLockNotifiedLogSupplier extends Lambda implements Function0 {
    public final String pkgName;

    public WakeLockNotifiedLogSupplier(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("handleTakingWakeLockAPPs pkg has notified: ").append(this.pkgName).toString();
    }
}
