/*
 * Stand-in for com.hihonor.android.provider.SettingsEx (STANDIN).
 */
package com.hihonor.android.provider;

public class SettingsEx {
}
