/*
 * Deferred log message naming a package reported as missing while installed package data is
 * synced. The text is built only when invoke is called.
 */
package app.pelnotia;

import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;

public final class SyncMissPkgLog extends Lambda<Object> implements Function0<Object> {
    public final String pkgName;

    public SyncMissPkgLog(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("syncInstalledPackageData, iaware miss pkg is: ").append(this.pkgName).toString();
    }
}
