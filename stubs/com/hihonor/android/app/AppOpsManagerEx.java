/*
 * Stand-in for com.hihonor.android.app.AppOpsManagerEx (STANDIN).
 */
package com.hihonor.android.app;

public class AppOpsManagerEx {
}
