/*
 * Clears the owning TrafficWarningManager's dialogShowing flag when a dialog is dismissed, so the
 * manager knows no dialog is on screen.
 */
package app.analyse.traffic;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final TrafficWarningManager owner;

    public DialogDismissListener(TrafficWarningManager trafficWarningManager, int kind) {
        this.kind = kind;
        this.owner = trafficWarningManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Every kind value, including ones other than 0 and 1, ends by clearing the same flag.
        switch (this.kind) {
            case 0:
                this.owner.dialogShowing = false;
                return;
            case 1:
                this.owner.dialogShowing = false;
                return;
            default:
                this.owner.dialogShowing = false;
                return;
        }
    }
}
