/*
 * Shows a password verification screen for app lock. onCreate requires both the "input_hint" and
 * "skip_text" extras and otherwise finishes at once. When both are present, it passes them to a
 * VerifyPasswordFragment as arguments and shows that fragment in the content area. Any panel item
 * change ends the activity with RESULT_OK. When multi-window optimization is on, regaining window
 * focus restarts authentication if none is running.
 */
package com.hihonor.securitycenter.applock.password;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;
import applock.util.RingAdjustUtils;

import app.ui.MultiWindowUtils;
import app.ui.ScreenRecordGuard;
import app.applock3.VerifyPasswordFragment;
import ui.PanelCallback;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;

/**
 * Activity to enter app lock password.
 *
 */
public class AuthAppLockPasswordActivity extends AppLockBaseActivity implements PanelCallback {

    /**
     * Assigned in onCreate only after the extras check passes, so it stays null when the activity
     * finishes early; onWindowFocusChanged checks for that.
     */
    public VerifyPasswordFragment passwordFragment;

    /**
     * Ignores which button or state changed; every call returns RESULT_OK and finishes.
     */
    @Override
    public final void onItemChanged(int whichButton, boolean isChecked) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and before any content is attached.
        ScreenRecordGuard.setPrivateFlag(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean isParamInvalid = intent == null || !intent.hasExtra("input_hint")
                || !intent.hasExtra("skip_text");
        if (isParamInvalid) {
            AppLockLogger.logError("AuthAppLockPasswordActivity",
                    "intent is invalid, error cancel");
            finish();
            return;
        }
        RingAdjustUtils.setupRingWindow(getWindow());
        initActionBar();
        passwordFragment = new VerifyPasswordFragment();
        Bundle args = new Bundle();
        args.putString("skip_text",
                ActivityIntents.getStringExtraSafe(getIntent(), "skip_text"));
        args.putString("input_hint",
                ActivityIntents.getStringExtraSafe(getIntent(), "input_hint"));
        passwordFragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                passwordFragment).commit();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (MultiWindowUtils.multiWindowOptimization) {
            VerifyPasswordFragment fragment = passwordFragment;
            if (fragment != null) {
                fragment.hasWindowFocus = hasFocus;
                // The isAuthenticating guard keeps focus changes from starting a second
                // authentication while one is already running.
                if (hasFocus && !fragment.isAuthenticating.get()) {
                    fragment.startAuthenticate();
                }
            }
        }
    }
}
