package app.applock.ui;

import android.app.Activity;

import app.applock.LockPatternHelper;
import app.applock2.RelockPreferenceUtils;

/**
 * Reports a password check result to SetPasswordFragment. Both modes behave the same. On success
 * it clears the relock flag, sets RESULT_OK (-1) and finishes. On failure it calls onVerifyFailed.
 * A detached fragment does nothing on success.
 */
public final class PasswordResultCallback implements LockPatternHelper.ResultCallback {
    public final int mode;
    public final SetPasswordFragment fragment;

    public PasswordResultCallback(SetPasswordFragment fragment, int mode2) {
        this.mode = mode2;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean z) {
        int i = this.mode;
        if (i == 0) {
            SetPasswordFragment setPasswordFragment = this.fragment;
            if (z) {
                RelockPreferenceUtils.setRelockActivityFlag(setPasswordFragment.context, false);
                Activity activity = setPasswordFragment.getActivity();
                if (activity != null) {
                    activity.setResult(-1);
                    activity.finish();
                    return;
                }
                return;
            }
            setPasswordFragment.onVerifyFailed();
        } else {
            SetPasswordFragment setPasswordFragment2 = this.fragment;
            if (z) {
                RelockPreferenceUtils.setRelockActivityFlag(setPasswordFragment2.context, false);
                Activity activity2 = setPasswordFragment2.getActivity();
                if (activity2 != null) {
                    activity2.setResult(-1);
                    activity2.finish();
                    return;
                }
                return;
            }
            setPasswordFragment2.onVerifyFailed();
        }
    }
}
