/*
 * Maps integer keys to package names in a public map filled at class load, giving an empty string
 * for unknown keys, and returns a fixed pair of social app packages.
 */
package app.pkgmap;

import java.util.HashMap;

public final class AppPackageRegistry {
    public static final HashMap<Integer, String> packageByKey = new HashMap<>();

    static {
        packageByKey.put(3, "com.hihonor.android.thememanager");
        packageByKey.put(19, "");
    }

    public static String getPackageByKey(int key) {
        return packageByKey.containsKey(key) ? packageByKey.get(key) : "";
    }

    public static String[] getSocialAppPackages() {
        return new String[]{"com.tencent.mm", "com.tencent.mobileqq"};
    }

}
