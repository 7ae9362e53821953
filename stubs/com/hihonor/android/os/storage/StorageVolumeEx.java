/*
 * Stand-in for com.hihonor.android.os.storage.StorageVolumeEx (STANDIN).
 */
package com.hihonor.android.os.storage;

public class StorageVolumeEx {
}
