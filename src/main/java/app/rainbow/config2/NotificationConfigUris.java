/*
 * Holds one content URI for the provider's notification configuration table, parsed once at class
 * load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class NotificationConfigUris {
    /**
     * 云端配置通知的uri
     */
    public static final Uri notificationConfigTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/notificationConfigTable");
}
