/*
 * Stand-in for com.hihonor.android.app.admin.DevicePolicyManagerEx (STANDIN).
 */
package com.hihonor.android.app.admin;

public class DevicePolicyManagerEx {
}
