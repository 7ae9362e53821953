/*
 * Stand-in for com.hihonor.android.os.AntiTheftManagerEx (the vendor's find-my-phone anti-theft
 * service). That service is not on this device: anti-theft is unsupported and off.
 */
package com.hihonor.android.os;

public class AntiTheftManagerEx {
    public static boolean isAntiTheftSupported() {
        return false;
    }

    public static boolean getEnable() {
        return false;
    }
}
