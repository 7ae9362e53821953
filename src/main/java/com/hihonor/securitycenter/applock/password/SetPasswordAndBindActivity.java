/*
 * Sets up an app-lock password from a biometric enrollment entry, then binds fingerprint or face.
 * onCreate proceeds only if no password type is stored, the caller is not external, the action is
 * fingerprint-init or face-init, and no PIN6 password exists. It then shows the intro fragment
 * flagged initFromBind. When request 4 returns RESULT_OK, bindFingerOrFace enables app lock,
 * stores type 1, marks the matching biometric as bound and shows a toast. The activity then
 * returns RESULT_OK with isSuccess true and finishes.
 */
package com.hihonor.securitycenter.applock.password;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;
import applock.util.FunctionSwitchUtils;

import app.applock.ui.AppLockIntroFragment;
import app.applock3.SetPasswordBindCallback;
import app.context2.SystemUtils;
import app.crypto.AppLockPwdUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;
import com.hihonor.systemmanager.R;

/**
 * activity to set a password and bind fingerprint or face.
 *
 */
public class SetPasswordAndBindActivity extends AppLockBaseActivity {
    private static final String LOG_TAG = "SetPasswordAndBindActivity";

    /**
     * Password type 0 means no app-lock password is stored.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final boolean isNotAuthPasswordActivity() {
        return false;
    }

    @Override
    public final boolean isNotBindFingerprintActivity() {
        return false;
    }

    /**
     * Enables the function switch and saves the type before checking the action, so an
     * unrecognized action still stores the type but binds nothing and only logs. Assumes
     * getIntent() is non-null; onCreate finishes when it is null.
     */
    public final void bindFingerOrFace(int type) {
        String action = getIntent().getAction();
        Context context = SystemUtils.appContext;
        FunctionSwitchUtils.enableFunctionSwitch(context);
        AppLockPwdUtils.savePasswordType(type, this);
        if ("hihonor.intent.action.APPLOCK_FINGERPRINT_INIT".equals(action)) {
            BiometricBindUtils.setFingerprintBind(this, true);
            Toast.makeText(this, R.string.app_lock_reverse_bind_fingerprint_success_toast,
                    Toast.LENGTH_SHORT).show();
        } else if ("hihonor.intent.action.APPLOCK_FACE_INIT".equals(action)) {
            BiometricBindUtils.setFaceBind(this, true);
            Toast.makeText(this, R.string.app_lock_reverse_bind_face_success_toast,
                    Toast.LENGTH_SHORT).show();
        } else {
            AppLockLogger.logError(LOG_TAG, "bindFingerOrFace: action is invalid");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                // Any other result leaves this activity open on the intro fragment.
                if (resultCode == RESULT_OK) {
                    bindFingerOrFace(1);
                    Intent responseData = new Intent();
                    responseData.putExtra("isSuccess", true);
                    setResult(RESULT_OK, responseData);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        int passwordType = AppLockPwdUtils.getPasswordType(this);
        // Starts true and becomes false only when every check below passes. Any stored type or an
        // external caller keeps it true.
        boolean isInvalid = true;
        if (passwordType == DEFAULT_VALUE && !ActivityIntents.isCallerExternal(this, false)) {
            String action;
            boolean flag = false;
            Intent intent = getIntent();
            if (intent == null) {
                AppLockLogger.logError(LOG_TAG, "caller is invalid: intent is null");
            } else {
                action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    AppLockLogger.logError(LOG_TAG, "caller is invalid: action is empty");
                } else if ("hihonor.intent.action.APPLOCK_FINGERPRINT_INIT".equals(action)) {
                    flag = true;
                } else if ("hihonor.intent.action.APPLOCK_FACE_INIT".equals(action)) {
                    flag = true;
                } else {
                    AppLockLogger.logError(LOG_TAG,
                            "caller is invalid: action is neither init_finger "
                                    + "nor init_face");
                }
            }
            // Only the two init actions set flag; even then, an existing PIN6 password rejects the
            // start.
            isInvalid = !flag || AppLockPwdUtils.isPin6PasswordSet(this);
        }
        if (isInvalid) {
            AppLockLogger.logWarn(LOG_TAG,
                    "caller or action is not valid and password is set");
            finish();
            return;
        }
        initActionBar();
        AppLockIntroFragment introFragment = new AppLockIntroFragment();
        // SetPasswordBindCallback receives the fragment's choices and leads to the request 4
        // result handled above.
        introFragment.fingerprintChooseListener = new SetPasswordBindCallback(this);
        Bundle bundle = new Bundle();
        // The fragment arguments carry initFromBind=true so the fragment can tell this entry apart
        // from AuthEnterAppLockActivity, which passes no arguments.
        bundle.putBoolean("initFromBind", true);
        introFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(android.R.id.content, introFragment,
                null).commit();
    }
}
