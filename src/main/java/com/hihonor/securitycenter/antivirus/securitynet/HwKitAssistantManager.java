/*
 * Checks whether the app currently calling in through Binder holds the interface access
 * permission; the constructor rejects a null context.
 */
package com.hihonor.securitycenter.antivirus.securitynet;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * security kit permission holder.
 */

public class HwKitAssistantManager {
    private static final String TAG = "HwKitAssistantManager";

    private static final String ACCESS_PERM = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";

    private Context mContext;

    public HwKitAssistantManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
    }

    /**
     * check permission.
     *
     * @return result of check permission
     */
    public boolean checkHasSystemPermission() {
        // Context.checkCallingPermission reports denied when no incoming IPC is being handled, so
        // calls from this app's own threads get false.
        return mContext.checkCallingPermission(ACCESS_PERM) == PackageManager.PERMISSION_GRANTED;
    }

}
