/*
 * Lazy log message for a package being added from external storage; the text is built only when
 * invoke is called.
 */
package app.power.receiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Add packge
 */

public final class AddSdcardPackageLog extends Lambda<String> implements Function0<String> {
    public final String apkName;
    public AddSdcardPackageLog(String apkName) {
        super(0);
        this.apkName = apkName;
    }

    @Override
    public final String invoke() {
        return "add sdcard package:" + this.apkName;
    }
}
