/*
 * Starts app lock work when the security module is loaded. In the service process only, a password
 * type of 1 or 2 starts AppLockService, and any other type writes 0 to the secure setting
 * app_lock_func_status. Unloading does nothing.
 */
package com.hihonor.securitycenter.applock;

import applock.util.AppLockLogger;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.hihonor.securitycenter.applock.datacenter.AppLockService;
import com.hihonor.securitycentersdk.api.SecModule;

import app.crypto.AppLockPwdUtils;

import app.process.ProcessUtil;

public class AppLockModule implements SecModule {
    private static final String TAG = "AppLockModule";

    private Context mContext;

    private void startAppLockService() {
        // Outside the service process, the service is not started and the setting is not written.
        if (!ProcessUtil.isServiceProcess()) {
            return;
        }
        boolean enabled = false;
        // The type is read a second time only when the first read is not 2.
        if (AppLockPwdUtils.getPasswordType(mContext) == 2
                || AppLockPwdUtils.getPasswordType(mContext) == 1) {
            AppLockLogger.logInfo("AppLockPwdUtils", "isAppLockServiceStart passwordType is password");
            enabled = true;
        }
        if (enabled) {
            AppLockLogger.logInfo(TAG, "app lock enabled");
            Intent lockServiceIntent = new Intent(mContext, AppLockService.class);
            lockServiceIntent.addFlags(0);
            mContext.startService(lockServiceIntent);
        } else {
            AppLockLogger.logInfo(TAG, "app lock enabled is false");
            Settings.Secure.putInt(mContext.getContentResolver(),
                    "app_lock_func_status", 0);
        }
    }

    @Override
    public void loadModule(Context context) {
        // A null context returns before mContext is set, so nothing runs.
        if (context == null) {
            return;
        }
        mContext = context;
        startAppLockService();
    }

    @Override
    public void unloadModule() {
    }
}
