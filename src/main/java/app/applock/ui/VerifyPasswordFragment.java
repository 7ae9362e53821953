/*
 * Asks for the device lock-screen credential on top of BasePasswordFragment, always in mode 2. It
 * forwards checks to LockPatternHelper, and VerifyResultCallback reports the outcome.
 */
package app.applock.ui;

import android.app.Activity;

import app.applock.LockPatternHelper;
import applock.password.BasePasswordFragment;

import com.hihonor.systemmanager.R;

public class VerifyPasswordFragment extends BasePasswordFragment {

    @Override
    public String getHint() {
        // The hint depends on the lock type's position in its enum
        int ordinal = this.lockType.ordinal();
        return this.context.getResources().getString(ordinal != 3 ? ordinal != 4 ? ordinal != 5 ? R.string.app_lock_verify_lockscreen_password_hint : R.string.app_lock_verify_lockscreen_password_pattern_hint : R.string.app_lock_verify_lockscreen_password_pin_hint : R.string.app_lock_verify_lockscreen_password_pin_hint);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_lock_set_password;
    }

    @Override
    public int getMode() {
        // Fixed at 2, the mode in which checks go to LockPatternHelper together with the lock
        // type.
        return 2;
    }

    public void onResume() {
        super.onResume();
        if (this.isViewReady) {
            refreshPasswordView();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.app_lock_verify_lockscreen_password_title;
    }

    @Override
    public void onCancel() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.onBackPressed();
        }
    }

    @Override
    public void onPasswordAsyncCheck(String password) {
        LockPatternHelper instance = LockPatternHelper.getInstance(this.context);
        // Async pattern checks report through callback mode 1; submitted passwords below use mode
        // 0.
        instance.checkPatternAsync(password, new VerifyResultCallback(this, 1));
    }

    @Override
    public void onPasswordSubmitted(String password) {
        LockPatternHelper.getInstance(this.context).checkPassword(password, this.lockType, new VerifyResultCallback(this, 0));
    }
}
