/*
 * Strips a dotted class name down to its last segment: a.b.Foo gives Foo, a name with no dot is
 * returned whole, and null, empty or a trailing dot give an empty string.
 */
package stat.client;

import android.text.TextUtils;

public final class ClassNameUtils {

    public static String getSimpleClassName(String originalName) {
        if (TextUtils.isEmpty(originalName)) {
            return "";
        }
        int index = originalName.lastIndexOf(".") + 1;
        return index >= originalName.length() ? "" : originalName.substring(index);
    }
}
