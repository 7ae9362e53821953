/*
 * Runs one of two PasswordInputController actions on the stored owner, picked by the mode given at
 * construction: mode 0 clears the error tip, any other value moves accessibility focus.
 */
package app.lock.input;

/**
 * Mode 0 clears the error tip; any other mode moves accessibility focus.
 */
public final class ActionRunnable implements Runnable {
    public final int mode;
    public final PasswordInputController owner;

    public ActionRunnable(PasswordInputController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Only 0 is tested, so every nonzero mode, including negative values, takes the focus
        // branch.
        switch (mode) {
            case 0:
                PasswordInputController.clearErrorTip(owner);
                return;
            default:
                PasswordInputController.focusForAccessibility(owner);
                return;
        }
    }
}
