/*
 * Background thread that, for the system user only, refreshes app-lock bookkeeping. It mirrors the
 * stored function switch into secure settings, deletes the recorded auth successes, resets lock
 * state and syncs the non-locked app list.
 */
package com.hihonor.securitycenter.applock.datacenter;

import applock.util.DatabaseSharePrefUtils;
import applock.util.ProviderWrapperUtils;

import app.context.CommonUtils;
import app.user2.UserHandleUtils;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

public final class CleanTrashDataThread extends Thread {
    public Context context;

    public CleanTrashDataThread(@NonNull Context context) {
        super("applock_CleanTrashDataThread");
        this.context = context;
    }

    @Override
    public final void run() {
        // Other users return at once, so none of the steps below run for them.
        if (UserHandleUtils.isNotSystemUser()) {
            return;
        }

        Context context = this.context;
        // The boolean preference is stored in the secure setting as 1 for true and 0 for false.
        Settings.Secure.putInt(context.getContentResolver(), "app_lock_func_status",
                DatabaseSharePrefUtils.getBooleanPreference("app_lock_func_status",
                        true, true, context) ? 1
                        : 0);

        Context uriContext = this.context;
        CommonUtils.deleteUri(uriContext, AppLockProvider.AuthSuccessAllUris.authSuccessAllUri);

        Context lockContext = this.context;
        ProviderWrapperUtils.resetLockState(lockContext, -2, false);

        Context syncContext = this.context;
        ProviderWrapperUtils.syncNonAppLockList(-2, syncContext);
    }
}
