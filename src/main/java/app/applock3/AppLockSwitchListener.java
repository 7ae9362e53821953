/*
 * Turns the boolean outcome of a LockPatternHelper check into a panel action for a
 * VerifyPasswordFragment. The fragment builds it with mode 0 for checkPassword and mode 1 for
 * checkPatternAsync. In both branches a true result tells the hosting activity, when it is a
 * PanelCallback, that item 8 changed. A false result goes to the fragment's wrong-password
 * handling.
 */
package app.applock3;

import android.app.Activity;

import app.applock.LockPatternHelper;

import ui.PanelCallback;

public final class AppLockSwitchListener implements LockPatternHelper.ResultCallback {
    public final int mode;
    public final VerifyPasswordFragment owner;

    public AppLockSwitchListener(VerifyPasswordFragment parent, int mode) {
        super();
        this.mode = mode;
        owner = parent;
    }

    @Override
    public final void onResult(boolean result) {
        if (mode == 0) {
            VerifyPasswordFragment verifyPasswordFragment = owner;
            if (result) {
                final Activity activity = verifyPasswordFragment.getActivity();
                // If the fragment is detached, getActivity returns null and instanceof is false,
                // so a success produces no callback at all.
                if ((activity instanceof PanelCallback)) {
                    ((PanelCallback)activity).onItemChanged(8, false);
                }
            } else {
                verifyPasswordFragment.handleWrongPassword();
            }
        } else {
            VerifyPasswordFragment verifyPasswordFragment = owner;
            if (result) {
                final Activity activity = verifyPasswordFragment.getActivity();
                if ((activity instanceof PanelCallback)) {
                    ((PanelCallback)activity).onItemChanged(8, false);
                }
            } else {
                verifyPasswordFragment.handleWrongPassword();
            }
        }
    }

}
