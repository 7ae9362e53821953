/*
 * Zero-argument Kotlin function returning the ro.build.version.magic system property, or an empty
 * string if unset; it backs the SystemBuildProperties.versionMagic lazy value.
 */
package app.rainbow.config2;

import com.hihonor.android.os.SystemPropertiesEx;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VersionMagicSupplier extends Lambda implements Function0 {
    public static final VersionMagicSupplier INSTANCE = new VersionMagicSupplier();

    public VersionMagicSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return SystemPropertiesEx.get("ro.build.version.magic", "");
    }
}
