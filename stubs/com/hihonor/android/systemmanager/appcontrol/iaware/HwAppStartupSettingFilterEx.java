/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.HwAppStartupSettingFilterEx (STANDIN).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware;

public class HwAppStartupSettingFilterEx {
}
