/*
 * Stand-in for com.hihonor.android.app.WallpaperManagerEx (STANDIN).
 */
package com.hihonor.android.app;

public class WallpaperManagerEx {
}
