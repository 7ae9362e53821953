/*
 * Shows PasswordProtectVerifyFragment over a blurred window and, when the user returns to it,
 * hands off to an auth screen chosen from the lock state. onCreate copies BrainUtils.lastState,
 * which the auth screens in this package set to 1 or 2, into lockState and finishes at once if it
 * is -1. From the second resume on, it builds an optional auth intent from lockState and passes it
 * to an ActionConsumer. It then finishes unless the window is in floating mode. Gaining focus
 * refreshes the question when multi-window optimization is on.
 */
package com.hihonor.securitycenter.applock.password.setting;

import android.content.Context;
import android.os.Bundle;

import applock.util.ActivityIntents;

import app.applock.ui.PasswordProtectVerifyFragment;
import app.brain.util.BrainUtils;
import app.ui.MultiWindowUtils;
import app.ui.ScreenRecordGuard;

import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;

import app.ui.BlurUtils;

public class PasswordProtectVerifyActivity extends AppLockBaseActivity {
    public static final int defaultCode;
    public PasswordProtectVerifyFragment verifyFragment;
    public int lockState;
    public int resumeCount = 0;

    static {
        defaultCode = 0;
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
    public final void onCreate(Bundle savedInstanceState) {
        ScreenRecordGuard.setPrivateFlag(this);
        super.onCreate(savedInstanceState);
        BlurUtils.applyBlur(this);
        this.verifyFragment = new PasswordProtectVerifyFragment();
        getFragmentManager().beginTransaction()
            .replace(android.R.id.content, this.verifyFragment).commit();
        // Read once at creation; later changes to lastState do not reach this screen.
        this.lockState = BrainUtils.lastState;
        if (-1 == lockState) {
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first resume (count 1) is the initial display; from count 2 on, for example after
        // leaving and returning, the handoff runs.
        resumeCount++;
        if (resumeCount > 1) {
            Context context = getApplicationContext();
            ActivityIntents.createAuthOptional(lockState, context)
                .ifPresent(new ActionConsumer(7, this));
            // In floating mode the screen stays open after the handoff; otherwise it finishes.
            if (MultiWindowUtils.isFloatingMode(this)) {
                return;
            }
            finish();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // refreshQuestion runs only when the optimization switch is on, the fragment exists and
        // the window has just gained focus.
        boolean ringConditions = MultiWindowUtils.multiWindowOptimization
            && null != verifyFragment && hasFocus;
        if (ringConditions) {
            verifyFragment.refreshQuestion();
        }
    }
}
