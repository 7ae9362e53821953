/*
 * Editor action listener whose target type depends on mode. Mode 0 casts the target to
 * PasswordInputController and forwards every action id. Any other mode casts it to
 * VerifyRandomPasswordFragment and verifies its password entry on the send action only.
 */
package app.lock.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.hihonor.securitycenter.permission.ui.activity.fragment.VerifyRandomPasswordFragment;

/**
 * Editor action listener for the password controller (mode 0) or the random password fragment.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final Object target;

    /**
     * The target must match the mode, or the cast in onEditorAction throws ClassCastException.
     */
    public EditorActionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (mode) {
            case 0:
                PasswordInputController.onEditorAction((PasswordInputController) target, actionId);
                break;
            default:
                VerifyRandomPasswordFragment fragment = (VerifyRandomPasswordFragment) target;
                // Actions other than IME_ACTION_SEND, such as IME_ACTION_DONE, are ignored in this
                // branch.
                if(actionId == EditorInfo.IME_ACTION_SEND) {
                    fragment.verifyInput(fragment.passwordEntry);
                }
                break;
        }
        // Returning false in every branch leaves the action unconsumed, so the editor's own
        // handling still runs.
        return false;
    }
}
