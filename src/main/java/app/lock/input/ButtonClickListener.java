/*
 * Click listener bound to a PasswordInputController. Mode 0 submits the current input through
 * submitInput; any other mode runs the owner's callback.
 */
package app.lock.input;

import android.view.View;

import applock.password.PasswordCallbackImpl;
import ui.PasswordCallback;

/**
 * Mode 0 submits the input; any other mode runs the owner's callback.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final PasswordInputController owner;

    public ButtonClickListener(PasswordInputController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                PasswordInputController.submitInput(owner);
                return;
            default:
                // The callback is read at click time, so a callback set after the listener was
                // created is still used.
                final PasswordCallback callback = owner.callback;
                // A null callback makes the click do nothing. A non-null one must be a
                // PasswordCallbackImpl, since it is cast before execute is called.
                if (callback != null) {
                    ((PasswordCallbackImpl) callback).execute();
                }
                return;
        }
    }
}
