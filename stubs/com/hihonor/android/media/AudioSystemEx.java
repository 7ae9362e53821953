/*
 * Stand-in for com.hihonor.android.media.AudioSystemEx (STANDIN).
 */
package com.hihonor.android.media;

public class AudioSystemEx {
}
