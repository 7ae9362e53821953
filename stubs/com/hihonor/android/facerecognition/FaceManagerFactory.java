/*
 * Stand-in for com.hihonor.android.facerecognition.FaceManagerFactory. The device here has no face
 * hardware, so there is no FaceManager.
 */
package com.hihonor.android.facerecognition;

import android.content.Context;

public class FaceManagerFactory {
    public static FaceManager getFaceManager(Context context) {
        return null;
    }
}
