package applock.password;

import android.app.Activity;
import android.app.Fragment;

import ui.PasswordCallback;

/**
 * The password callback of an app-lock password screen. Besides the input results it serves the
 * input's start (cancel) button: execute() leaves the screen the way Back does.
 */
public abstract class PasswordCallbackImpl implements PasswordCallback {
    public final Fragment host;

    public PasswordCallbackImpl(Fragment host) {
        this.host = host;
    }

    public void execute() {
        Activity activity = host.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }
}
