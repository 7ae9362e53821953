/*
 * Deferred log message saying the stored package is unremovable and not shown. Its text is built
 * only when invoke is called.
 */
package app.pelnotia;

import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;

public final class UnremovablePkgLog extends Lambda<Object> implements Function0<Object> {
    public final String pkgName;

    public UnremovablePkgLog(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("un removable pkg, not show: ").append(this.pkgName).toString();
    }
}
