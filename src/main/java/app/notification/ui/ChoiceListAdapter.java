/*
 * Single-choice list adapter that writes the chosen row back into a shared NotificationSettings
 * object. A selection stores the index in the selection config and shows the matching label as the
 * choice preference's detail. It then saves and reports the selection, and finally dismisses and
 * clears any open choice dialog.
 */
package app.notification.ui;

import android.app.Activity;
import android.view.LayoutInflater;

import app.log.HwLog2;

public final class ChoiceListAdapter extends LockScreenAdapter {

    public final NotificationSettings settings;

    public ChoiceListAdapter(NotificationSettings notificationSettings, Activity activity, LayoutInflater layoutInflater,
            int layoutId) {
        super(activity, layoutInflater, layoutId, true);
        this.settings = notificationSettings;
    }

    @Override
    public final void selectPosition(int position) {
        NotificationSettings notificationSettings = this.settings;
        // With no selection config, nothing is stored or labelled and the dialog is not dismissed.
        if (NotificationSettings.getSelectionConfig(notificationSettings) == null) {
            return;
        }
        int inBounds = 0;
        // The index is stored before the bounds check. An out-of-range position, such as -1 or 5
        // with three labels, is still saved and reported; only the detail label falls back to an
        // empty string.
        NotificationSettings.getSelectionConfig(notificationSettings).setSelectedIndex(position);
        if (position >= 0 && position < NotificationSettings.getChoiceLabels(notificationSettings).size()) {
            inBounds = 1;
        }
        String label = "";
        if (inBounds != 0) {
            label = NotificationSettings.getChoiceLabels(notificationSettings).get(position);
        } else {
            HwLog2.warnLog("NotificationSettingsFragment", "do other operation but index is out of bound!");
        }
        NotificationSettings.getChoicePreference(notificationSettings).setDetail(label);
        NotificationSettings.saveSelection(notificationSettings);
        NotificationSettings.reportSelection(notificationSettings,
                String.valueOf(NotificationSettings.getSelectionConfig(notificationSettings).getSelectedIndex()));
        // The dialog is dismissed only after saving and reporting, and the settings' reference to
        // it is then cleared.
        if (NotificationSettings.getChoiceDialog(this.settings) != null) {
            NotificationSettings.getChoiceDialog(this.settings).dismiss();
            NotificationSettings.clearChoiceDialog(this.settings);
        }
    }
}
