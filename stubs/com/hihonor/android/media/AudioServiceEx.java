/*
 * Stand-in for com.hihonor.android.media.AudioServiceEx (STANDIN).
 */
package com.hihonor.android.media;

public class AudioServiceEx {
}
