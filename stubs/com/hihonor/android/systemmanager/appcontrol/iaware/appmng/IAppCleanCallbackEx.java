/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.appmng.IAppCleanCallbackEx (told
 * the outcome of a clean or app-list request to the vendor's iAware service).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware.appmng;

public abstract class IAppCleanCallbackEx {
    public void onCleanFinish(AppCleanParamEx result) {
    }
}
