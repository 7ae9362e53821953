package com.hihonor.securitycenter.applock.password;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;
import com.hihonor.systemmanager.R;

import app.applock3.EnterAppLockFragment;
import app.applock3.VerifyPasswordFragment;
import app.crypto.AppLockPwdUtils;
import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;
import ui.PanelCallback;

/**
 * Links the fingerprint (action APPLOCK_FINGERPRINT_MANAGER) or the face (APPLOCK_FACE_MANAGER) to
 * app lock, after the app-lock password is given: the six-digit PIN (the fragment binds and reports
 * 128) or the lock-screen password (reported as 8, bound here). Answers RESULT_OK with
 * isSuccess=true once bound; without an app-lock password there is nothing to link to.
 */
public class AuthBindFingerprintActivity extends AppLockBaseActivity implements PanelCallback {
    private static final String TAG = "AuthBindFingerprintActivity";
    public static final String ACTION_FINGERPRINT = "hihonor.intent.action.APPLOCK_FINGERPRINT_MANAGER";
    public static final String ACTION_FACE = "hihonor.intent.action.APPLOCK_FACE_MANAGER";

    public boolean isFace = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        String action = intent == null ? null : intent.getAction();
        if (!ACTION_FINGERPRINT.equals(action) && !ACTION_FACE.equals(action)) {
            AppLockLogger.logError(TAG, "invalid action");
            finish();
            return;
        }
        isFace = ACTION_FACE.equals(action);
        if (savedInstanceState != null) {
            initActionBar();
            return;
        }
        int passwordType = AppLockPwdUtils.getPasswordType(this);
        Fragment fragment;
        if (passwordType == 1 && AppLockPwdUtils.isPin6PasswordSet(this)) {
            // EnterAppLockFragment: mode 0 binds the face, any other mode the fingerprint.
            fragment = new EnterAppLockFragment(isFace ? 0 : 1);
        } else if (passwordType == 2) {
            VerifyPasswordFragment verifyFragment = new VerifyPasswordFragment();
            Bundle args = new Bundle();
            args.putString("input_hint", getString(R.string.app_lock_verify_lockscreen_password_hint));
            args.putString("skip_text", getString(R.string.app_lock_cancel));
            verifyFragment.setArguments(args);
            fragment = verifyFragment;
        } else {
            AppLockLogger.logWarn(TAG, "app lock password not set");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        initActionBar();
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * 128: the PIN was right and the fragment bound; 8: the lock-screen password was right.
     */
    @Override
    public void onItemChanged(int index, boolean visible) {
        if (index != 128 && index != 8) {
            return;
        }
        if (index == 8) {
            if (isFace) {
                BiometricBindUtils.setFaceBind(this, true);
            } else {
                BiometricBindUtils.setFingerprintBind(this, true);
            }
        }
        Toast.makeText(this, isFace ? R.string.app_lock_reverse_bind_face_success_toast
                : R.string.app_lock_reverse_bind_fingerprint_success_toast, Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        data.putExtra("isSuccess", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
