/*
 * Stand-in for com.hihonor.android.content.pm.ApplicationInfoEx (the vendor SDK's view of an
 * ApplicationInfo with the vendor's extra flags, which stock Android does not have: they are 0).
 */
package com.hihonor.android.content.pm;

import android.content.pm.ApplicationInfo;

public class ApplicationInfoEx {
    private final ApplicationInfo mInfo;

    public ApplicationInfoEx(ApplicationInfo info) {
        mInfo = info;
    }

    public int getHwFlags() {
        return 0;
    }
}
