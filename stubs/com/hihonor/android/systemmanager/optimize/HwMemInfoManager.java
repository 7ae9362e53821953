/*
 * Stand-in for com.hihonor.android.systemmanager.optimize.HwMemInfoManager (the vendor SDK's way to
 * its memory reader).
 */
package com.hihonor.android.systemmanager.optimize;

public class HwMemInfoManager {
    public static IHwMemInfoReader getHwMemInfoReader() {
        return new IHwMemInfoReader();
    }
}
