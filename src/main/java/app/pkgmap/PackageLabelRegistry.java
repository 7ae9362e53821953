/*
 * Looks up labels by integer key in a public map that starts empty, returning an empty string for
 * absent keys.
 */
package app.pkgmap;

import java.util.HashMap;

public final class PackageLabelRegistry {
    public static final HashMap<Integer, String> labelsByKey = new HashMap<>();

    public static String getLabelByKey(int key) {
        return labelsByKey.containsKey(key) ? labelsByKey.get(key) : "";
    }

}
