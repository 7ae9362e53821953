/*
 * The rows are wired once in onCreate: the password type opens PasswordTypeSwitchActivity, the PIN
 * and security-question rows open their reset screens with request code 0 and trustStarter set,
 * and the close row goes through ViewClickDispatcher. onResume then refreshes what may have
 * changed on other screens: whether the PIN row shows, and the two biometric switches. Only a
 * REQUEST_CODE result of RESULT_OK resets app lock and ends the screen with RESULT_OK.
 */
package com.hihonor.securitycenter.applock.password.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;
import com.hihonor.systemmanager.R;

import app.crypto.AppLockPwdUtils;
import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;

/**
 * The app-lock settings: the password type, a new custom PIN, a new security question, linking
 * fingerprint and face, and turning app lock off. Turning it off asks for the app-lock password
 * first (request REQUEST_CODE); only the right password clears app lock.
 */
public class AppLockSettingActivity extends AppLockBaseActivity {
    private static final String TAG = "AppLockSettingActivity";
    /** The password check before app lock is turned off. */
    public static final int REQUEST_CODE = 24;

    /**
     * The application context is handed to the password and biometric utilities in place of the
     * activity.
     */
    public Context appContext;
    public CompoundButton fingerprintSwitch;
    public CompoundButton faceSwitch;
    public View changePassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate already finished the activity, nothing here is set up.
        if (isFinishing()) {
            return;
        }
        appContext = getApplicationContext();
        setContentView(R.layout.app_lock_setting_activity);
        initActionBar();
        setTitle(R.string.app_lock_settings_title);
        View passwordType = findViewById(R.id.app_lock_setting_password_type);
        passwordType.setOnClickListener(
                view -> startActivity(new Intent(this, PasswordTypeSwitchActivity.class)));
        changePassword = findViewById(R.id.app_lock_setting_change_password);
        // Request code 0: onActivityResult does nothing with these results, since it acts only on
        // REQUEST_CODE.
        changePassword.setOnClickListener(view -> startActivityForResult(
                new Intent(this, ResetPasswordNormalActivity.class).putExtra("trustStarter", true), 0));
        findViewById(R.id.app_lock_setting_change_question).setOnClickListener(view -> startActivityForResult(
                new Intent(this, PasswordProtectResetActivity.class).putExtra("trustStarter", true), 0));
        fingerprintSwitch = findViewById(R.id.app_lock_setting_fingerprint_switch);
        faceSwitch = findViewById(R.id.app_lock_setting_face_switch);
        View close = findViewById(R.id.app_lock_setting_close);
        close.setOnClickListener(new ViewClickDispatcher(11, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // a new PIN replaces a custom one only; the lock-screen password is the system's
        changePassword.setVisibility(AppLockPwdUtils.getPasswordType(appContext) == 1 ? View.VISIBLE : View.GONE);
        // The listener is detached before setChecked so that syncing the switch to the stored
        // state does not call setFingerprintBind again. It is reattached afterwards for the user's
        // taps.
        fingerprintSwitch.setOnCheckedChangeListener(null);
        fingerprintSwitch.setChecked(BiometricBindUtils.isFingerprintBound(appContext, false));
        fingerprintSwitch.setOnCheckedChangeListener(
                (button, checked) -> BiometricBindUtils.setFingerprintBind(appContext, checked));
        // The face switch follows the same order for the same reason, so setFaceBind runs only on
        // a user's change.
        faceSwitch.setOnCheckedChangeListener(null);
        faceSwitch.setChecked(BiometricBindUtils.isFaceBound(appContext, false));
        faceSwitch.setOnCheckedChangeListener(
                (button, checked) -> BiometricBindUtils.setFaceBind(appContext, checked));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a check that did not return RESULT_OK, leaves app lock and
        // this screen as they are.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            AppLockLogger.logInfo(TAG, "password verified, app lock turned off");
            AppLockPwdUtils.resetAppLock(appContext, false);
            // RESULT_OK tells whoever started this screen that app lock was turned off.
            setResult(RESULT_OK);
            finish();
        }
    }
}
