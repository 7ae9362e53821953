/*
 * Decides when the app lock must ask again for a password around the keyguard, driven by
 * KeyguardNotifier callbacks and by a content observer on the Global setting
 * keyguard_occluded_notify. The autoDismissPending flag is shared by these callbacks: notify state
 * 0 and keyguard changes set it, while an unlock of type 0 clears it, and so does a screen-on with
 * no unlock type notify. onChange relocks only while it is false. The persisted
 * should_check_top_activity preference carries a decision from onChange to onScreenOn, and
 * onNotifyStateChanged sets it back to false. Re-authentication is posted to a main-looper handler
 * as UnlockStateFallbackTask.
 */
package applock.keyguard;

import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;
import applock.util.DatabaseSharePrefUtils;
import applock.util.MigrationFailureHandler;
import applock.util.ProviderWrapperUtils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.applock2.RelockPreferenceUtils;
import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.crypto.AesEncryptUtils;
import app.crypto.AppLockPwdUtils;
import app.crypto.AssetUtils;
import app.legacy.LegacyPasswordUtils;
import app.res.PackageHelper;
import app.ui.MultiWindowUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.securitycenter.applock.datacenter.AppLockProvider;
import com.hihonor.securitycenter.applock.password.AppLockLaunchLockedAppActivity;

import keyguard.KeyguardNotifier;
import keyguard.UnlockStateFallbackTask;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Optional;

