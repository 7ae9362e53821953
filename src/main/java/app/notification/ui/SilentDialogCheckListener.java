/*
 * Checkbox handler for "don't remind again" options, storing the checked state under a key chosen
 * by the type code given at construction.
 */
package app.notification.ui;

import android.content.Context;
import android.widget.CompoundButton;

import app.applist.SharedPreferencesUtils;
import prefs.PowerPrefs;
import com.hihonor.systemmanager.power.model.PowerModeDialogControl;

public final class SilentDialogCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int type;
    public final Context context;

    public SilentDialogCheckListener(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.type) {
            // Type 0 saves the state as the default value of do_not_show_silent_dialog.
            case 0:
                SharedPreferencesUtils.setDefaultValue(this.context, "do_not_show_silent_dialog", isChecked);
                return;
            // Any other type writes it to the power_settings store under
            // temp_super_mode_not_remind_flag.
            default:
                Context context = this.context;
                boolean inductiveChargingDisplay = PowerModeDialogControl.inductiveChargingDisplay;
                PowerPrefs.putBoolean(context, "power_settings", "temp_super_mode_not_remind_flag", isChecked);
                return;
        }
    }
}
