/*
 * Stand-in for com.hihonor.android.app.admin.DeviceHwSystemManager (the vendor's enterprise
 * device-management policies for the system manager). No management agent runs here, so no policy is
 * set: every list is empty and every switch is off.
 */
package com.hihonor.android.app.admin;

import android.content.ComponentName;

import java.util.ArrayList;

public class DeviceHwSystemManager {
    public ArrayList<String> getSuperWhiteListForHwSystemManger(ComponentName admin) {
        return new ArrayList<>();
    }

    public ArrayList<String> getNotificationApps(ComponentName admin) {
        return new ArrayList<>();
    }

    public ArrayList<String> getDisallowCloseInternetApps(ComponentName admin) {
        return new ArrayList<>();
    }

    public ArrayList<String> getDisallowCloseBootCompletedApps(ComponentName admin) {
        return new ArrayList<>();
    }

    public ArrayList<String> getDisallowBatteryOptimizeApps(ComponentName admin) {
        return new ArrayList<>();
    }

    public ArrayList<String> getEnterpriseWhiteList(ComponentName admin) {
        return new ArrayList<>();
    }

    /** Whether a policy forces data saver on: no policy is set, so it is not. */
    public boolean getDataSaverMode(ComponentName admin, boolean def) {
        return false;
    }

    public boolean isPowerSaveModeDisabled(ComponentName admin) {
        return false;
    }
}
