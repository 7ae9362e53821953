/*
 * Dismiss listener attached by ParentDialogController2.showDialog each time the dialog is shown.
 */
package app.parentcontrol;

import android.content.DialogInterface;

/**
 * Releases the dialog once it is dismissed.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    private ParentDialogController2 controller;

    DialogDismissListener(ParentDialogController2 controller) {
        this.controller = controller;
    }

    /**
     * dismissDialog clears the controller's cached dialog, so the next showDialog builds a new one
     * instead of reusing this one.
     */
    public void onDismiss(DialogInterface paramDialogInterface) {
        controller.dismissDialog();
    }
}
