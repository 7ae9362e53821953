/*
 * Keeps a per-user SQLite table that maps package names to a cloud-defined text value, refreshed
 * from a downloaded config file. refreshDatabaseIfNeeded reads the config's file path and dotted
 * version, compares the version (dots removed) with the database file's stored version, and
 * imports the file when the two differ. queryCloudDef opens the database at the file's current
 * version and reads one package's row. Reads, imports and refreshes hold the one static lock, and
 * SensorDbContext places the file at the path built here. applyModeToAllUsers separately sets an
 * app-op mode for a package in each user profile where it is still at MODE_DEFAULT.
 */
package app.sensor.db;

import android.app.AppOpsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.annotation.WorkerThread;

import app.sensor.utils.SensorDataUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.os.UserHandleEx;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.List;

import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;

public final class SensorCloudDbHelper extends SQLiteOpenHelper {
    public static final String dataDir;

    public static final File dbFile;
    public static final String dbFilePath;
    /**
     * Monitor shared by getDbVersion, importCloudData, queryCloudDef and refreshDatabaseIfNeeded;
     * Java monitors are reentrant, so the refresh can call the other three while it holds the
     * lock.
     */
    public static final Object lock;

    static {
        new CloudDbUtils();

        // The user id is the uid divided by 100000, so uid 1010123 gives user 10 and the directory
        // /misc/user/10/hsm/selsatix under the data directory; each user gets its own database
        // file.
        dataDir = Environment.getDataDirectory().getPath() + "/misc/user/" + (android.os.Process.myUid() / 100000) + "/hsm/selsatix";
        dbFile = new File(dataDir, "read_sensor_data.db");
        dbFilePath = dbFile.getPath();

        lock = new Object();
    }

    public static final class CloudDbUtils {
        public static final void applyModeToAllUsers(PackageManager pm, String packageName, String modeName) {
            List<UserHandle> userProfiles;

            // A mode name outside the four known constants maps to null, and nothing is changed.
            Integer value = modeNameToValue(modeName);
            if (value == null) return;

            int modeVal = value.intValue();
            // A MODE_DEFAULT target is never applied, since only packages already at the default
            // are eligible to change.
            if (modeVal == AppOpsManager.MODE_DEFAULT) {
                return;
            }
            UserManager manager = SystemUtils.getAppContext().getSystemService(UserManager.class);
            if (manager != null) {
                userProfiles = manager.getUserProfiles();
            } else {
                userProfiles = null;
            }
            // If UserManager is unavailable, no user profiles are visited.
            if (userProfiles == null) {
                return;
            }
            for (UserHandle user : userProfiles) {
                int userId = UserHandleEx.getIdentifier(user);

                ApplicationInfo info = null;
                // A package not installed for a given user makes this lookup throw or return null,
                // and that user is skipped while the loop goes on.
                try {
                    info = PackageManagerEx.getApplicationInfoAsUser(pm, packageName, 0, userId);
                } catch (Exception e) {
                    info = null;
                }

                if (info == null) continue;
                int uid = info.uid;
                int mode = SensorDataUtils.helper.getMode(uid, packageName);
                // Only a mode still at MODE_DEFAULT is overwritten, so a mode already set to
                // something else for that uid is left as it is.
                if (mode != modeVal && mode == AppOpsManager.MODE_DEFAULT) {
                    SensorDataUtils.AppOpsHelper.trySetMode(uid, modeVal, packageName);
                }
            }
        }

        public static int getDbVersion() {
            synchronized (lock) {
                // A missing or zero-length file, or one that fails to open, reports version 1. The
                // read-only open reads the stored version without creating the file or running
                // upgrade callbacks.
                if (dbFile.exists() && dbFile.length() > 0) {
                    try {
                        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READONLY);
                        int version = database.getVersion();
                        database.close();
                        return version;
                    } catch (Exception e) {
                        return 1;
                    }
                }
                return 1;
            }
        }

        @WorkerThread
        public static final long importCloudData(int version, File file) {
            synchronized (lock) {
                // A zero-length file returns 0 without reading or touching the database.
                if (file.length() <= 0) {
                    return 0L;
                }
                String text = FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
                // The whole file is read into memory as UTF-8 and parsed and inserted while this
                // thread waits; the returned count is what the refresh logs.
                return new ParseStringAndInsertCoroutine(version, text).parseStringAndInsertBlocking();
            }
        }

