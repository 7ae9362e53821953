/*
 * Zero-argument Kotlin function returning the ro.build.version.incremental system property, or an
 * empty string if unset; it backs the SystemBuildProperties.versionIncremental lazy value.
 */
package app.rainbow.config2;

import com.hihonor.android.os.SystemPropertiesEx;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VersionIncrementalSupplier extends Lambda implements Function0 {
    public static final VersionIncrementalSupplier INSTANCE = new VersionIncrementalSupplier();

    public VersionIncrementalSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return SystemPropertiesEx.get("ro.build.version.incremental", "");
    }
}
