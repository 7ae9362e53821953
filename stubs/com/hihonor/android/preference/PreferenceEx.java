/*
 * Stand-in for com.hihonor.android.preference.PreferenceEx (STANDIN).
 */
package com.hihonor.android.preference;

public class PreferenceEx {
}
