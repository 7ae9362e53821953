/*
 * Holds the content URI of the protected-packages table in the smcs provider.
 */
package pelsadex;

import android.net.Uri;

public final class PelsaDexUris {
    public static final Uri PROTECTED_PKGS_URI = Uri.parse("content://smcs/st_protected_pkgs_table");
}
