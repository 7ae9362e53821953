/*
 * Stand-in for com.hihonor.android.app.ActivityEx (STANDIN).
 */
package com.hihonor.android.app;

public class ActivityEx {
}
