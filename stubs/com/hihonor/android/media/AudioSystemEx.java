/*
 * Stand-in for com.hihonor.android.media.AudioSystemEx (the vendor SDK's access to the hidden
 * AudioSystem). Hands on to android.media.AudioSystem; "" when the audio HAL cannot be reached.
 */
package com.hihonor.android.media;

import android.media.AudioSystem;

public class AudioSystemEx {
    public static String getParameters(String keys) {
        try {
            String value = AudioSystem.getParameters(keys);
            return value == null ? "" : value;
        } catch (UnsatisfiedLinkError | RuntimeException e) {
            return "";
        }
    }
}
