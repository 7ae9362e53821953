/*
 * Stand-in for com.hihonor.android.app.HnAppOpsManager (STANDIN).
 */
package com.hihonor.android.app;

public class HnAppOpsManager {
}
