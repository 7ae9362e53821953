/*
 * Deferred log message: a Kotlin no-argument function that builds the "afw app found, do not show"
 * line for the stored package name. The text is built only when invoke is called, not at
 * construction.
 */
package app.pelnotia;

import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;

public final class AfwAppFoundLog extends Lambda<Object> implements Function0<Object> {
    public final String pkgName;

    public AfwAppFoundLog(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("afw app found, do not show ").append(this.pkgName).toString();
    }
}
