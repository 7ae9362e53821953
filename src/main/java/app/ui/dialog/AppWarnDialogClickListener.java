/*
 * Handles an AppWarnDialog button press: confirm logs, runs the owner's callback if one is set,
 * then closes the dialog, while any other action only closes it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import app.log2.Logger2;

public final class AppWarnDialogClickListener implements DialogInterface.OnClickListener {
    /** 0 for the confirm button, anything else for the cancel button. */
    public final int action;

    public final AppWarnDialog owner;

    public AppWarnDialogClickListener(AppWarnDialog appWarnDialog, int action) {
        this.action = action;
        this.owner = appWarnDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                AppWarnDialog appWarnDialog = this.owner;
                Logger2.logInfo("AppWarnDialog", "confirm");
                // The callback runs before dismiss, so it sees the dialog still showing; with a
                // null callback, confirm acts like cancel except for the log line.
                if (appWarnDialog.callback != null) {
                    appWarnDialog.callback.onConfirm();
                }
                // dismiss is called only on a dialog that exists and is still showing, so a press
                // after it has closed does nothing further.
                if (appWarnDialog.dialog != null && appWarnDialog.dialog.isShowing()) {
                    appWarnDialog.dialog.dismiss();
                    return;
                }
                return;
            default:
                AppWarnDialog warnDialog = this.owner;
                if (warnDialog.dialog != null && warnDialog.dialog.isShowing()) {
                    warnDialog.dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
