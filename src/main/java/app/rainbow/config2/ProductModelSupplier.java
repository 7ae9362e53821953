/*
 * Zero-argument Kotlin function returning the ro.product.model system property, or an empty string
 * if unset; SystemBuildProperties wraps it in the productModel lazy value.
 */
package app.rainbow.config2;

import com.hihonor.android.os.SystemPropertiesEx;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProductModelSupplier extends Lambda implements Function0 {
    public static final ProductModelSupplier INSTANCE = new ProductModelSupplier();

    public ProductModelSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return SystemPropertiesEx.get("ro.product.model", "");
    }
}
