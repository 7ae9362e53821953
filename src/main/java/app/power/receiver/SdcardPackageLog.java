/*
 * Lazy log message naming an external-storage package; the receiver uses it for empty or null
 * names, which print as empty or as "null".
 */
package app.power.receiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Sdcard package
 */

public final class SdcardPackageLog extends Lambda<String> implements Function0<String> {
    public final String pkgName;
    public SdcardPackageLog(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final String invoke() {
        return "sdcard package pkgName = " +
        this.pkgName;
    }
}
