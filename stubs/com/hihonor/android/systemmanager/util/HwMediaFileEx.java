/*
 * Stand-in for com.hihonor.android.systemmanager.util.HwMediaFileEx (STANDIN).
 */
package com.hihonor.android.systemmanager.util;

public class HwMediaFileEx {
}
