/*
 * Backs up and restores two integer system settings for a preference-based backup agent.
 * backupSettings reads both from Settings.System, using 0 for a missing setting, and both query
 * callbacks are built from it, so the keys offered and the values offered stay in step. On
 * restore, only those two keys are written back, with the string value parsed to an int.
 */
package app.backup.battery;

import android.content.ContentValues;
import android.provider.Settings;

import java.util.Set;

import backup.BackupAgent;

import kotlin.jvm.internal.Intrinsics;

import app.context2.SystemUtils;
import app.log.HwLog2;

public final class BatterySettingsBackup extends BackupAgent.PreferenceHelper {
    @Override
    public final Set<String> onQueryPreferenceKeys() {
        return backupSettings().keySet();
    }

    @Override
    public final ContentValues onQueryPreferences() {
        return backupSettings();
    }

    @Override
    public final int onRecoverPreference(String key, String value) {
        int newValue = 0;
        boolean saved = false;
        if (Intrinsics.areEqual(key, "battery_percent_switch")) {
            if (value != null) {
                // A null value restores 0, and a non-numeric value makes parseInt throw
                // NumberFormatException.
                newValue = Integer.parseInt(value);
            }
            saved = Settings.System.putInt(SystemUtils.appContext.getContentResolver(), key, newValue);
        } else if (Intrinsics.areEqual(key, "battery_percent_switch_in")) {
            if (value != null) {
                newValue = Integer.parseInt(value);
            }
            saved = Settings.System.putInt(SystemUtils.appContext.getContentResolver(), key, newValue);
        } else {
            // Unknown keys are logged and never written, so the method returns 0 for them.
            HwLog2.warnLog("BatterySettingsBackup", "Unknown key = " + key + ", ignore it.");
        }
        // 1 when the setting was written, 0 otherwise.
        return saved ? 1 : 0;
    }

    public static ContentValues backupSettings() {
        ContentValues contentValues = new ContentValues();
        // Each call reads the live settings again, so a query after a restore reports the restored
        // values.
        contentValues.put("battery_percent_switch", Integer.valueOf(Settings.System.getInt(SystemUtils.appContext.getContentResolver(), "battery_percent_switch", 0)));
        contentValues.put("battery_percent_switch_in", Integer.valueOf(Settings.System.getInt(SystemUtils.appContext.getContentResolver(), "battery_percent_switch_in", 0)));
        return contentValues;
    }
}
