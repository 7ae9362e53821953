package powermode;

import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.systemmanager.power.model.PowerModeDialogControl;

import app.battery.PowerModeHelper;
import app.log.HwLog2;

/**
 * Buttons of the power saving dialog opened from the quick settings: the positive button turns
 * power saving (mode 4) on, any other button only closes the dialog.
 */
public class SaveModeClickListener implements DialogInterface.OnClickListener {
    public final PowerModeDialogControl control;
    public final Context context;

    public SaveModeClickListener(PowerModeDialogControl control, Context context) {
        this.control = control;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HwLog2.infoLog("PowerModeDialogControl", "save mode dialog click " + which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PowerModeHelper.getInstance(context).setPowerMode(4, context);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
