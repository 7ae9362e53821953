/*
 * Negative-button handler of the parent control dialog. It does the same recording and teardown as
 * the positive button but opens no screen.
 */
package app.parentcontrol;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Marks the dialog as shown and closes it.
 */
class SkipClickListener implements DialogInterface.OnClickListener {
    private Context context;
    private ParentDialogController2 controller;

    SkipClickListener(ParentDialogController2 controller, Context paramContext) {
        this.controller = controller;
        context = paramContext;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The flag is written before teardown. After a skip, showDialog is false, and when a
        // context exists the global setting also marks the dialog as shown.
        ParentDialogController2.writeDialogFlag(controller, context);
        ParentDialogController2.dismissAndReset(controller);
    }
}
