/*
 * Deferred log message for a package deleted while fixing a data inconsistency. The text with the
 * stored package name is built only when invoke is called.
 */
package app.pelnotia;

import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;

public final class FixDeleteLog extends Lambda<Object> implements Function0<Object> {
    public final String pkgName;

    public FixDeleteLog(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("fixDataInconsistency, delete pkgName = ").append(this.pkgName).toString();
    }
}
