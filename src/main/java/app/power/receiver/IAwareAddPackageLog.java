/*
 * Lazy log message reporting whether adding a package to iAware succeeded; the result flag and
 * package name are captured at construction and formatted on invoke.
 */
package app.power.receiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * iAware打印Log
 */

public final class IAwareAddPackageLog extends Lambda<String> implements Function0<String> {
    public final boolean result;
    public final String pkgName;
    public IAwareAddPackageLog(String pkgName, boolean result) {
        super(0);
        this.result = result;
        this.pkgName = pkgName;
    }

    @Override 
    public final String invoke() {
        return "Add packages to iAware is successful: " + this.result + " pkgName =" + this.pkgName;
    }


}
