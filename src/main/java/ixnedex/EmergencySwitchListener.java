/*
 * Mirrors each toggle of the dialog's permission switch into EmergencyDialog.switchChecked, which
 * the dialog's confirm button later applies.
 */
package ixnedex;

import android.widget.CompoundButton;

import app.log2.Logger2;

/**
 * permission emergency checked change listener
 *
 */
public final class EmergencySwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EmergencyDialog dialog;

    public EmergencySwitchListener(EmergencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean check) {
        Logger2.logInfo("emergency-Dialog", "check :" + check);
        // Nothing is applied here; the change takes effect only if the user then presses confirm.
        dialog.switchChecked = check;
    }
}
