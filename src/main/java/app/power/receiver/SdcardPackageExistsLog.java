/*
 * Lazy log message used when an external-storage package is already in the power list's package
 * map; the name is formatted only on invoke.
 */
package app.power.receiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * packge exists log
 */

public final class SdcardPackageExistsLog extends Lambda<String> implements Function0<String> {
    public final String pkgName;
    public SdcardPackageExistsLog(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final String invoke() {
        return "sdcard package: :" + this.pkgName + " already exist";
    }
}
