/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.appmng.IAppCleanCallbackEx (STANDIN).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware.appmng;

public class IAppCleanCallbackEx {
}
