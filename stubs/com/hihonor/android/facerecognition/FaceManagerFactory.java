/*
 * Stand-in for com.hihonor.android.facerecognition.FaceManagerFactory (STANDIN).
 */
package com.hihonor.android.facerecognition;

public class FaceManagerFactory {
}
