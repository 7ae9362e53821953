/*
 * Stand-in for com.hihonor.android.os.storage.StorageManagerEx (STANDIN).
 */
package com.hihonor.android.os.storage;

public class StorageManagerEx {
}
