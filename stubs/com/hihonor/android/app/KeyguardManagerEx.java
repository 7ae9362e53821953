/*
 * Stand-in for com.hihonor.android.app.KeyguardManagerEx (STANDIN).
 */
package com.hihonor.android.app;

public class KeyguardManagerEx {
}
