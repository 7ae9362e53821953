/*
 * Stand-in for com.hihonor.android.media.AudioServiceEx (the vendor audio service's voice-wake-up
 * recognition switch). The voice wake-up engine is not here: the switch is only kept.
 */
package com.hihonor.android.media;

public class AudioServiceEx {
    private static final AudioServiceEx INSTANCE = new AudioServiceEx();
    private volatile boolean mRecognitionOn = true;

    public static AudioServiceEx getInstance() {
        return INSTANCE;
    }

    public void startRecognition(boolean start) {
        mRecognitionOn = start;
    }

    public boolean isRecognitionOn() {
        return mRecognitionOn;
    }
}
