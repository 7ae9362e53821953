/*
 * Stand-in for com.hihonor.android.app.PendingIntentEx (STANDIN).
 */
package com.hihonor.android.app;

public class PendingIntentEx {
}
