/*
 * Stand-in for com.hihonor.aipluginengine.vision.visionkit.common.Frame (an image handed to a vision
 * engine: a bitmap or a file path, and whether it must be resized first).
 */
package com.hihonor.aipluginengine.vision.visionkit.common;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap mBitmap;
    private String mFilePath;
    private boolean mNeedResize;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public boolean isNeedResize() {
        return mNeedResize;
    }

    public void setNeedResize(boolean needResize) {
        mNeedResize = needResize;
    }
}
