/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.HwAppStartupSettingEx (STANDIN).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware;

public class HwAppStartupSettingEx {
}
