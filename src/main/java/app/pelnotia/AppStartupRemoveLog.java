/*
 * Deferred log message for removing the stored package's startup setting. The text with the
 * package name is built only when invoke is called.
 */
package app.pelnotia;

import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;

public final class AppStartupRemoveLog extends Lambda<Object> implements Function0<Object> {
    public final String pkgName;

    public AppStartupRemoveLog(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("remove AppStartupSetting:").append(this.pkgName).toString();
    }
}
