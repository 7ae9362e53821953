/*
 * Stand-in for com.hihonor.android.cust.HwCfgFilePolicy (the vendor's lookup of customization files
 * across its config partitions). Looks the file up under the device's config folders; downloaded
 * config and carrier values have no store here and are absent.
 */
package com.hihonor.android.cust;

import java.io.File;

public class HwCfgFilePolicy {
    private static final String[] CFG_DIRS = {"/data/cust", "/cust", "/product/etc", "/vendor/etc", "/system/etc"};

    /** The highest-priority existing copy of a config file, or null. */
    public static File getCfgFile(String fileName, int type) {
        for (String dir : CFG_DIRS) {
            File file = new File(dir, fileName);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /** Path and version of a config file downloaded to the given folder, or null when none was. */
    public static String[] getDownloadCfgFile(String folder, String fileName) {
        return null;
    }

    /** A carrier customization value, or null when the device has none. */
    public static Object getValue(String key, Class<?> type) {
        return null;
    }
}
