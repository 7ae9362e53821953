/*
 * Stand-in for com.hihonor.android.os.storage.DiskInfoEx (STANDIN).
 */
package com.hihonor.android.os.storage;

public class DiskInfoEx {
}
