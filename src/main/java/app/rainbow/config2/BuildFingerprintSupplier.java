/*
 * Zero-argument Kotlin function returning the ro.build.fingerprint system property, or an empty
 * string when the property is unset.
 */
package app.rainbow.config2;

import com.hihonor.android.os.SystemPropertiesEx;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BuildFingerprintSupplier extends Lambda implements Function0 {
    public static final BuildFingerprintSupplier INSTANCE = new BuildFingerprintSupplier();

    public BuildFingerprintSupplier() {
        // Arity 0 passed to Lambda matches the argument-free invoke.
        super(0);
    }

    @Override
    public final Object invoke() {
        return SystemPropertiesEx.get("ro.build.fingerprint", "");
    }
}
