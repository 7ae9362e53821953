/*
 * Holds one content URI for the provider's phone number table, parsed at class load.
 */
package app.rainbow.config2;

import android.net.Uri;

public final class PhoneNumberUris {
    /**
     * 号码列表对应的uri
     */
    public static final Uri phoneNumberTable = Uri.parse(
            "content://com.hihonor.systemmanager.rainbow.rainbowprovider/phoneNumberTable");
}
