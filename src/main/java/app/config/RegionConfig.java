/*
 * Reads once, when the class loads, whether the product locale region property equals CN, ignoring
 * case.
 */
package app.config;

import com.hihonor.android.os.SystemPropertiesEx;

public final class RegionConfig {
    public static final boolean isChinaRegion = "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
}
