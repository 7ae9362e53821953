/*
 * Stand-in for com.hihonor.android.os.storage.StorageVolumeEx (the vendor SDK's access to
 * StorageVolume's hidden path). Hands on to android.os.storage.StorageVolume.
 */
package com.hihonor.android.os.storage;

import android.os.storage.StorageVolume;

public class StorageVolumeEx {
    public static String getPath(StorageVolume volume) {
        return volume.getPath();
    }
}
