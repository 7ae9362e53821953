/*
 * Starts the activity that fits each step a StepListener reports on the app-lock entry screen.
 * Step 1 opens password setup with request code 4. Step 2 marks the activity as being in a reset
 * flow, then either verifies the existing lock-screen credential (request code 3) or, when none
 * exists, launches lock-screen setup (request code 2). Any other step value does nothing. When the
 * target activity cannot be found, the error is logged and the entry activity is finished.
 */
package app.applock3;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.applock.LockPatternHelper;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;

import com.hihonor.securitycenter.applock.password.AuthEnterAppLockActivity;
import com.hihonor.securitycenter.applock.password.setting.LockScreenPasswordVerifyActivity;
import com.hihonor.securitycenter.applock.password.setting.SetPasswordActivity;

import ui.StepListener;

public final class AuthEnterListener implements StepListener {
    public final AuthEnterAppLockActivity activity;

    public AuthEnterListener(AuthEnterAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStep(int step) {
        AuthEnterAppLockActivity activity = this.activity;
        if (step == 1) {
            Intent setPassword = new Intent(activity, SetPasswordActivity.class);
            // The reason extra marks this setup request as coming from the entrance; its answer
            // returns under request code 4.
            setPassword.putExtra("setpasswordReason", "fromEntrance");
            activity.startActivityForResult(setPassword, 4);
        } else if (step == 2) {
            activity.isResetFlow = true;
            Intent intentVerify = null;
            // Verification needs a secure lock-screen credential to exist; otherwise intentVerify
            // stays null and the else branch sends the user to create one instead.
            if (LockPatternHelper.getInstance(activity).hasSecureCredential()) {
                intentVerify = new Intent();
                intentVerify.setClass(activity, LockScreenPasswordVerifyActivity.class);
                intentVerify.putExtra("enterApplock", true);
            }
            if (intentVerify != null) {
                try {
                    activity.startActivityForResult(intentVerify, 3);
                } catch (android.content.ActivityNotFoundException e) {
                    AppLockLogger.logError("AuthEnterAppLockActivity", "getConfirm, Unable to start verify password activity");
                    activity.finish();
                }
            } else {
                Intent intentSet = ActivityIntents.createLockScreenSetupIntent();
                try {
                    activity.isResetFlow = true;
                    activity.startActivityForResult(intentSet, 2);
                } catch (ActivityNotFoundException e) {
                    AppLockLogger.logError("AuthEnterAppLockActivity", "getSet, Unable to start setting password activity");
                    activity.finish();
                }
            }
        }
    }
}
