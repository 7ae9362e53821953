/*
 * Stand-in for com.hihonor.android.app.HiEvent (STANDIN).
 */
package com.hihonor.android.app;

public class HiEvent {
}
