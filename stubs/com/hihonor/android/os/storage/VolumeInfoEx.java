/*
 * Stand-in for com.hihonor.android.os.storage.VolumeInfoEx (the vendor SDK's wrapper over the hidden
 * android.os.storage.VolumeInfo).
 */
package com.hihonor.android.os.storage;

import android.os.storage.DiskInfo;
import android.os.storage.VolumeInfo;

public class VolumeInfoEx {
    private final VolumeInfo mInfo;

    public VolumeInfoEx(VolumeInfo info) {
        mInfo = info;
    }

    public DiskInfoEx getDisk() {
        DiskInfo disk = mInfo.getDisk();
        return disk == null ? null : new DiskInfoEx(disk);
    }
}
