/*
 * Holds one content URI for the provider's getapplist outer table, parsed once at class load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class GetAppListOuterTableUris {
    /**
     * 获取应用列表对应的uri
     */
    public static final Uri getAppListOuterTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/getapplistOuterTable");
}
