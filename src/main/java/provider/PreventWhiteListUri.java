/*
 * Holds the constants that address one provider table and cannot be instantiated.
 */
package provider;

import android.net.Uri;

/**
 * The do-not-disturb allow-list table of PreventWhiteListProvider.
 */
public final class PreventWhiteListUri {
    public static final String AUTHORITY = "com.hihonor.systemmanager.preventmode";
    public static final String TABLE = "whitelist";
    public static final Uri whitelistUri = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    private PreventWhiteListUri() {
    }
}
