/*
 * Stand-in for com.hihonor.android.util.HwPCUtilsEx (the vendor's PC-cast (desktop) mode). This
 * device does not cast to a PC: the mode is off and no display is an external PC display.
 */
package com.hihonor.android.util;

public class HwPCUtilsEx {
    public static boolean isPcCastMode() {
        return false;
    }

    public static boolean isValidExtDisplayId(Integer displayId) {
        return false;
    }
}
