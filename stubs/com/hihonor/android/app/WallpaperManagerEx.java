/*
 * Stand-in for com.hihonor.android.app.WallpaperManagerEx (the vendor SDK's wallpaper helper). Hands
 * on to android.app.WallpaperManager.
 */
package com.hihonor.android.app;

import android.app.WallpaperManager;
import android.content.ComponentName;

public class WallpaperManagerEx {
    public static boolean setWallpaperComponent(WallpaperManager manager, ComponentName component) {
        return manager.setWallpaperComponent(component);
    }
}
