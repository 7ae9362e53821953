/*
 * Stand-in for com.hihonor.android.screenrecorder.activities.SurfaceControlEx (STANDIN).
 */
package com.hihonor.android.screenrecorder.activities;

public class SurfaceControlEx {
}
