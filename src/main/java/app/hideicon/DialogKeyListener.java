/*
 * Key listener for the restore dialog that closes the dialog it was built with when the back key
 * is pressed.
 */
package app.hideicon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final AlertDialog dialog;

    public DialogKeyListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning false lets default handling still process every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // There is no action check, so this runs for both the down and the up event of the
            // back key.
            dialog.dismiss();
        }
        return false;
    }
}
