/*
 * Stand-in for com.hihonor.android.app.usescene.AppUsageRestriction (STANDIN).
 */
package com.hihonor.android.app.usescene;

public class AppUsageRestriction {
}
