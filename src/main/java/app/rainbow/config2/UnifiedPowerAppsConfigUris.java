/*
 * Holds one content URI for the provider's unified power apps configuration table, parsed at class
 * load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class UnifiedPowerAppsConfigUris {
    /**
     * 统一功耗应用配置对应的uri
     */
    public static final Uri unifiedPowerAppsConfigTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/unifiedPowerAppsConfigTable");
}
