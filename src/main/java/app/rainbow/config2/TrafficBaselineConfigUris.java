/*
 * Holds one content URI for the provider's traffic baseline configuration table, parsed at class
 * load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class TrafficBaselineConfigUris {
    /**
     * 流量基线配置对应的uri
     */
    public static final Uri trafficBaselineConfigTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/trafficBaselineConfigTable");
}
