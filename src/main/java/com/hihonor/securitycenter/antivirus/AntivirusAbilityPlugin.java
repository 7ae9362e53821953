/*
 * Exposes antivirus abilities to callers of the security service through one dispatch method. On
 * registration the plugin announces three things: the uninstall-check method behind the interface
 * permission, two kit query names with no permission, and a module that advertises the antivirus
 * main screen. call() first matches the uninstall-check handler, whose work is passed on to the
 * antivirus plugin helper. It then matches the static kit-name set, which a new permission manager
 * answers for each call. Any other name gets an empty bundle.
 */
package com.hihonor.securitycenter.antivirus;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.ipc.CallHandler;

import com.hihonor.securitycenter.antivirus.plugin.AntivirusPluginHelper;
import com.hihonor.securitycenter.antivirus.securitynet.HsmKitPermissionManager;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycentersdk.api.SecurityServicePlugin;

import java.util.HashSet;
import java.util.Set;

public class AntivirusAbilityPlugin extends SecurityServicePlugin {
    private static final String ACCESS_PERM = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    private static final String GET_CURRENT_WIFI_THREAT_STATUS = "getCurrentWifiThreatStatus";
    private static final String GET_VIRUS_APP_LIST = "getVirusAppList";
    private static final int INIT_SIZE = 16;
    private static final String MODULE_NAME = "antivirus";
    private static final String TAG = "AntivirusAbilityPlugin";
    /**
     * Method names answered by the kit permission manager. The static block fills the set once,
     * and call() only reads it through contains().
     */
    private static Set<String> sKitFunctionSet = new HashSet<>(INIT_SIZE);
    private CallHandler mCheckUninstallApkCaller;
    private Context mContext = null;

    public AntivirusAbilityPlugin(@NonNull Context context, @NonNull Delegate delegate) {
        super(context, delegate);
        this.mCheckUninstallApkCaller = new CheckUninstallApkCaller();
        this.mContext = context;
    }

    static {
        sKitFunctionSet.add(GET_VIRUS_APP_LIST);
        sKitFunctionSet.add(GET_CURRENT_WIFI_THREAT_STATUS);
    }

    @Override
    public Bundle call(String methodName, Bundle bundle) {
        // Checked before the kit set. The comparison starts from the handler's constant, so a null
        // methodName fails the match instead of throwing.
        if (this.mCheckUninstallApkCaller.getMethodName().equals(methodName)) {
            return this.mCheckUninstallApkCaller.call(bundle);
        }
        if (sKitFunctionSet.contains(methodName)) {
            HwLog.info(TAG, "is kit permission module and key is: " + methodName);
            return new HsmKitPermissionManager(this.mContext).getResultBundle(methodName);
        }
        // Unknown names, including null, get an empty bundle rather than null.
        return new Bundle();
    }

    @Override
    public void onAbilitiesRegister() {
        // Only the uninstall check is gated by the interface permission; the two kit queries are
        // registered with a null permission.
        registerAbility(this.mCheckUninstallApkCaller.getMethodName(), ACCESS_PERM);
        registerAbility(GET_VIRUS_APP_LIST, null);
        registerAbility(GET_CURRENT_WIFI_THREAT_STATUS, null);
        // initAbility runs before registerModule, so the module already holds its method entry
        // when it is handed over.
        AntivirusAbilityModule antivirusAbilityModule = new AntivirusAbilityModule(MODULE_NAME, getContext().getPackageName());
        antivirusAbilityModule.initAbility();
        registerModule(antivirusAbilityModule);
    }

    public static class CheckUninstallApkCaller extends CallHandler {
        private static final String METHOD_CHECK_UNINSTALL_APK = "checkUninstalledApk";

        /**
         * Private constructor: only the enclosing plugin creates this handler.
         */
        private CheckUninstallApkCaller() {
        }

        @Override
        public Bundle call(Bundle bundle) {
            HwLog.info(AntivirusAbilityPlugin.TAG, "CheckUninstallApkCaller call");
            return AntivirusPluginHelper.getInstance().call(getMethodName(), bundle);
        }

        @Override
        public String getMethodName() {
            return METHOD_CHECK_UNINSTALL_APK;
        }
    }

    public static class AntivirusAbilityModule extends SecurityModule {
        public AntivirusAbilityModule(String moduleName, String packageName) {
            super(moduleName, packageName);
        }

        /**
         * Describes how to launch the antivirus screen with the host package, the activity's
         * canonical class name and the intent action. The bundle is built once, when initAbility
         * registers it.
         */
        private Bundle getAntivirusMainActivity() {
            Bundle bundle = new Bundle();
            bundle.putString("packageName", getPackageName());
            bundle.putString("className", AntiVirusActivity.class.getCanonicalName());
            bundle.putString("action", "hihonor.intent.action.ANTI_VIRUS");
            return bundle;
        }

        public void initAbility() {
            registerMethod("getAntivirusMainActivity", getAntivirusMainActivity());
        }
    }
}
