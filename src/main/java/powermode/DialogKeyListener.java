package powermode;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.log.HwLog2;

/**
 * Key listener of the power mode dialogs: the back key closes the dialog as a cancel, other keys
 * go to the dialog as usual.
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_UP) {
            HwLog2.infoLog("PowerModeDialogControl", "back key cancels the power mode dialog");
            if (dialog != null) {
                dialog.cancel();
            }
            return true;
        }
        return false;
    }
}
