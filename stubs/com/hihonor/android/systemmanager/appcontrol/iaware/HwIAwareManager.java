/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.HwIAwareManager (STANDIN).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware;

public class HwIAwareManager {
}
