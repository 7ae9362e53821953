/*
 * Holds the content URIs of the provider's network outer view and network outer table, both parsed
 * once when the class loads.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class NetworkOuterUris {
    public static final Uri networkOuterView = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/networkOuterView");

    public static final Uri networkOuterTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/networkOuterTable");
}
