/*
 * Holds one content URI for the provider's addview outer table, parsed once at class load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class AddViewOuterTableUris {
    /**
     * addview列表对应的uri
     */
    public static final Uri addViewOuterTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/addviewOuterTable");
}
