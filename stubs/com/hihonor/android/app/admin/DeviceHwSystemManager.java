/*
 * Stand-in for com.hihonor.android.app.admin.DeviceHwSystemManager (STANDIN).
 */
package com.hihonor.android.app.admin;

public class DeviceHwSystemManager {
}
