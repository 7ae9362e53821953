/*
 * Stand-in for com.hihonor.android.os.Build (the vendor's build facts). The vendor SDK level is read
 * from the system property that carries it; 0 when the device has none.
 */
package com.hihonor.android.os;

import android.os.SystemProperties;

public class Build {
    public static class VERSION {
        public static final int MAGIC_SDK_INT = SystemProperties.getInt("ro.build.magic_api_level", 0);
    }
}
