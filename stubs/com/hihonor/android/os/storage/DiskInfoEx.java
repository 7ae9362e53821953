/*
 * Stand-in for com.hihonor.android.os.storage.DiskInfoEx (the vendor SDK's wrapper over the hidden
 * android.os.storage.DiskInfo).
 */
package com.hihonor.android.os.storage;

import android.os.storage.DiskInfo;

public class DiskInfoEx {
    private final DiskInfo mInfo;

    public DiskInfoEx(DiskInfo info) {
        mInfo = info;
    }

    public boolean isSd() {
        return mInfo.isSd();
    }

    public boolean isUsb() {
        return mInfo.isUsb();
    }
}
