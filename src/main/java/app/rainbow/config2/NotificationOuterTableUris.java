/*
 * Holds one content URI for the provider's notification outer table, parsed once at class load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class NotificationOuterTableUris {
    /**
     * 云端通知列表对应的uri
     */
    public static final Uri notificationOuterTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/notificationOuterTable");
}
