/*
 * Delivers LockPatternHelper's verdict to VerifyPasswordFragment: success sets RESULT_OK and
 * finishes the activity, and failure calls onVerifyFailed.
 */
package app.applock.ui;

import android.app.Activity;

import app.applock.LockPatternHelper;

public final class VerifyResultCallback implements LockPatternHelper.ResultCallback {
    public final int mode;
    public final VerifyPasswordFragment fragment;

    public VerifyResultCallback(VerifyPasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean success) {
        // Modes 0 and 1 take the same path. Unlike PasswordResultCallback, no relock flag is
        // cleared here, and if the fragment has no activity a success leads to no further action.
        if (this.mode == 0) {
            VerifyPasswordFragment verifyPasswordFragment = this.fragment;
            if (success) {
                Activity activity = verifyPasswordFragment.getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    return;
                }
                return;
            }
            verifyPasswordFragment.onVerifyFailed();
        } else {
            VerifyPasswordFragment verifyPasswordFragment = this.fragment;
            if (success) {
                Activity activity = verifyPasswordFragment.getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    return;
                }
                return;
            }
            verifyPasswordFragment.onVerifyFailed();
        }
    }
}
