/*
 * Stand-in for com.hihonor.android.facerecognition.FaceManager (the vendor's face-recognition
 * hardware manager): it reports the hardware's capability.
 */
package com.hihonor.android.facerecognition;

public class FaceManager {
    /** What the face hardware can do. */
    public static class FaceRecognitionAbility {
        public boolean is3D;
    }

    private final FaceRecognitionAbility mAbility = new FaceRecognitionAbility();

    public FaceRecognitionAbility getFaceRecognitionCapability() {
        return mAbility;
    }
}
