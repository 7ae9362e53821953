/*
 * Zero-argument Kotlin function returning the ro.product.locale.region system property, or an
 * empty string if unset; it backs the SystemBuildProperties.productRegion lazy value.
 */
package app.rainbow.config2;

import com.hihonor.android.os.SystemPropertiesEx;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProductRegionSupplier extends Lambda implements Function0 {
    public static final ProductRegionSupplier INSTANCE = new ProductRegionSupplier();

    public ProductRegionSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return SystemPropertiesEx.get("ro.product.locale.region", "");
    }
}
