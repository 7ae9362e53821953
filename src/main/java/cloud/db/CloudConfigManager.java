package cloud.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cloud.entity.CloudAppConfig;

import app.log.HwLog2;

/**
 * The per-app notification config received from the cloud, kept in its own database
 * (cloud_app_config.db, table app_config).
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
     * The app_config table: one row per package.
     */
    public static final class AppConfigDatabase extends SQLiteOpenHelper {
        AppConfigDatabase(Context context) {
            super(context, "cloud_app_config.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS app_config (packageName TEXT PRIMARY KEY, "
                    + "allowFlag TEXT, disableHeadsUp TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * The cloud row of the package, or null when the cloud gave none.
         */
        public CloudAppConfig getAppConfig(String packageName) {
            if (packageName == null) {
                return null;
            }
            try (Cursor cursor = getReadableDatabase().query("app_config",
                    new String[] {"allowFlag", "disableHeadsUp"}, "packageName = ?",
                    new String[] {packageName}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    return new CloudAppConfig(packageName, cursor.getString(0), cursor.getString(1));
                }
            } catch (SQLiteException e) {
                HwLog2.errorLog(TAG, "getAppConfig: SQLiteException");
            }
            return null;
        }
    }
}
