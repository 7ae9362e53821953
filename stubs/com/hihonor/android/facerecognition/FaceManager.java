/*
 * Stand-in for com.hihonor.android.facerecognition.FaceManager (STANDIN).
 */
package com.hihonor.android.facerecognition;

public class FaceManager {
}
