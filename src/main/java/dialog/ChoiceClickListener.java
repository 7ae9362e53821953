package dialog;

import android.content.DialogInterface;

import app.autoupdate.AutoUpdateManager;
import app.log.HwLog2;
import app.preference.TextArrowPreferenceHelper;
import app.settings.SettingsFragment;

import com.hihonor.systemmanager.mainscreen.normal.ExpandBusinessController;

import device.capability.DeviceCapabilityUtils;

/**
 * Row click of a single-choice dialog. Type 5 is the auto-update mode of the settings screen:
 * data is the AutoUpdateOperation, owner the SettingsFragment, labels the rows shown.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final Object data;
    public final Object owner;
    public final String[] labels;
    public final int type;

    public ChoiceClickListener(Object data, Object owner, String[] labels, int type) {
        this.data = data;
        this.owner = owner;
        this.labels = labels;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AutoUpdateManager.AutoUpdateOperation operation = (AutoUpdateManager.AutoUpdateOperation) data;
        SettingsFragment fragment = (SettingsFragment) owner;
        // The row index maps back to a status the way the dialog mapped the status to a row: on
        // capability-limited devices row 0 is "only Wi-Fi" (1) and row 1 "close" (2).
        int status = DeviceCapabilityUtils.isCapabilityLimited()
                ? (which == 1 ? 2 : 1) : ExpandBusinessController.convertValueToIndex(which);
        HwLog2.infoLog("SettingsFragment", "auto update " + operation.getOperationType() + " status: " + status);
        operation.setAutoUpdateStatus(status);
        TextArrowPreferenceHelper preference = fragment.antiVirusPreference;
        if (preference != null && which >= 0 && which < labels.length) {
            preference.updateDetail(labels[which]);
        }
        dialog.dismiss();
    }
}
