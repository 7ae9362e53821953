/*
 * Backs up and restores the Data Saver setting (the background-data restriction) as one preference
 * key, "data_saver_mode", where 1 means restricted and 0 means not. backupSettings reads the
 * current state through the network policy manager, both query callbacks reuse it, and
 * onRecoverPreference writes a restored value back through the same manager.
 */
package datasaver.backup;

import app.backup.BackupAgent;
import app.context2.SystemUtils;
import app.log.HwLog2;

import android.content.ContentValues;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager;

import java.util.Set;

public final class DataSaverBackup extends BackupAgent.PreferenceBackup {
    public static ContentValues backupSettings() {
        ContentValues backupSettings = new ContentValues();
        INetworkPolicyManager bravoViaManager = HwNetworkManager.getNetworkPolicyManager(SystemUtils.getAppContext());
        int dataSaverMode = 0;
        // If the policy manager is unavailable, the mode stays 0, the same value as restriction
        // being off.
        if (!(bravoViaManager == null || !bravoViaManager.getRestrictBackground())) {
            dataSaverMode = 1;
        }
        backupSettings.put("data_saver_mode", Integer.valueOf(dataSaverMode));
        return backupSettings;
    }

    @Override
    public final int onRecoverPreference(String key, String value) {
        if ("data_saver_mode".equals(key)) {
            INetworkPolicyManager bravoViaManager = HwNetworkManager.getNetworkPolicyManager(SystemUtils.getAppContext());
            if (bravoViaManager != null) {
                // Only the value "1" turns restriction on, and null turns it off; a non-numeric
                // value makes parseInt throw NumberFormatException.
                bravoViaManager.setRestrictBackground(value != null && Integer.parseInt(value) == 1);
            }
            HwLog2.infoLog("DataSaverSettingsBackup", "key = " + key + ", value = " + value + " is success.");
            // The key counts as handled even when the manager was null and nothing was written;
            // any other key returns 0.
            return 1;
        }
        return 0;
    }

    @Override
    public final ContentValues onQueryPreferences() {
        return backupSettings();
    }

    @Override
    public final Set<String> onQueryPreferenceKeys() {
        // The key set comes from building the full values, so it is always just
        // {"data_saver_mode"}.
        return backupSettings().keySet();
    }
}
