/*
 * Publishes the app lock module to the security service and answers two keyguard biometric calls.
 * onAbilitiesRegister builds an AppLockSecurityModule for this package and registers named methods
 * whose bundles describe entry activities, the provider authority and two broadcast actions; it
 * then registers the module and the two abilities. call() stores or returns a biometric id and an
 * auth type held in static AtomicIntegers, so every instance in the process shares them.
 * clearKeyguardAuthInfo resets both values to INVALID_BIOMETRIC_ID.
 */
package com.hihonor.securitycenter.applock;

import applock.util.AppLockLogger;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.securitycenter.applock.password.AuthAppLockPasswordActivity;
import com.hihonor.securitycenter.applock.password.AuthBindFingerprintActivity;
import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity;
import com.hihonor.securitycenter.applock.password.SetPasswordAndBindActivity;
import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;
import com.hihonor.securitycentersdk.api.SecurityServicePlugin;

import java.util.concurrent.atomic.AtomicInteger;

import keyguard.KeyguardNotifier;

public class AppLockServicePlugin extends SecurityServicePlugin {
    public static final String ACTION_ENTER_APPLOCK = "hihonor.intent.action.APPLOCK_ENTRANCE";
    public static final String ACTION_LOCK_CHANGE = "com.hihonor.systemmanager.LOCKCHANGE";
    public static final String ACTION_AUTH_LAUNCH = "hihonor.intent.action.APPLOCK_FRAMEWORK_MANAGER";
    public static final String ACTION_AUTH_PASSWORD = "hihonor.intent.action.APPLOCK_AUTH_PASSWORD";
    public static final String ACTION_BIND_FINGER = "hihonor.intent.action.APPLOCK_FINGERPRINT_MANAGER";
    public static final String ACTION_BIND_FACE = "hihonor.intent.action.APPLOCK_FACE_MANAGER";
    public static final String ACTION_INITBIND_FINGER = "hihonor.intent.action.APPLOCK_FINGERPRINT_INIT";
    public static final String ACTION_INITBIND_FACE = "hihonor.intent.action.APPLOCK_FACE_INIT";
    public static final String ACTION_AUTH_CANCEL = "hihonor.intent.action.APPLOCK_AUTH_CANCELL";
    public static final String APPLOCK_MODULE_NAME = "applock";
    public static final String SECURITY_CENTER_SERVICE = "com.hihonor.securitycenter.mainservice.HwSecService";
    public static final String GET_BIOMETRIC_ID_FROM_KEYGUARD = "get_biometric_id_from_keyguard";
    public static final String SET_BIOMETRIC_ID_FROM_KEYGUARD = "set_biometric_id_from_keyguard";
    public static final String KEYGUARD_BIOMETRIC_ID = "keyguardBiometricId";
    public static final String KEYGUARD_BIOMETRIC_AUTH_TYPE = "keyguardBiometricAuthType";
    public static final int INVALID_BIOMETRIC_ID = 0;
    private static final String TAG = "AppLockServicePlugin";
    private static final String HW_SIGNATURE_OR_SYSTEM = "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM";
    /**
     * These are static, so a value stored through one plugin instance is read back through any
     * other in the same process until it is cleared; both start at 0.
     */
    private static AtomicInteger sKeyguardBiometricId = new AtomicInteger(INVALID_BIOMETRIC_ID);
    private static AtomicInteger sKeyguardBiometricAuthType = new AtomicInteger(INVALID_BIOMETRIC_ID);

    public AppLockServicePlugin(@NonNull Context context, @NonNull Delegate delegate) {
        super(context, delegate);
    }

    /**
     * Clears the type before the id; a later get call returns 0 for both.
     */
    public static void clearKeyguardAuthInfo() {
        sKeyguardBiometricAuthType.set(INVALID_BIOMETRIC_ID);
        sKeyguardBiometricId.set(INVALID_BIOMETRIC_ID);
    }

    @Override
    public Bundle call(String method, Bundle args) {
        Bundle bundle = new Bundle();
        // Both recognised methods need a non-null args bundle, even the get method, which reads
        // nothing from it; otherwise an empty bundle is returned.
        if (TextUtils.isEmpty(method) || args == null) {
            return bundle;
        }

        AppLockLogger.logInfo(TAG, "call ability.");
        switch (method) {
            case GET_BIOMETRIC_ID_FROM_KEYGUARD:
                // For example, after a set call with id 5, a get call returns keyguardBiometricId
                // 5 along with the stored auth type.
                bundle.putInt(KEYGUARD_BIOMETRIC_ID, sKeyguardBiometricId.get());
                bundle.putInt(KEYGUARD_BIOMETRIC_AUTH_TYPE, sKeyguardBiometricAuthType.get());
                break;
            case SET_BIOMETRIC_ID_FROM_KEYGUARD:
                // A missing id key stores 0, and a missing auth type string is passed to
                // parseUnlockType as an empty string; the set branch returns an empty bundle.
                sKeyguardBiometricId.set(args.getInt(KEYGUARD_BIOMETRIC_ID, INVALID_BIOMETRIC_ID));
                sKeyguardBiometricAuthType.set(KeyguardNotifier.parseUnlockType(args.getString(
                        KEYGUARD_BIOMETRIC_AUTH_TYPE, ""))); break;
            // Unknown method names also return an empty bundle.
            default:
                break;
        }
        return bundle;
    }

