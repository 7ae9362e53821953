/*
 * Holds one content URI for the provider's notification tip table, parsed at class load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class NotificationTipUris {
    /**
     * 通知提示配置对应的uri
     */
    public static final Uri notificationTipTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/notificationTipTable");
}
