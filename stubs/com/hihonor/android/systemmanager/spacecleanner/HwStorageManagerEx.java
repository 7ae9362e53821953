/*
 * Stand-in for com.hihonor.android.systemmanager.spacecleanner.HwStorageManagerEx (STANDIN).
 */
package com.hihonor.android.systemmanager.spacecleanner;

public class HwStorageManagerEx {
}
