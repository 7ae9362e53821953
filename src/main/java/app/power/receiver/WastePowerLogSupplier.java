/*
 * Puts off formatting the log line for a received waste power report, which lists its packages and
 * types.
 */
package app.power.receiver;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WastePowerLogSupplier extends Lambda implements Function0 {
    /**
     * Held by reference, so pkgList and typeList are read when invoke runs and the message shows
     * their values at logging time.
     */
    public final WastePowerInfo wasteInfo;

    public WastePowerLogSupplier(WastePowerInfo wasteInfo) {
        super(0);
        this.wasteInfo = wasteInfo;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("PG_FOUND_WASTE_POWER_APP received,pkgList= ").append(this.wasteInfo.pkgList).append(", typeList= ").append(this.wasteInfo.typeList).toString();
    }
}
