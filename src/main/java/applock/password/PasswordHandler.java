/*
 * Delivers password messages on the looper it is given (the fragment passes the main looper): what
 * 0 submits the Bundle's "password" string, what 2 reports verification, and other codes are
 * ignored.
 */
package applock.password;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Handler that forwards password messages to the fragment.
 */
public final class PasswordHandler extends Handler {
    public final AbsPasswordFragment fragment;

    /**
     * PasswordHandler
     *
     * @param fragment AbsPasswordFragment
     */
    public PasswordHandler(AbsPasswordFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the fragment is detached or being removed are dropped, so a
        // delayed post does not reach a departed screen.
        if (fragment.isDetached() || fragment.isRemoving()) {
            return;
        }
        switch (msg.what) {
            case 0:
                String password = msg.getData().getString("password");
                fragment.onPasswordSubmitted(password);
                return;
            case 2:
                fragment.onPasswordVerified();
                return;
            default:
                return;
        }
    }
}