    @Override
    public void onAbilitiesRegister() {
        // The module carries the context's package name, and every activity bundle below reuses it
        // as its packageName.
        SecurityServicePlugin.SecurityModule skeleton = new AppLockServicePlugin.AppLockSecurityModule(
                getContext().getPackageName());
        Bundle packageBundle = new Bundle();
        packageBundle.putString("packageName", skeleton.getPackageName());
        skeleton.registerMethod("getPackageName", packageBundle);

        // Each action literal here matches the ACTION_ constant for the same purpose, so changing
        // one means changing both.
        skeleton.registerMethod("getEntranceActivity",
                AppLockServicePlugin.AppLockSecurityModule.buildActivityBundle(skeleton.getPackageName(),
                        AppLockEntranceActivity.class.getCanonicalName(),
                        "hihonor.intent.action.APPLOCK_ENTRANCE"));

        skeleton.registerMethod("getAuthLaunchActivity",
                AppLockServicePlugin.AppLockSecurityModule.buildActivityBundle(skeleton.getPackageName(),
                        AuthLaunchLockedAppActivity.class.getCanonicalName(),
                        "hihonor.intent.action.APPLOCK_FRAMEWORK_MANAGER"));

        skeleton.registerMethod("getAuthAppLockPasswordActivity",
                AppLockServicePlugin.AppLockSecurityModule.buildActivityBundle(skeleton.getPackageName(),
                        AuthAppLockPasswordActivity.class.getCanonicalName(),
                        "hihonor.intent.action.APPLOCK_AUTH_PASSWORD"));

        skeleton.registerMethod("getAuthBindFingerActivity",
                AppLockServicePlugin.AppLockSecurityModule.buildActivityBundle(skeleton.getPackageName(),
                        AuthBindFingerprintActivity.class.getCanonicalName(),
                        "hihonor.intent.action.APPLOCK_FINGERPRINT_MANAGER"));

        // Face binding reuses the fingerprint activity class; only the action string tells the two
        // entries apart.
        skeleton.registerMethod("getAuthBindFaceActivity",
                AppLockServicePlugin.AppLockSecurityModule.buildActivityBundle(skeleton.getPackageName(),
                        AuthBindFingerprintActivity.class.getCanonicalName(),
                        "hihonor.intent.action.APPLOCK_FACE_MANAGER"));

        skeleton.registerMethod("getInitBindFingerActivity",
                AppLockServicePlugin.AppLockSecurityModule.buildActivityBundle(skeleton.getPackageName(),
                        SetPasswordAndBindActivity.class.getCanonicalName(),
                        "hihonor.intent.action.APPLOCK_FINGERPRINT_INIT"));

        // Likewise, both init entries point to SetPasswordAndBindActivity and differ only in their
        // action.
        skeleton.registerMethod("getInitBindFaceActivity",
                AppLockServicePlugin.AppLockSecurityModule.buildActivityBundle(skeleton.getPackageName(),
                        SetPasswordAndBindActivity.class.getCanonicalName(),
                        "hihonor.intent.action.APPLOCK_FACE_INIT"));

        // The non-activity entries carry one key each: authority for the provider, and action for
        // each of the two broadcasts.
        Bundle appLockProviderInfo = new Bundle();
        appLockProviderInfo.putString("authority", "com.hihonor.systemmanager.applockprovider");
        skeleton.registerMethod("getAppLockProvider", appLockProviderInfo);

        Bundle lockChangeInfo = new Bundle();
        lockChangeInfo.putString("action", ACTION_LOCK_CHANGE);
        skeleton.registerMethod("getLockChangeBroadcast", lockChangeInfo);

        Bundle authCancelInfo = new Bundle();
        authCancelInfo.putString("action", ACTION_AUTH_CANCEL);
        skeleton.registerMethod("getAuthCancelBroadcast", authCancelInfo);

        // Every method is added to the module before it is passed to registerModule; the two
        // abilities then share the same permission name.
        registerModule(skeleton);
        registerAbility(SET_BIOMETRIC_ID_FROM_KEYGUARD, HW_SIGNATURE_OR_SYSTEM);
        registerAbility(GET_BIOMETRIC_ID_FROM_KEYGUARD, HW_SIGNATURE_OR_SYSTEM);
    }

    /**
     * Fixes the module name to "applock" and leaves the package name to the caller.
     */
    public static final class AppLockSecurityModule extends SecurityServicePlugin.SecurityModule {

        public AppLockSecurityModule(String packageName) {
            super(APPLOCK_MODULE_NAME, packageName);
        }

        @NonNull
        public static Bundle buildActivityBundle(@NonNull String packageName, @NonNull String className, @Nullable String action) {
            Bundle bundle = new Bundle();
            bundle.putString("packageName", packageName);
            bundle.putString("className", className);
            if (!TextUtils.isEmpty(action)) {
                bundle.putString("action", action);
            }
            return bundle;
        }
    }
}
