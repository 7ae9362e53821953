/*
 * Holds one content URI for the provider's smart apps control cloud table, parsed at class load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class SmartAppsControlCloudUris {
    /**
     * 云端配置获取数据对应的uri
     */
    public static final Uri smartAppsControlCloudTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/smartAppsControlCloudTable");
}
