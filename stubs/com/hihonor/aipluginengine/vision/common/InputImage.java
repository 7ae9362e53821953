/*
 * Stand-in for com.hihonor.aipluginengine.vision.common.InputImage (an image given to a vision
 * engine). Holds the bitmap; convertBitmapConfig copies it into another pixel format (0 on success,
 * -1 when there is no bitmap or the copy fails).
 */
package com.hihonor.aipluginengine.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    private Bitmap mBitmap;

    public InputImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int convertBitmapConfig(Bitmap.Config config) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return -1;
        }
        Bitmap converted = mBitmap.copy(config, true);
        if (converted == null) {
            return -1;
        }
        mBitmap = converted;
        return 0;
    }
}
