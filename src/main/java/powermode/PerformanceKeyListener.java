/*
 * Closes the close-performance-mode dialog when the back key is released, leaving the power mode
 * unchanged.
 */
package powermode;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.log.HwLog2;

/**
 * Back key on the close-performance-mode dialog: the dialog closes and performance mode stays on.
 */
public class PerformanceKeyListener implements DialogInterface.OnKeyListener {
    public final Context context;

    public PerformanceKeyListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_UP) {
            HwLog2.infoLog("PowerModeDialogControl", "performance dialog closed by back key");
            if (dialog != null) {
                // dismiss rather than cancel, so a cancel listener set on the dialog does not run.
                dialog.dismiss();
            }
            return true;
        }
        // Other keys, and the back key's down event, go on to the dialog's own handling.
        return false;
    }
}
