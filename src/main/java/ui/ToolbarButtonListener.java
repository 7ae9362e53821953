/*
 * Handles password keypad buttons for an AbsPasswordFragment host: the action code given at
 * construction selects digit entry, delete or clear on long press. Each handler acts only when
 * host is non-null and the view is an HwButton, and refreshes the fragment's switch button after
 * changing the input.
 */
package ui;

import android.app.Activity;
import android.view.View;

import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import applock.password.AbsPasswordFragment;

public final class ToolbarButtonListener implements View.OnClickListener, View.OnLongClickListener {
    public int action;
    /**
     * Must be an AbsPasswordFragment; both handlers cast it, and any other type throws
     * ClassCastException.
     */
    public ToolbarHost host;

    public ToolbarButtonListener(ToolbarHost host, int action) {
        this.host = host;
        this.action = action;
    }

    // -1: delete key (goes back when the input is empty), >= 0: digit key
    @Override
    public final void onClick(View v) {
        if (host != null && v instanceof HwButton) {
            if (this.action == -1) {
                AbsPasswordFragment fragment = (AbsPasswordFragment) host;
                if (fragment.passwordController!= null) {
                    if (fragment.passwordController.isInputEmpty()) {
                        Activity activity = ((AbsPasswordFragment) host).getActivity();
                        // Going back is skipped for an activity that is already finishing.
                        if (activity != null&&(!activity.isFinishing())) {
                            activity.onBackPressed();
                        }
                    } else {
                        fragment.passwordController.deleteLastChar();
                        fragment.updateSwitchButton();
                    }
                    return;
                }
                return;
            } else if (this.action >= 0) {
                AbsPasswordFragment fragment = (AbsPasswordFragment) host;
                if ( fragment.passwordController!= null) {
                    fragment.passwordController.appendDigit(this.action);
                }
                // Called even when the controller is null, unlike the delete path, which returns
                // without updating.
                fragment.updateSwitchButton();
                return;
            } else {
                // Codes below -1, such as -2, do nothing on a plain click, so the clear key reacts
                // only to a long press.
                return;
            }
        }
    }

    // -2: long press on the delete key clears the input
    @Override
    public final boolean onLongClick(View v) {
        // Returns false so the long press is left unhandled for other views or codes; once matched
        // it returns true and consumes the press even when the input was already empty.
        if (host == null || !(v instanceof HwButton) || action != -2) {
            return false;
        }else {
            AbsPasswordFragment fragment = (AbsPasswordFragment) host;
            if (fragment.passwordController != null && (!fragment.passwordController.isInputEmpty())) {
                fragment.passwordController.clearText();
                fragment.updateSwitchButton();
            }
            return true;
        }
    }
}
