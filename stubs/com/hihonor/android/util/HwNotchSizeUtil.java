/*
 * Stand-in for com.hihonor.android.util.HwNotchSizeUtil (the vendor's notch facts). The notch is
 * read from the vendor's "ro.config.hw_notch_size" property ("width,height,offset,radius"); a device
 * without it has no notch.
 */
package com.hihonor.android.util;

import android.os.SystemProperties;

public class HwNotchSizeUtil {
    private static int[] notchSize() {
        String value = SystemProperties.get("ro.config.hw_notch_size", "");
        String[] parts = value.split(",");
        if (parts.length < 3) {
            return null;
        }
        int[] size = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                size[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return size;
    }

    public static boolean hasNotchInScreen() {
        return notchSize() != null;
    }

    public static int getNotchOffset() {
        int[] size = notchSize();
        return size == null ? 0 : size[2];
    }
}
