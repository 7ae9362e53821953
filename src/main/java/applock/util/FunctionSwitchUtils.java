/*
 * Turns the app-lock function off or on. Both directions go through setAppLockStatus, which writes
 * the app_lock_func_status secure setting and sends two change broadcasts. resetAppLock then
 * resets stored lock data through AppLockPwdUtils, finishes and clears tracked activities, and
 * stops AppLockService. enableFunctionSwitch instead also records the status and two remind flags
 * through DatabaseSharePrefUtils.
 */
package applock.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.hihonor.securitycenter.applock.datacenter.AppLockService;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.crypto.AppLockPwdUtils;
import app.helper.SystemHelper;

public final class FunctionSwitchUtils {
    public static void resetAppLock() {
        AppLockLogger.logInfo("FunctionSwitchUtils", "resetAppLock: clear status and reset database");
        Context appContext = SystemUtils.appContext;
        // The setting is turned off first, before data is reset, activities are finished and the
        // service is stopped.
        setAppLockStatus(appContext, false);
        AppLockPwdUtils.resetAppLock(appContext, false);
        BrainUtils.finishAllActivities();
        BrainUtils.clearActivities();
        stopAppLockService(appContext);
    }

    /**
     * A null context does nothing. Otherwise the setting stores 1 for enabled and 0 for disabled,
     * and only then are both broadcasts sent, the second carrying that same 1 or 0.
     */
    public static void setAppLockStatus(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        Settings.Secure.putInt(context.getContentResolver(), "app_lock_func_status", enabled ? 1 : 0);
        SystemHelper.sendLockChangeBroadcast(context, false);
        ProviderWrapperUtils.sendLockChangeBroadcast(1, enabled ? 1 : 0, -1, context, null);
    }

    public static void enableFunctionSwitch(Context context) {
        AppLockLogger.logInfo("FunctionSwitchUtils", "setFunctionSwitchStatus", Boolean.TRUE);
        setAppLockStatus(context, true);
        DatabaseSharePrefUtils.setBooleanPreference("app_lock_func_status", true, true, context);
        DatabaseSharePrefUtils.setBooleanPreference("app_lock_bind_remind", true, false, context);
        DatabaseSharePrefUtils.setBooleanPreference("app_lock_face_bind_remind", true, false, context);
    }

    /**
     * Stops AppLockService through an explicit class intent; a null context is ignored.
     */
    public static void stopAppLockService(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, AppLockService.class);
            context.stopService(intent);
        }
    }
}
