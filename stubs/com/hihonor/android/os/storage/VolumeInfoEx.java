/*
 * Stand-in for com.hihonor.android.os.storage.VolumeInfoEx (STANDIN).
 */
package com.hihonor.android.os.storage;

public class VolumeInfoEx {
}
