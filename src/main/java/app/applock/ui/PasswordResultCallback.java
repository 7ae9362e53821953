/*
 * Turns an asynchronous password or pattern check started by SetPasswordFragment into the
 * fragment's outcome. Mode 0 comes from checkPassword and mode 1 from checkPatternAsync.
 */
package app.applock.ui;

import android.app.Activity;

import app.applock.LockPatternHelper;
import app.applock2.RelockPreferenceUtils;

public final class PasswordResultCallback implements LockPatternHelper.ResultCallback {
    public final int mode;
    public final SetPasswordFragment fragment;

    public PasswordResultCallback(SetPasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean success) {
        // Both modes act the same way. Success clears the relock activity flag, sets RESULT_OK and
        // finishes the activity; failure calls onVerifyFailed. If the fragment has lost its
        // activity, the flag is still cleared but nothing finishes.
        if (this.mode == 0) {
            SetPasswordFragment setPasswordFragment = this.fragment;
            if (success) {
                RelockPreferenceUtils.setRelockActivityFlag(setPasswordFragment.context, false);
                Activity activity = setPasswordFragment.getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    return;
                }
                return;
            }
            setPasswordFragment.onVerifyFailed();
        } else {
            SetPasswordFragment setPasswordFragment = this.fragment;
            if (success) {
                RelockPreferenceUtils.setRelockActivityFlag(setPasswordFragment.context, false);
                Activity activity = setPasswordFragment.getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    return;
                }
                return;
            }
            setPasswordFragment.onVerifyFailed();
        }
    }
}
