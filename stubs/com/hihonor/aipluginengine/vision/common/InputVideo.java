/*
 * Stand-in for com.hihonor.aipluginengine.vision.common.InputVideo (a video file given to a vision
 * engine, by its path).
 */
package com.hihonor.aipluginengine.vision.common;

public class InputVideo {
    private final String mPath;

    public InputVideo(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
