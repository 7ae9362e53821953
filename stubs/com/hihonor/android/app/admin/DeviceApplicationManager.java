/*
 * Stand-in for com.hihonor.android.app.admin.DeviceApplicationManager (the vendor's enterprise
 * device-management app policies). No management agent runs here: no app has its runtime
 * permissions fixed.
 */
package com.hihonor.android.app.admin;

import android.content.ComponentName;

import java.util.ArrayList;

public class DeviceApplicationManager {
    public ArrayList<String> getRuntimePermissionFixAppList(ComponentName admin) {
        return new ArrayList<>();
    }
}
