package cloud.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import cloud.entity.CloudAppConfig;

import app.log.HwLog2;
import app.rainbow.config2.NotificationConfigUris;

/**
 * The per-app notification config received from the cloud: the rows of the rainbow provider's
 * notificationConfigTable, which the cloud refresh (list type 33) and the bundled XML fill.
 */
public final class CloudConfigManager {
    public static final CloudConfigManager INSTANCE = new CloudConfigManager();

    private static final String TAG = "CloudConfigManager";

    private AppConfigDatabase database;

    private CloudConfigManager() {
    }

    public synchronized AppConfigDatabase getDatabase(Context context) {
        if (database == null) {
            database = new AppConfigDatabase(context.getApplicationContext());
        }
        return database;
    }

    /**
     * The notificationConfigTable: one row per package.
     */
    public static final class AppConfigDatabase {
        private final Context context;

        AppConfigDatabase(Context context) {
            this.context = context;
        }

        /**
         * The cloud row of the package, or null when the cloud gave none. Its notification switch
         * is the allow flag, and a heads-up switch of "0" disables heads-up.
         */
        public CloudAppConfig getAppConfig(String packageName) {
            if (packageName == null) {
                return null;
            }
            try (Cursor cursor = context.getContentResolver().query(NotificationConfigUris.notificationConfigTable,
                    new String[] {"notificationCfg", "headsubCfg"}, "packageName = ?",
                    new String[] {packageName}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return new CloudAppConfig(packageName, cursor.getString(0),
                            "0".equals(cursor.getString(1)) ? "1" : null);
                }
            } catch (SQLException e) {
                HwLog2.errorLog(TAG, "getAppConfig: SQLException");
            }
            return null;
        }
    }
}
