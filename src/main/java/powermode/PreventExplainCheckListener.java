package powermode;

import android.widget.CompoundButton;

import com.hihonor.systemmanager.power.model.PowerModeDialogControl;

import app.context2.SystemUtils;
import prefs.PowerPrefs;

/**
 * "Do not remind again" box of the power mode dialogs. Type 0 (wireless charging wait dialog)
 * marks the dialog control, which stores the choice when the dialog closes; type 1 (super power
 * saving) sets the temporary flag that the confirm button makes lasting; type 2 (power saving)
 * stores the remind state "1" or "0" at once.
 */
public class PreventExplainCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PowerModeDialogControl control;
    public final int type;

    public PreventExplainCheckListener(PowerModeDialogControl control, int type) {
        this.control = control;
        this.type = type;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        android.content.Context context = control.context != null ? control.context : SystemUtils.appContext;
        if (type == 0) {
            control.dismissed = isChecked;
        } else if (type == 1) {
            PowerPrefs.putBoolean(context, "power_settings", "temp_super_mode_not_remind_flag", isChecked);
        } else {
            PowerPrefs.put(context, "power_settings", "power_save_mode_dialog_remind_state", isChecked ? "1" : "0");
        }
    }
}
