/*
 * Stand-in for com.hihonor.android.securitycenter.HwPermissionManager (STANDIN).
 */
package com.hihonor.android.securitycenter;

public class HwPermissionManager {
}
