/*
 * Stand-in for com.hihonor.android.app.admin.DeviceApplicationManager (STANDIN).
 */
package com.hihonor.android.app.admin;

public class DeviceApplicationManager {
}
