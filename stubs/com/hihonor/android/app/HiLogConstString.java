/*
 * Stand-in for com.hihonor.android.app.HiLogConstString (STANDIN).
 */
package com.hihonor.android.app;

public class HiLogConstString {
}
