package app.power.receiver;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Log text of one package added to the startup super white list, built only when logged.
 */
public final class SuperWhitelistAddLog extends Lambda implements Function0 {
    public final String pkgName;
    public final boolean result;

    public SuperWhitelistAddLog(String pkgName, boolean result) {
        super(0);
        this.pkgName = pkgName;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("add to super white list, pkgName = ").append(this.pkgName)
            .append(", result = ").append(this.result).toString();
    }
}
