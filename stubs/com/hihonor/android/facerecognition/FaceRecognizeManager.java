/*
 * Stand-in for com.hihonor.android.facerecognition.FaceRecognizeManager (STANDIN).
 */
package com.hihonor.android.facerecognition;

public interface FaceRecognizeManager {
}
