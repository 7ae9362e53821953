/*
 * Holds the five supported role names and the system RoleManager, and restores each role's holders
 * from preferences after privacy mode. PrivacyModeManager reads roleNames and roleManager directly
 * to save holders. restoreRoleSettings parses each saved JSON list and re-adds every holder for
 * the current user through a reflected call.
 */
package app.privacy;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserHandle;

import com.google.gson.Gson;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import app.concurrent.HsmExecutor;
import app.context.CommonUtils;
import app.context2.SystemUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class RoleSettingsManager {
    // supported roles
    public final List<String> roleNames = Arrays.asList(
            RoleManager.ROLE_SMS, RoleManager.ROLE_HOME, RoleManager.ROLE_BROWSER,
            RoleManager.ROLE_DIALER, RoleManager.ROLE_ASSISTANT);
    /**
     * Null when no app context existed at construction or the service is not a RoleManager; the
     * system calls are then skipped.
     */
    public RoleManager roleManager;

    // instance holder
    public static final class RoleManagerHolder {
        /**
         * Built once on first access, so the app context must already be set by then or
         * roleManager stays null for the process.
         */
        public static final RoleSettingsManager instance = new RoleSettingsManager();
    }

    public static RoleSettingsManager getInstance() {
        return RoleManagerHolder.instance;
    }

    public RoleSettingsManager() {
        Context appContext = SystemUtils.appContext;
        if (appContext != null) {
            Object role = appContext.getSystemService(Context.ROLE_SERVICE);
            if (role instanceof RoleManager) {
                roleManager = (RoleManager) role;
            }
        }
    }

    public final void restoreRoleSettings(SharedPreferences sharedPreferences) {
        Type type = new RoleListTypeToken().getType();
        Gson gson = new Gson();

        for (String roleName : roleNames) {
            if (roleManager != null && !roleManager.isRoleAvailable(roleName)) {
                HwLog.debug("PrivacyRoleManager", "restoreRoleSettings: role is unAvailable, name is " + roleName);
                continue;
            }
            // A missing key yields an empty string, which Gson parses to null, so that role is
            // skipped.
            List<String> holders = gson.fromJson(
                    sharedPreferences.getString(roleName, ""), type);
            if (holders == null || holders.isEmpty()) {
                continue;
            }
            for (String holder : holders) {
                if (roleManager == null) {
                    continue;
                }
                // Looked up by reflection for each holder; it is called with flags 0, the calling
                // user's handle, the shared executor and a logging callback.
                Method addRoleHolderAsUserMethod = CommonUtils.getDeclaredMethod(RoleManager.class,
                        "addRoleHolderAsUser", String.class, String.class, int.class,
                        UserHandle.class, Executor.class, Consumer.class);
                CommonUtils.invokeMethod(roleManager, addRoleHolderAsUserMethod,
                        roleName, holder, 0,
                        UserHandleEx.getUserHandle(UserHandleEx.myUserId()),
                        HsmExecutor.EXECUTOR,
                        new RoleResultCallback());
            }
        }
    }
}
