/*
 * Base for reset-password screens, which run only when an app-lock activity of this same app
 * started them for a result with a true "trustStarter" extra while the password type is 1. Once
 * accepted, it sets up the ring window and immersive mode and hosts a PasswordSetupFragment(1)
 * under the tag "ResetPasswordFragment". Back presses are swallowed while that fragment's
 * ActionGate reports ready. onBeforeBack and onFragmentPause are empty hooks for subclasses.
 */
package com.hihonor.securitycenter.applock.password.base;

import app.crypto.AppLockPwdUtils;
import ui.ActionGate;
import ui.ResultCallback;
import app.applock.ui.PasswordSetupFragment;
import app.ui.ScreenRecordGuard;
import applock.util.AppLockLogger;
import applock.util.RingAdjustUtils;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

public abstract class ResetPasswordBaseActivity extends AppLockBaseActivity implements ResultCallback {
    @Override
    public final boolean isNotAuthPasswordActivity() {
        return false;
    }

    @Override
    public final boolean isNotBindFingerprintActivity() {
        return false;
    }

    @Override
    public final void onBackPressed() {
        // A fragment that is not an ActionGate is treated as absent, and back then proceeds
        // normally after onBeforeBack.
        Fragment fragment = getFragmentManager().findFragmentByTag("ResetPasswordFragment");
        if (!(fragment instanceof ActionGate)) {
            fragment = null;
        }
        ActionGate actionGate = (ActionGate) fragment;
        if (actionGate != null && actionGate.isReady()) {
            return;
        }
        onBeforeBack();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenRecordGuard.setPrivateFlag(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ComponentName componentName = getCallingActivity();
        // Every condition must hold. For example, a launch through plain startActivity has no
        // calling activity, so isTrustedStarter is false and the activity finishes.
        boolean isTrustedStarter = intent != null && componentName != null
                && getPackageName().equals(componentName.getPackageName())
                && !TextUtils.isEmpty(componentName.getClassName())
                && componentName.getClassName().contains("com.hihonor.securitycenter.applock")
                && intent.hasExtra("trustStarter")
                && AppLockPwdUtils.getPasswordType(this) == 1;
        // An extra that is present but false is rejected too.
        boolean isFromInnerRequest = isTrustedStarter && intent.getBooleanExtra("trustStarter", false);
        if (!isFromInnerRequest) {
            AppLockLogger.logError("ResetPasswordBaseActivity", "illegal start");
            finish();
            return;
        }
        RingAdjustUtils.setupRingWindow(getWindow());
        // Runs after super.onCreate but before the fragment commit adds content, which
        // requestWindowFeature inside setImmersiveWindow requires.
        setImmersiveWindow();
        // The tag is how onBackPressed finds this fragment again.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PasswordSetupFragment(1), "ResetPasswordFragment").commit();
    }

    @Override
    public final void onPause() {
        // The subclass hook runs before super.onPause.
        onFragmentPause();
        super.onPause();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBeforeBack() {
    }

    public void onFragmentPause() {
    }
}
