/*
 * Stand-in for com.hihonor.android.util.SystemInfo (the vendor's device facts): the device's RAM in
 * kilobytes, read from /proc/meminfo through the framework's MemInfoReader.
 */
package com.hihonor.android.util;

import com.android.internal.util.MemInfoReader;

public class SystemInfo {
    public static long getDeviceRam() {
        MemInfoReader reader = new MemInfoReader();
        reader.readMemInfo();
        return reader.getTotalSizeKb();
    }
}
