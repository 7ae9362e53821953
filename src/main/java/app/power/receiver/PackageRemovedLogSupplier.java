package app.power.receiver;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the removed-package log message only when invoked.
 */
public final class PackageRemovedLogSupplier extends Lambda implements Function0 {
    public final String pkgName;

    public PackageRemovedLogSupplier(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        // A null name is appended as the text "null".
        return LogUtil.newBuilder("HandlePackageRemoved pkgName =").append(this.pkgName).toString();
    }
}
