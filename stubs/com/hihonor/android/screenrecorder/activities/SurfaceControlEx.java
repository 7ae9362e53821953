/*
 * Stand-in for com.hihonor.android.screenrecorder.activities.SurfaceControlEx (the vendor's system
 * screenshot of the display's layers, for blurred backgrounds). Taking a screenshot of other windows
 * needs the system's own capture service, which an app process does not have here: no screenshot
 * is taken (null).
 */
package com.hihonor.android.screenrecorder.activities;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class SurfaceControlEx {
    public static Bitmap screenshot(Rect crop, int width, int height, int minLayer, int maxLayer,
            boolean useIdentityTransform, int rotation) {
        return null;
    }
}
