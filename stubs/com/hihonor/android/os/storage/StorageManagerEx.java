/*
 * Stand-in for com.hihonor.android.os.storage.StorageManagerEx (the vendor SDK's access to
 * StorageManager's hidden volume API). Hands on to android.os.storage.StorageManager.
 */
package com.hihonor.android.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

public class StorageManagerEx {
    public static StorageVolume[] getVolumeList(StorageManager manager) {
        return manager.getVolumeList();
    }

    public static VolumeInfoEx findVolumeByUuid(StorageManager manager, String uuid) {
        VolumeInfo info = manager.findVolumeByUuid(uuid);
        return info == null ? null : new VolumeInfoEx(info);
    }
}