        @WorkerThread
        public static final String queryCloudDef(String packageName) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            synchronized (lock) {
                // Opening with the file's own version means SQLiteOpenHelper sees no version
                // change and keeps the existing rows. A missing file reports 1, so the table is
                // created empty.
                SensorCloudDbHelper helper = new SensorCloudDbHelper(getDbVersion());
                SQLiteDatabase sQLiteDatabase = helper.getReadableDatabase();
                Cursor cursor = sQLiteDatabase.query("read_sensor_data_cloud_def", null, "pkgName=?", new String[]{packageName}, null, null, null);
                String cloudDef = null;
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex("cloud_def");
                            // If the cloud_def column is absent, getColumnIndex gives -1 and the
                            // result stays null.
                            if (columnIndex >= 0) {
                                cloudDef = cursor.getString(columnIndex);
                            }
                        }
                    } catch (Exception e) {
                        // return whatever was read before the failure
                    } finally {
                        // The cursor, the database and the helper are all closed on every path,
                        // including after an exception.
                        cursor.close();
                        sQLiteDatabase.close();
                        helper.close();
                    }
                    return cloudDef;
                }
                // A null cursor returns null, the same value as a package with no row.
                return null;
            }
        }

        /*
         * DB upgrade by cloud.
         */
        public static final void refreshDatabaseIfNeeded() {
            synchronized (SensorCloudDbHelper.getLock()) {
                HwLog2.infoLog("ReadSensorCloudDBHelper", "refreshDataBaseIfNeed start");

                // From how the result is used, index 0 holds the downloaded file's path and index
                // 1 its version string; a null result means there is nothing to refresh.
                String[] downloadCfgFile = HwCfgFilePolicy.getDownloadCfgFile("/securitycenter", "/securitycenter/hn_app_ops_pregrant.json");
                if (downloadCfgFile == null) {
                    return;
                }

                String versionString = downloadCfgFile[1];
                HwLog2.infoLog("ReadSensorCloudDBHelper", "getVersionString " + versionString);
                int versionCode;
                try {
                    Intrinsics.checkNotNullExpressionValue(versionString, "versionString");
                    // Dots are removed before parsing, so "10.0.1" becomes 1001. A string that is
                    // not numeric after that ends the refresh.
                    versionCode = Integer.parseInt(StringsKt.replace(versionString, ".", "", false));
                } catch (Exception e) {
                    return;
                }

                int dbVersion = getDbVersion();
                // Any difference, higher or lower, triggers an import; only an equal version skips
                // it.
                if (versionCode == dbVersion) return;
                String filePath = downloadCfgFile[0];
                Intrinsics.checkNotNullExpressionValue(filePath, "filePath");
                if (filePath.length() == 0) return;

                File file = new File(filePath);
                // A path that does not exist or points to an empty file is skipped without a log.
                if (file.exists() && file.length() > 0) {
                    long importedCount = importCloudData(versionCode, file);
                    HwLog2.infoLog("ReadSensorCloudDBHelper", "refreshDataBaseIfNeed complete by " + importedCount + " data");
                }
            }
        }

        public static Integer modeNameToValue(String modeName) {
            switch (modeName) {
                case "MODE_DEFAULT":
                    return AppOpsManager.MODE_DEFAULT;
                case "MODE_ALLOWED":
                    return AppOpsManager.MODE_ALLOWED;
                case "MODE_IGNORED":
                    return AppOpsManager.MODE_IGNORED;
                case "MODE_ERRORED":
                    return AppOpsManager.MODE_ERRORED;
                default:
                    return null;
            }
        }
    }

    public static final Object getLock() {
        return lock;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the one table: an autoincrement id, the package name and its cloud_def text.
        Intrinsics.checkNotNullParameter(db, "db");
        HwLog2.infoLog("ReadSensorCloudDBHelper", "onCreate ReadSensorCloudDBHelper");
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS read_sensor_data_cloud_def");
        sb.append("(");
        sb.append("_id").append(" integer primary key autoincrement, ");
        sb.append("pkgName").append(" text, ");
        sb.append("cloud_def").append(" text ");
        sb.append(")");
        db.execSQL(sb.toString());
        StringBuilder indexSql = new StringBuilder();
        // The unique index on pkgName allows at most one row per package, which queryCloudDef
        // relies on when it reads only the first row.
        indexSql.append("create unique index if not exists pkg_name_index on read_sensor_data_cloud_def(pkgName)");
        db.execSQL(indexSql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        HwLog2.infoLog("ReadSensorCloudDBHelper", "onUpgrade ReadSensorCloudDBHelper, from version:" + oldVersion + " to version:" + newVersion);
        // An upgrade drops every row and recreates an empty schema; the data comes back only
        // through a later import.
        db.execSQL("drop table if exists read_sensor_data_cloud_def");
        onCreate(db);
    }

    /**
     * A lower cloud version than the file's is handled as onUpgrade, so the refresh re-imports it.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The version decides whether SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade when
     * the database opens; SQLiteOpenHelper rejects a version below 1 with
     * IllegalArgumentException.
     */
    public SensorCloudDbHelper(int version) {
        // The file name given here is ignored by SensorDbContext.getDatabasePath, which always
        // resolves the per-user file first.
        super(new SensorDbContext(), "read_sensor_data.db", null, version);
    }
}
