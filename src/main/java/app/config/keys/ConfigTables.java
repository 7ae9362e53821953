/*
 * Holds three Kotlin lazies that build id-keyed lookup tables for action names, version names and
 * URIs. A getter forces its lazy on first call and returns the built table.
 */
package app.config.keys;

import android.net.Uri;
import android.util.SparseArray;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ConfigTables {
    // Lazily built SparseArrays, all keyed by the same integer ids.
    public static final Lazy actionNames = LazyKt.lazy(ActionCodeTable.INSTANCE);
    public static final Lazy versionNames = LazyKt.lazy(VersionKeyTable.INSTANCE);
    public static final Lazy uris = LazyKt.lazy(UriTable.INSTANCE);

    public static final SparseArray<String> getActionNames() {
        // The unchecked cast depends on ActionCodeTable returning a SparseArray of strings.
        return (SparseArray) actionNames.getValue();
    }

    public static final SparseArray<Uri> getUris() {
        return (SparseArray) uris.getValue();
    }
}
