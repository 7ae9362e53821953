/*
 * Stand-in for com.hihonor.uikit.hweffect.engine.HwBlurEngine (the uikit's GPU blur). Blurs on the CPU
 * instead: the bitmap is scaled down by the given factor and back up with filtering, which smooths it
 * by about the radius.
 */
package com.hihonor.uikit.hweffect.engine;

import android.graphics.Bitmap;

public class HwBlurEngine {
    public static Bitmap blur(Bitmap source, int radius, int downscale) {
        if (source == null) {
            return null;
        }
        int factor = Math.max(1, downscale) * Math.max(1, radius / 25);
        int width = Math.max(1, source.getWidth() / factor);
        int height = Math.max(1, source.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
