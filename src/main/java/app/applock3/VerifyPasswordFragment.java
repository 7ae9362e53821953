/*
 * Fragment that checks the app-lock password before a panel change, with a skip action shown in
 * place of the forgot-password link. Its arguments supply the title hint and skip text; without
 * arguments the host activity is finished in onCreate. With inputMode 1 the custom PIN is checked
 * locally through AppLockPwdUtils, and success reports item 128. With inputMode 2
 * LockPatternHelper checks the lock-screen password. Pattern input is checked asynchronously on
 * each change. Both LockPatternHelper checks report item 8 through AppLockSwitchListener to a
 * PanelCallback activity.
 */
package app.applock3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.applock.LockPatternHelper;
import app.crypto.AppLockPwdUtils;
import app.lock.input.PasswordInputController;

import applock.password.AppLockBaseFragment;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.systemmanager.R;

import security.lock.LockType;

import ui.PanelCallback;

public final class VerifyPasswordFragment extends AppLockBaseFragment {

    public static final int MODE_NONE = 0;

    public String hint;
    public ViewClickDispatcher skipListener;
    public String skipText;

    public VerifyPasswordFragment() {
        // Dispatcher code 9, with this fragment as its target, handles taps on the skip text that
        // onResume places on the forgot-password view.
        skipListener = new ViewClickDispatcher(9, this);
    }

    @Override
    public final boolean isSkipEnabled() {
        return true;
    }

    @Override
    public final String getAuthTitle() {
        return hint;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.app_lock_set_password;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to the default title and skip strings; getString works here
            // because a fragment is attached before onCreate runs.
            hint = args.getString("input_hint", getString(R.string.applock_verifyapplock_title_with_custompwd));
            skipText = args.getString("skip_text", getString(R.string.applock_protect_set_skip));
        } else {
            // With no arguments, hint and skipText stay null and the host activity is closed
            // instead of showing an empty title.
            getActivity().finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        String skipText = this.skipText;
        final ViewClickDispatcher skipListener = this.skipListener;
        PasswordInputController input = inputController;
        if (input != null) {
            TextView forgetPasswordView = input.forgetPasswordView;
            // The forgot-password view is repurposed: its text becomes the skip text and its click
            // goes to the skip dispatcher. Both the view and the dispatcher must be non-null.
            if (forgetPasswordView != null && skipListener != null) {
                forgetPasswordView.setText(skipText);
                input.forgetPasswordView.setOnClickListener(skipListener);
            }
        }
        if (resumed) {
            refreshInput();
        }
    }

    @Override
    public final int getTitleRes() {
        return R.string.app_lock_title_verify_applock_password;
    }

    @Override
    public final void initViews(View view) {
        super.initViews(view);
        if (inputMode == 2) {
            LockType lockType = super.lockType;
            if ((lockType == LockType.NUMBER) || (lockType == LockType.MIXED)) {
                inputController.setHintVisible(false);
            }
        }
    }

    @Override
    public final void verifyPassword(String pwd) {
        int mode = inputMode;
        // Any inputMode other than 1 or 2 makes verifyPassword do nothing.
        if (mode != 1) {
            if (mode == 2) {
                LockPatternHelper.getInstance(context)
                        .checkPassword(pwd, lockType, new AppLockSwitchListener(this, 0));
            }
        } else {
            if (AppLockPwdUtils.verifyPin6Password(context, pwd)) {
                final Activity activity = getActivity();
                if ((activity instanceof PanelCallback)) {
                    ((PanelCallback)activity).onItemChanged(128, false);
                }
            } else {
                handleWrongPassword();
            }
        }
    }

    @Override
    public final void onPasswordChanged(String pwd) {
        // Every input change starts an async pattern check; the result comes back through
        // AppLockSwitchListener with mode 1.
        LockPatternHelper.getInstance(context).checkPatternAsync(pwd,
                new AppLockSwitchListener(this, 1));
    }

    @Override
    public final void onNeedsDismiss() {
        Activity activity = getActivity();
        if ((activity != null)) {
            // Set before going back.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.onBackPressed();
        }
    }
}
