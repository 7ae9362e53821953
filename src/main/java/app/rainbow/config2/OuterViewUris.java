/*
 * Holds content URIs for four outer views on the same provider: addview, send notification,
 * notification signal and getapplist. Each is parsed once, when the class is first loaded.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class OuterViewUris {

    public static final Uri addViewOuterView = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/addviewOuterView");

    public static final Uri sendNotificationOuterView = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/sendNotificationOuterView");

    public static final Uri notificationSignalOuterView = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/notificationSignalOuterView");

    /**
     * The path segment is lowercase getapplistOuterView, matching the casing of the
     * getapplistOuterTable URI in GetAppListOuterTableUris.
     */
    public static final Uri getAppListOuterView = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/getapplistOuterView");

    // 开机启动，解析结果不保留
    static {
        Uri.parse("content://com.hihonor.systemmanager.rainbow.rainbowprovider/bootstartupOuterView");
    }
}
