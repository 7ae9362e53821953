/*
 * Deferred log message saying the stored package is not a high-consume app during the control-data
 * update. The text is built only when invoke is called.
 */
package app.pelnotia;

import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;

public final class HighConsumeCheckLog extends Lambda<Object> implements Function0<Object> {
    public final String pkgName;

    public HighConsumeCheckLog(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("updateAppControlDataToIAware it is not high consume App, pkgName= ").append(this.pkgName).toString();
    }
}
