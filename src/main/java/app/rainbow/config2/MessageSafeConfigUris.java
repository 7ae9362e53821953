/*
 * Holds two content URIs on the same provider, one for the message-safety number configuration
 * table and one for the link configuration table, each parsed at class load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class MessageSafeConfigUris {
    /**
     * 消息安全号码配置对应的uri
     */
    public static final Uri messageSafeNumberConfigTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/messageSafeNumberConfigTable");

    /**
     * 消息安全链接配置对应的uri
     */
    public static final Uri messageSafeLinkConfigTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/messageSafeLinkConfigTable");
}
