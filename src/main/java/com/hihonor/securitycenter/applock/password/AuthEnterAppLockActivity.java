/*
 * Entry point into app lock that routes on the stored password type. onCreate starts verification
 * (request 5) when a custom PIN (type 1) or a lock-screen credential (type 2) is usable. In any
 * other case it resets app lock, stores type 0 and shows the intro fragment. onActivityResult
 * handles the results of setting a lock-screen password (2), setting a custom password (4),
 * verification (5) and request 3. On success each one opens the application list with request 6,
 * and most then finish. Every onCreate that is not redirected starts AppLockService, and onDestroy
 * stops it if app lock ends up disabled.
 */
package com.hihonor.securitycenter.applock.password;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;
import applock.util.DatabaseSharePrefUtils;
import applock.util.FunctionSwitchUtils;
import applock.util.SearchUiUtils;

import app.accessibility.AccessibilityHelper;
import app.applock.LockPatternHelper;
import app.applock.ui.AppLockIntroFragment;
import app.applock2.RelockPreferenceUtils;
import app.applock3.AuthEnterListener;
import app.context2.SystemUtils;
import app.crypto.AnswerStore;
import app.crypto.AppLockPwdUtils;
import app.utils.CommonHelper;
import ui.widget.UiUtils;
import format.SizeFormatter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.hihonor.securitycenter.applock.datacenter.AppLockService;
import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;
import com.hihonor.systemmanager.R;

/**
 * Activity to enter app lock.
 *
 */
public class AuthEnterAppLockActivity extends AppLockBaseActivity {
    private static final String LOG_TAG = "AuthEnterAppLockActivity";

    /**
     * Password type 0 means no app-lock password has been chosen.
     */
    public static final int INITIAL_TYPE = 0;

    /**
     * Loaded from AppLockPwdUtils in onCreate and set back to INITIAL_TYPE when verification
     * cannot start.
     */
    public int lockType = INITIAL_TYPE;

    /**
     * Read only by request 3: it decides whether that result also stores type 2, and whether a
     * failed result finishes the activity.
     */
    public boolean isResetFlow = false;

