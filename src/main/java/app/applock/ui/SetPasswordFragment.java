/*
 * A password screen built on BasePasswordFragment that takes its title and hint from arguments and
 * checks entered passwords in one of two ways. With mode 1, onPasswordSubmitted checks a six-digit
 * PIN in place. With mode 2, it hands the text and lockType to LockPatternHelper, whose answer
 * arrives in PasswordResultCallback. Either way, success clears the relock activity flag and
 * finishes the activity with RESULT_OK, failure calls onVerifyFailed, and cancelling returns
 * RESULT_CANCELED.
 */
package app.applock.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.applock.LockPatternHelper;
import app.applock2.RelockPreferenceUtils;
import app.crypto.AppLockPwdUtils;
import app.lock.input.PasswordInputController;
import applock.password.BasePasswordFragment;

import com.hihonor.systemmanager.R;

public class SetPasswordFragment extends BasePasswordFragment {
    /**
     * hintText and titleResId stay null and 0 until onCreate reads the arguments.
     */
    public String hintText = null;
    public int titleResId = 0;

    @Override
    public String getHint() {
        return this.hintText;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_lock_set_password;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // super.onCreate runs first because the hint lookup uses this.context. "input_hint" holds
        // a string resource id that is resolved here, while "hint_title" is kept as an id for
        // getTitleResId.
        if (getArguments() != null) {
            this.titleResId = getArguments().getInt("hint_title");
            this.hintText = this.context.getResources().getString(getArguments().getInt("input_hint"));
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        PasswordInputController passwordInputController = this.inputController;
        if (!(passwordInputController == null || passwordInputController.forgetPasswordView == null)) {
            // The forget-password link is never shown on this screen.
            passwordInputController.forgetPasswordView.setVisibility(View.GONE);
        }
        return view;
    }

    public void onResume() {
        super.onResume();
        // Refreshes only once the base fragment reports its view ready; before that there is
        // nothing to redraw.
        if (this.isViewReady) {
            refreshPasswordView();
        }
    }

    @Override
    public void onCancel() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            // RESULT_CANCELED is set before onBackPressed so the caller sees a cancel rather than
            // a success.
            activity.onBackPressed();
        }
    }

    @Override
    public void onPasswordAsyncCheck(String password) {
        LockPatternHelper instance = LockPatternHelper.getInstance(this.context);
        // Pattern checks run asynchronously and report back through PasswordResultCallback in mode
        // 1.
        instance.checkPatternAsync(password, new PasswordResultCallback(this, 1));
    }

    @Override
    public void onPasswordSubmitted(String password) {
        boolean verifyPin6Password;
        // Mode 1 verifies in place and falls through to the result handling below. Mode 2 returns
        // at once and leaves the outcome to the callback. Any other mode does nothing.
        if (this.mode == 1) {
            verifyPin6Password = AppLockPwdUtils.verifyPin6Password(this.context, password);
        } else {
            if (this.mode == 2) {
                LockPatternHelper.getInstance(this.context).checkPassword(password, this.lockType, new PasswordResultCallback(this, 0));
            }
            return;
        }
        if (verifyPin6Password) {
            RelockPreferenceUtils.setRelockActivityFlag(this.context, false);
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
            }
            return;
        }
        onVerifyFailed();
    }

    @Override
    public int getTitleResId() {
        return this.titleResId;
    }
}
