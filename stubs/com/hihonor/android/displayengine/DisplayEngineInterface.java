/*
 * Stand-in for com.hihonor.android.displayengine.DisplayEngineInterface (STANDIN).
 */
package com.hihonor.android.displayengine;

public class DisplayEngineInterface {
}