    /**
     * Suppresses the exit animation on tablets, fold display mode and split mode.
     */
    @Override
    public final void finish() {
        super.finish();
        if (SearchUiUtils.isTablet() || UiUtils.isFoldDisplayMode()
                || SizeFormatter.isSplitMode(this)) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public final boolean isNotAuthPasswordActivity() {
        return false;
    }

    @Override
    public final boolean isNotBindFingerprintActivity() {
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppLockLogger.logInfo(LOG_TAG, "requestCode=", requestCode, " resultCode=", resultCode);
        Context appContext = SystemUtils.appContext;
        switch (requestCode) {
            // Success is judged by whether a secure credential now exists, not by resultCode;
            // without one the activity stays open.
            case 2:
                // result of setting the lock screen password
                LockPatternHelper helper = LockPatternHelper.getInstance(this);
                boolean hasPassword = helper.hasSecureCredential();
                if (hasPassword) {
                    RelockPreferenceUtils.setRelockActivityFlag(appContext, false);
                    FunctionSwitchUtils.enableFunctionSwitch(appContext);
                    // The lock-screen type 2 is written to both preferences and AnswerStore so
                    // they agree.
                    AppLockPwdUtils.savePasswordType(2, appContext);
                    AnswerStore.updatePasswordType(2);
                    Intent applicationIntent = ActivityIntents
                            .createApplicationListIntent(this, 8);
                    startActivityForResult(applicationIntent, 6);
                    finish();
                } else {
                    AppLockLogger.logWarn(LOG_TAG, "set lock screen password failed");
                }
                break;
            case 4:
                // result of setting a custom password
                if (resultCode == RESULT_OK) {
                    RelockPreferenceUtils.setRelockActivityFlag(appContext, false);
                    Intent applicationIntent = ActivityIntents
                            .createApplicationListIntent(this, 128);
                            startActivityForResult(applicationIntent, 6);
                    finish();
                }else {
                    AppLockLogger.logWarn(LOG_TAG, "set custom password failed");
                }
                break;
            case 5:
                // result of verifying the password
                if (resultCode == RESULT_OK) {
                    RelockPreferenceUtils.setRelockActivityFlag(appContext, false);
                    // accessType falls back to 0 when the result intent is null or has no such
                    // extra.
                    int accessType = intent != null ? intent.getIntExtra("accessType", 0) : 0;
                    Intent applicationIntent = ActivityIntents.createApplicationListIntent(this,
                            accessType);
                    startActivityForResult(applicationIntent, 6);
                }
                // Request 5 finishes whether or not verification succeeded.
                finish();
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    if (isResetFlow) {
                        AppLockPwdUtils.savePasswordType(2, appContext);
                        FunctionSwitchUtils.enableFunctionSwitch(appContext);
                        AnswerStore.updatePasswordType(2);
                    }
                    RelockPreferenceUtils.setRelockActivityFlag(appContext, false);
                    Intent applicationIntent = ActivityIntents.createApplicationListIntent(this,
                            8);
                    startActivityForResult(applicationIntent, 6);
                    finish();
                } else if (!isResetFlow) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // When the privacy redirect is taken, nothing else runs, including the service start
        // below.
        if (SearchUiUtils.startUserPrivacyActivity(this, "com.hihonor.systemmanager.applock.password"
                + ".AuthEnterAppLockActivity")) {
            return;
        }
        CommonHelper.addSystemFlagToWindow(this);
        initActionBar();
        Context appContext = SystemUtils.appContext;
        lockType = AppLockPwdUtils.getPasswordType(appContext);
        AccessibilityHelper helper = AccessibilityHelper.getInstance(this);
        // With a screen reader on and a password type already set, the title is blanked; otherwise
        // the enter title is shown.
        if (helper.isScreenReaderEnabled() && lockType != INITIAL_TYPE) {
            setTitle("");
        }else {
            setTitle(R.string.ActionBar_EnterAppLock_Title);
        }
        boolean isVerifyStarted = false;
        switch (lockType) {
            case 1:
                // Type 1 counts as usable only if a password is stored and the PIN6 salt
                // preference is non-empty; otherwise the code falls through to the reset path.
                boolean noPasswordSet = !AppLockPwdUtils.isPasswordSetWithFaultTolerance(appContext);
                if (noPasswordSet || DatabaseSharePrefUtils.getStringPreference(
                        appContext, "encrypt_password_pin6_sha256_salt").isEmpty()) {
                    break;
                }
                Intent passwordInnerIntent =
                        ActivityIntents.createInnerPasswordIntent(this);
                startActivityForResult(passwordInnerIntent, 5);
                isVerifyStarted = true;
                break;
            case 2:
                // A lock-screen start is never a reset flow, so a failed request 3 result
                // finishes.
                isResetFlow = false;
                final LockPatternHelper lockPatternHelper = LockPatternHelper.getInstance(this);
                // Without a secure lock-screen credential, isVerifyStarted stays false and app
                // lock is reset.
                if (lockPatternHelper.hasSecureCredential()) {
                    Intent passwordLockScreenIntent =
                            ActivityIntents.createInnerPasswordIntent(this);
                    startActivityForResult(passwordLockScreenIntent, 5);
                    isVerifyStarted = true;
                }
                break;
            default:
                break;
        }
        if (!isVerifyStarted) {
            AppLockLogger
                    .logWarn(LOG_TAG, "Initialize app lock or get custom password exception!");
            // Passes the "has_clone_data" preference, default false, to resetAppLock.
            AppLockPwdUtils
                    .resetAppLock(appContext,
                    DatabaseSharePrefUtils
                    .getBooleanPreference("has_clone_data",
                    false, false, appContext));
            lockType = INITIAL_TYPE;
            AppLockPwdUtils.savePasswordType(0,
                    appContext);
            AppLockIntroFragment introFragment = new AppLockIntroFragment();
            // AuthEnterListener receives the intro fragment's choices and drives the results
            // handled in onActivityResult.
            introFragment.fingerprintChooseListener = new AuthEnterListener(this);
            getFragmentManager().beginTransaction().replace(android.R.id.content, introFragment,
                    null).commit();
        }

        // Started even when verification was launched, so the service runs while this activity is
        // alive.
        Intent intent = new Intent(this, AppLockService.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startService(intent);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Checked after super.onDestroy, so the service stops only if no flow has enabled app
        // lock.
        if (!AppLockPwdUtils.isAppLockEnabled(SystemUtils.appContext)) {
            FunctionSwitchUtils.stopAppLockService(SystemUtils.appContext);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home finishes the activity and still returns the superclass result.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
