/*
 * Zero-argument Kotlin function returning the ro.build.version.release system property, or an
 * empty string if unset; it backs the SystemBuildProperties.versionRelease lazy value.
 */
package app.rainbow.config2;

import com.hihonor.android.os.SystemPropertiesEx;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VersionReleaseSupplier extends Lambda implements Function0 {
    public static final VersionReleaseSupplier INSTANCE = new VersionReleaseSupplier();

    public VersionReleaseSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return SystemPropertiesEx.get("ro.build.version.release", "");
    }
}
