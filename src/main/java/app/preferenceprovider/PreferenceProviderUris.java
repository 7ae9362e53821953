/*
 * Holds the content URI of the shared-preference provider, parsed once when the class loads.
 */
package app.preferenceprovider;

import android.net.Uri;

public final class PreferenceProviderUris {
    public static final Uri uri = Uri.parse("content://com.hihonor.systemmanager.comm.preferenceprovider.SharedPreferenceProvider");
}
