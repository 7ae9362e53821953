/*
 * Fills a map from lower-cased resource paths to string resource ids; the map lives only inside
 * the static block.
 */
package app.mapping;

import android.util.ArrayMap;

import com.hihonor.systemmanager.R;

import java.util.Locale;

public final class ResourceMappings {
    public static final int NONE = 0;

    static {
        // Mapping relationship between resource path and resource id
        ArrayMap<String, Integer> resourceMappings = new ArrayMap<>();
        // Locale.ENGLISH keeps lower-casing independent of the device locale, e.g. MagazineUnlock
        // becomes magazineunlock.
        resourceMappings.put("MagazineUnlock".toLowerCase(Locale.ENGLISH), R.string.magazine_unlock);
        resourceMappings.put("Pictures/Screenshots".toLowerCase(Locale.ENGLISH), R.string.hihonor_screenshot_name);
    }
}