public final class AutoDismissKeyguardListener
        extends ContentObserver
        implements KeyguardNotifier.ScreenCallback, KeyguardNotifier.UnlockCallback {
    /**
     * Package that relockTopActivity compares against the top task's package; auth starts only
     * when they are equal. It is volatile so a write made on another thread is seen here.
     */
    public volatile String mLockedPackage;

    /**
     * User id passed with mLockedPackage when relockTopActivity starts auth.
     */
    public volatile int mUserId;

    /**
     * Separate from the handler given to the constructor. That one only decides where onChange
     * runs, while this one posts auth tasks on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Not volatile, so it relies on the callbacks being delivered on one thread. While true, a
     * keyguard_no_occluded change in onChange does not relock.
     */
    public boolean autoDismissPending = false;

    /**
     * onChange and relockTopActivity use this without a null check. The other methods skip their
     * work when it is null.
     */
    public Context context;

    public AutoDismissKeyguardListener(@NonNull Context context, Handler handler) {
        super(handler);
        // Holds the application context, so a shorter-lived context passed in is not kept alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean shouldNotifyNow() {
        return true;
    }

    @Override
    public void onNotifyStateChanged(int notifyScene, int notifyType) {
        // Only notify type 0 is handled. Any other type leaves the flags and the migration
        // untouched.
        if (notifyType != 0) {
            return;
        }
        autoDismissPending = true;
        // Clears the check request, so a later onScreenOn does not relock unless onChange sets it
        // again.
        setShouldCheckTopActivity(false);
        passwordMigrationCheck();
    }

    // Moves the legacy encrypted password data into the new storage and removes the old key.
    private void passwordMigrationCheck() {
        Context appContext = SystemUtils.appContext;
        // Runs only while should_migrate_password is true. This method clears the flag only at the
        // very end, so it never clears it on the failure path below.
        if (!DatabaseSharePrefUtils.getBooleanPreference("should_migrate_password", false, false, appContext)) {
            return;
        }
        AppLockLogger.logInfo("PasswordMigrateAssetUtils", "start migrate password");
        String pinData = LegacyPasswordUtils.decryptData(appContext,
                "encrypt_password_pin6_sha256", "encrypt_password_iv");
        String protectionData = LegacyPasswordUtils.decryptData(appContext,
                "encrypt_password_protection_answer_sha256", "encrypt_password_protection_answer_iv");
        // Both values must decrypt to non-empty text. Otherwise nothing is written, and the legacy
        // preferences and the key are left as they are.
        if (TextUtils.isEmpty(pinData) || TextUtils.isEmpty(protectionData)) {
            AppLockLogger.logError("PasswordMigrateAssetUtils", "pinDecryptData or protectionDecryptData is empty");
            MigrationFailureHandler.onMigrateFailed();
            return;
        }
        // The new storage is written before the legacy entries are blanked, so old data is cleared
        // only after it has been moved.
        AssetUtils.replacePassword(appContext, pinData, "encrypt_password_pin6_sha256");
        AssetUtils.replacePassword(appContext, protectionData, "encrypt_password_protection_answer_sha256");
        DatabaseSharePrefUtils.setStringPreference(appContext, "encrypt_password_iv", "");
        DatabaseSharePrefUtils.setStringPreference(appContext, "encrypt_password_pin6_sha256", "");
        DatabaseSharePrefUtils.setStringPreference(appContext, "encrypt_password_protection_answer_iv", "");
        DatabaseSharePrefUtils.setStringPreference(appContext, "encrypt_password_protection_answer_sha256", "");
        AppLockPwdUtils.clearString(pinData);
        AppLockPwdUtils.clearString(protectionData);
        AppLockLogger.logInfo("AesEncryptUtils", "deleteKey");
        // Holds AesEncryptUtils.lock so deleting the key cannot interleave with other code
        // that takes the same lock.
        synchronized (AesEncryptUtils.lock) {
            try {
                // The key is deleted from the Android keystore under the alias AesEncryptUtils
                // uses.
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // A KeyStore must be loaded before entries can be deleted. AndroidKeyStore takes a
                // null parameter here.
                keyStore.load(null);
                keyStore.deleteEntry(AesEncryptUtils.KEY_ALIAS);
            } catch (KeyStoreException | IOException e) {
                AppLockLogger.logError("AesEncryptUtils", "deleteKey exception");
            } catch (Exception e) {
                AppLockLogger.logError("AesEncryptUtils", "deleteKey other exception");
            }
        }
        // Clearing the flag last means a successful migration is not repeated.
        DatabaseSharePrefUtils.setBooleanPreference("should_migrate_password", false, false, appContext);
    }

    @Override
    public void onKeyguardChanged(int keyguardAuthType) {
        // Marks the dismiss as pending before recording whether the new keyguard auth type is
        // covered by a bound biometric.
        autoDismissPending = true;
        saveAutoDismissStateForPinned(keyguardAuthType);
    }

    private void saveAutoDismissStateForPinned(int keyguardAuthType) {
        if (context == null) {
            AppLockLogger.logError("AutoDismissUtils", "saveAutoDismissStateForPinned: context is null");
            return;
        }
        // If the keyguard's biometric id is not bound yet, the state is -1 and
        // last_keyguard_auth_type is not updated.
        boolean isBiometricNeedBind = AutoDismissUtils.isBiometricNeedBind(keyguardAuthType, context);
        if (isBiometricNeedBind) {
            AppLockLogger.logInfo("AutoDismissUtils", "saveAutoDismissStateForPinned: biometric Id need bind");
            DatabaseSharePrefUtils.setIntPreference(-1,
                    context, "auto_dismiss_state_for_pinned", false);
            return;
        }
        boolean isFpBind = BiometricBindUtils.isFingerprintBound(context, true);
        boolean isFaceBind = BiometricBindUtils.isFaceBound(context, true);
        int bindFlags = BiometricBindUtils.computeBindFlags(context, isFaceBind, isFpBind);
        // For example, bindFlags 0x10 with keyguardAuthType 0x10 gives a non-zero AND, so the
        // state is 0. The same flags with authType 0x20 give 0, so the state is -1.
        boolean isBiometricKeyguard = (bindFlags & keyguardAuthType) != 0;
        int autoDismissState = isBiometricKeyguard ? 0 : -1;
        AppLockLogger.logInfo("AutoDismissUtils", "saveAutoDismissStateForPinned: autoDismissState = "
                + autoDismissState + ", authType = " + keyguardAuthType);
        DatabaseSharePrefUtils.setIntPreference(autoDismissState, context, "auto_dismiss_state_for_pinned", false);
        DatabaseSharePrefUtils.setIntPreference(keyguardAuthType,
                context, "last_keyguard_auth_type", false);
    }

    @Override
    public void onUnlockType(int unlockType) {
        // Only unlock type 0 is handled. Any other type returns before touching state.
        if (unlockType != 0) {
            return;
        }
        autoDismissPending = false;
        // Resets the pinned state to -1 and the stored auth type to 0, and deletes the
        // auth-success URI so earlier successful authentications no longer apply.
        clearAutoDismissStateForPinned();
        CommonUtils.deleteUri(context, AppLockProvider.AuthSuccessAllUris.authSuccessAllUri);
        if (context != null) {
            // Mirrors the app_lock_func_status preference, which defaults to true, into
            // Settings.Secure as 1 or 0.
            int funcStatus = DatabaseSharePrefUtils.getBooleanPreference(
                    "app_lock_func_status", true, true, context) ? 1 : 0;
            Settings.Secure.putInt(context.getContentResolver(), "app_lock_func_status", funcStatus);
        }
        RelockPreferenceUtils.setRelockActivityFlag(context, true);
        Optional<Bundle> topAppInfo = ProviderWrapperUtils.getTopActivityLockInfo(context);
        if (topAppInfo.isPresent()) {
            Bundle bundle = topAppInfo.get();
            int pwdType = AppLockPwdUtils.getPasswordType(context);
            String packageName = bundle.getString("packageName");
            int userId = bundle.getInt("userId");
            int taskId = bundle.getInt("android.intent.extra.TASK_ID");
            AppLockLogger.logInfo("AutoDismissKeyguardListener", "top app is locked, password type=", pwdType,
                    " user=", userId, " taskId=", taskId);
            // Only password types 1 and 2 lead to re-authentication of the top app. Any other type
            // resets the app lock and starts no auth.
            if (pwdType == 2 || pwdType == 1) {
                ProviderWrapperUtils.resetLockState(this.context,
                        -2, true);
                ProviderWrapperUtils.syncNonAppLockList(-2, this.context);
                // With a delay of 0 the task is still posted, so it runs after this callback
                // returns.
                startAuthDelayed(packageName, userId, taskId, 0L);
            } else {
                AppLockLogger.logInfo("AutoDismissKeyguardListener",
                        "applock password type is invalid, reset applock and exit");
                AppLockPwdUtils.resetAppLock(context, false);
            }
        } else {
            AppLockLogger.logInfo("AutoDismissKeyguardListener", "top app is unlocked");
            ProviderWrapperUtils.resetLockState(this.context,
                    -2, true);
            ProviderWrapperUtils.syncNonAppLockList(-2, this.context);
        }
        // Reached after every unlock of type 0, whether or not the top app was locked.
        ProviderWrapperUtils.clearUnlockedApps(this.context);
    }

    /**
     * Read back by onScreenOn. Nothing is stored when context is null.
     */
    public void setShouldCheckTopActivity(boolean flag) {
        if (context != null) {
            DatabaseSharePrefUtils.setBooleanPreference(
                    "should_check_top_activity",
                    flag,
                    false,
                    context);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Read before the keyguard check, but nothing happens unless the keyguard is locked.
        String occludedValue =
                Settings.Global.getString(context.getContentResolver(), "keyguard_occluded_notify");
        if (!KeyguardNotifier.getInstance(context).isKeyguardLocked()) {
            return;
        }
        // Values other than these two strings are ignored. keyguard_occluded defers the decision
        // to the next onScreenOn.
        if ("keyguard_no_occluded".equals(occludedValue) && !autoDismissPending) {
            relockTopActivity();
        } else if ("keyguard_occluded".equals(occludedValue)) {
            setShouldCheckTopActivity(true);
        }
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onScreenOn() {
        // Drops a pending dismiss only when KeyguardNotifier reports no unlock type notify.
        if (!KeyguardNotifier.getInstance(context).hasUnlockTypeNotify()) {
            autoDismissPending = false;
        }
        // All three conditions are needed. The stored flag is not reset here, so later screen-ons
        // relock again until onNotifyStateChanged clears it.
        if (KeyguardNotifier.getInstance(context).isKeyguardLocked()
                && getShouldCheckTopActivity()
                && !KeyguardNotifier.getInstance(context).hasUnlockTypeNotify()) {
            // Clears auth results, lock state and unlocked apps before relocking, so the top app
            // has to be authenticated again.
            CommonUtils.deleteUri(context, AppLockProvider.AuthSuccessAllUris.authSuccessAllUri);
            ProviderWrapperUtils.resetLockState(context, -2, true);
            ProviderWrapperUtils.syncNonAppLockList(-2, this.context);
            ProviderWrapperUtils.clearUnlockedApps(context);
            RelockPreferenceUtils.setRelockActivityFlag(context, true);
            relockTopActivity();
        }
    }

    private boolean getShouldCheckTopActivity() {
        // Returns false when context is null or the preference was never written.
        return context != null
                && DatabaseSharePrefUtils.getBooleanPreference(
                "should_check_top_activity",
                false,
                false,
                context);
    }

    /**
     * Chooses between two paths by the last resumed activity. If it is this app's lock activity,
     * auth is restarted for the locked package in the top task. Otherwise the top app's lock info
     * is handed on, but only when the keyguard is not occluded.
     */
    public void relockTopActivity() {
        // In multi-window optimization mode, no lock screen auth is started from here.
        if (MultiWindowUtils.isOptimizationEnabled()) {
            AppLockLogger.logInfo("AutoDismissKeyguardListener",
                    "current support multi-window do not start lock screen auth");
            return;
        }
        ActivityInfo info = ActivityManagerEx.getLastResumedActivity();
        String className = AppLockLaunchLockedAppActivity.class.getName();
        String packageName = this.context.getPackageName();
        // With no resumed activity, nothing can be compared, so nothing is relocked.
        if (info == null) {
            AppLockLogger.logWarn("AutoDismissKeyguardListener",
                    "re-lock top activity lastResumedActivity=null");
            return;
        }
        boolean isAppLockActivity =
                packageName.equals(info.packageName) && className.equals(info.name);
        if (isAppLockActivity) {
            ActivityManager.RunningTaskInfo taskInfo = PackageHelper.getTopRunningTask(this.context);
            if (taskInfo == null) {
                return;
            }
            ComponentName appComponent = taskInfo.topActivity;
            if (appComponent == null) {
                return;
            }
            String pkg = appComponent.getPackageName();
            boolean isTopLockActivity = packageName.equals(pkg)
                    && className.equals(taskInfo.topActivity.getClassName());
            // Auth starts only if the lock activity is not the top of that task and the top
            // package equals mLockedPackage. An empty mLockedPackage never matches.
            if (!isTopLockActivity && !TextUtils.isEmpty(mLockedPackage)
                    && mLockedPackage.equals(pkg)) {
                startAuthDelayed(mLockedPackage, mUserId, taskInfo.id, 0L);
            }
        } else {
            // Re-read here because the setting can change between onChange and this call.
            String value = Settings.Global.getString(this.context.getContentResolver(),
                    "keyguard_occluded_notify");
            if ("keyguard_no_occluded".equals(value)) {
                AppLockLogger.logInfo("AutoDismissKeyguardListener", "keyguard at top");
                Optional<Bundle> lockInfo = ProviderWrapperUtils.getTopActivityLockInfo(this.context);
                // The lock info bundle is passed, together with this listener, to ActionConsumer
                // only when it is present.
                lockInfo.ifPresent(new ActionConsumer(6, this));
            } else {
                AppLockLogger.logInfo("AutoDismissKeyguardListener", "keyguard not at top covered by:",
                        info.packageName);
            }
        }
    }

    public void startAuthDelayed(String packageName, int userId, int taskId, long delay) {
        // In multi-window optimization mode nothing is posted.
        if (MultiWindowUtils.multiWindowOptimization) {
            AppLockLogger.logInfo("AutoDismissKeyguardListener",
                    "current support multi-window do not start lock screen auth");
            return;
        }
        // Each call posts a new task after delay milliseconds; earlier posts are not removed here.
        handler.postDelayed(new UnlockStateFallbackTask(this, packageName, userId, taskId), delay);
    }

    private void clearAutoDismissStateForPinned() {
        if (context == null) {
            AppLockLogger.logError("AutoDismissUtils", "clearAutoDismissStateForPinned: context is null");
            return;
        }
        AppLockLogger.logInfo("AutoDismissUtils", "clearAutoDismissStateForPinned");
        // The value -1 matches what saveAutoDismissStateForPinned stores when the keyguard is not
        // covered by a bound biometric.
        DatabaseSharePrefUtils.setIntPreference(-1,
                context, "auto_dismiss_state_for_pinned", false);
        DatabaseSharePrefUtils.setIntPreference(
                0,
                context,
                "last_keyguard_auth_type",
                false);
    }
}
