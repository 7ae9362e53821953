/*
 * Holds one content URI for the provider's notificationEx outer table, parsed once at class load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class NotificationExOuterTableUris {
    /**
     * notificationEx列表对应的uri
     */
    public static final Uri notificationExOuterTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/notificationExOuterTable");
}
