/*
 * Dialog button handler that runs one of four actions on a LockScreenPreference, chosen by the
 * type code given at construction.
 */
package app.notification.ui;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int type;
    public final LockScreenPreference preference;

    public DialogButtonListener(LockScreenPreference lockScreenPreference, int type) {
        this.type = type;
        this.preference = lockScreenPreference;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            // Type 0 calls setLockScreenHidden and does not cancel the dialog itself.
            case 0:
                LockScreenPreference.setLockScreenHidden(this.preference);
                return;
            // Type 1 syncs the new lock-screen radio state before cancelling.
            case 1:
                this.preference.syncNewLockScreenRadio();
                dialogInterface.cancel();
                return;
            // Type 2, and every other value, cancels the dialog and drops the preference's stored
            // dialog reference.
            case 2:
                dialogInterface.cancel();
                this.preference.dialog = null;
                return;
            default:
                dialogInterface.cancel();
                this.preference.dialog = null;
                return;
        }
    }
}
