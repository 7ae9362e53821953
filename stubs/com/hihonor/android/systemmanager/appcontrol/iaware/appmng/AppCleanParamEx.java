/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.appmng.AppCleanParamEx (STANDIN).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware.appmng;

public class AppCleanParamEx {
}
