/*
 * Holds an ordered list of storage roots without null entries and finds the root that a file path
 * lies under.
 */
package app.storage;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class StoragePathList {

    public final ArrayList<StoragePath> paths = new ArrayList<>();

    public StoragePathList() {
    }

    /**
     * Null elements of the given list are dropped, and the remaining order is kept.
     */
    public StoragePathList(List<StoragePath> originProducts) {
        ArrayList<StoragePath> queried = new ArrayList<>();

        for (StoragePath next : originProducts) {
            if (next != null) queried.add(next);
        }

        paths.addAll(queried);
    }

    // Returns the first known storage whose path is a prefix of the given file path.
    public final StoragePath findByPath(String filePath) {
        // A null or empty file path returns null without a search. Roots are tried in list order,
        // and the prefix match is case-sensitive; for example, "/a/b" matches root "/a" but not
        // "/A".
        boolean bl;
        if (filePath != null) {
            bl = filePath.length() > 0;
        } else {
            bl = false;
        }

        if (bl) {
            for (StoragePath next : paths) {
                // Empty roots are skipped, because every string starts with "" and an empty root
                // would match any path.
                if (!next.path.isEmpty() && StringsKt.startsWith(filePath, next.path, false)) {
                    return next;
                }
            }
        }

        return null;
    }

}
