/*
 * Zero-argument Kotlin function returning the ro.build.display.id system property, with an empty
 * string as the fallback when the property is unset.
 */
package app.rainbow.config2;

import com.hihonor.android.os.SystemPropertiesEx;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BuildDisplayIdSupplier extends Lambda implements Function0 {
    /**
     * One shared stateless instance serves every caller.
     */
    public static final BuildDisplayIdSupplier INSTANCE = new BuildDisplayIdSupplier();

    public BuildDisplayIdSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return SystemPropertiesEx.get("ro.build.display.id", "");
    }
}
