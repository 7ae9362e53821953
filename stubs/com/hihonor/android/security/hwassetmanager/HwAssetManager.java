/*
 * Stand-in for com.hihonor.android.security.hwassetmanager.HwAssetManager (STANDIN).
 */
package com.hihonor.android.security.hwassetmanager;

public class HwAssetManager {
}
