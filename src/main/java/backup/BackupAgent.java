package backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.content.ContentValues;
import android.os.ParcelFileDescriptor;

import app.backup.battery.BatterySettingsBackup;
import app.log.HwLog2;
import datasaver.backup.DataSaverBackup;
import norlevia.EvmeLixBackupHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * The app's backup agent: backs up and restores the settings of data saver, the battery
 * percentage and space cleaning, each as key/value pairs.
 */
public class BackupAgent extends BackupAgentHelper {
    private static final String TAG = "BackupAgent";

    @Override
    public void onCreate() {
        super.onCreate();
        addHelper("data_saver", new DataSaverBackup());
        addHelper("battery_settings", new BatterySettingsBackup());
        addHelper("space_clean", new EvmeLixBackupHelper());
    }

    /**
     * A group of settings backed up as one entity per key, its value as text; each restored pair
     * is handed back to onRecoverPreference.
     */
    public abstract static class PreferenceHelper implements BackupHelper {
        /** The settings to back up, or null when there are none. */
        public abstract ContentValues onQueryPreferences();

        /** The keys onQueryPreferences gives. */
        public abstract Set<String> onQueryPreferenceKeys();

        /** Restores one setting: 1 when it was applied, else 0. */
        public abstract int onRecoverPreference(String key, String value);

        @Override
        public void performBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
            ContentValues values = onQueryPreferences();
            if (values == null) {
                return;
            }
            for (String key : values.keySet()) {
                Object value = values.get(key);
                if (value == null) {
                    continue;
                }
                byte[] bytes = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
                try {
                    data.writeEntityHeader(key, bytes.length);
                    data.writeEntityData(bytes, bytes.length);
                } catch (IOException e) {
                    HwLog2.errorLog(TAG, "backup of " + key + " failed");
                }
            }
        }

        @Override
        public void restoreEntity(BackupDataInputStream data) {
            byte[] bytes = new byte[data.size()];
            try {
                int read = 0;
                while (read < bytes.length) {
                    int count = data.read(bytes, read, bytes.length - read);
                    if (count < 0) {
                        break;
                    }
                    read += count;
                }
            } catch (IOException e) {
                HwLog2.errorLog(TAG, "restore of " + data.getKey() + " failed");
                return;
            }
            int result = onRecoverPreference(data.getKey(), new String(bytes, StandardCharsets.UTF_8));
            HwLog2.infoLog(TAG, "restore " + data.getKey() + ": " + result);
        }

        @Override
        public void writeNewStateDescription(ParcelFileDescriptor newState) {
        }
    }
}
