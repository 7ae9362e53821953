/*
 * Supplies on invoke a log line saying the app control list does not control a package, using the
 * package name captured at construction.
 */
package app.power.receiver;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ControlListLogSupplier extends Lambda implements Function0 {
    public final String pkgName;

    public ControlListLogSupplier(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("the app control list do not control the app, pkgName = ").append(this.pkgName).toString();
    }
}
