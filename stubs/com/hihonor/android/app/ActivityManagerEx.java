/*
 * Stand-in for com.hihonor.android.app.ActivityManagerEx (STANDIN).
 */
package com.hihonor.android.app;

public class ActivityManagerEx {
}
