package app.battery;

import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.systemmanager.power.model.PowerModeDialogControl;

import prefs.PowerPrefs;

/**
 * "I know" on the wireless charging wait dialog: the "do not remind again" choice is stored and
 * the dialog closes.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final PowerModeDialogControl control;

    public ConfirmClickListener(Context context, PowerModeDialogControl control) {
        this.context = context;
        this.control = control;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PowerPrefs.putBoolean(context, "power_settings", "power_reverse_remind_flag", control.dismissed);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
