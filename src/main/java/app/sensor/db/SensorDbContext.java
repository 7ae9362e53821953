/*
 * Context wrapper around the app context that resolves the cloud database's location for
 * SQLiteOpenHelper. getDatabasePath ignores the requested name: it creates the directory and an
 * empty file on demand, and falls back to the app's standard database path for the same file name
 * when the file cannot be created. openOrCreateDatabase drops the mode, cursor factory and error
 * handler it is given, and opens whatever path getDatabasePath returns.
 */
package app.sensor.db;

import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.context2.SystemUtils;
import app.log.HwLog2;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Redirects SQLiteOpenHelper away from the app's default database directory to the per-user
 * selsatix file defined in SensorCloudDbHelper.
 */
public final class SensorDbContext extends ContextWrapper {
    public SensorDbContext() {
        super(SystemUtils.appContext);
    }

    @Override
    public final File getDatabasePath(String name) {
        HwLog2.infoLog("ReadSensorCloudDBHelper", "getDatabasePath");
        // mkdirs does nothing when the directory already exists, and its result is not checked; a
        // failure shows up as an exception from createNewFile below.
        new File(SensorCloudDbHelper.dataDir).mkdirs();
        File file = SensorCloudDbHelper.dbFile;
        if (!file.exists()) {
            try {
                // An empty new file is returned. SQLite treats a zero-length file as a new
                // database, and getDbVersion reports 1 for it.
                file.createNewFile();
                return file;
            } catch (IOException e) {
                HwLog2.errorLog("ReadSensorCloudDBHelper", "getDatabasePath error, IOException.");
            } catch (SecurityException e) {
                HwLog2.errorLog("ReadSensorCloudDBHelper", "getDatabasePath error, SecurityException.");
            }
            // Fall back to the default database location if the file cannot be created
            file = SystemUtils.appContext.getDatabasePath("read_sensor_data.db");
            Intrinsics.checkNotNullExpressionValue(file, "getContext().getDatabasePath(DB_FILE_NAME)");
        }
        return file;
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        HwLog2.infoLog("ReadSensorCloudDBHelper", "openOrCreateDatabase name.");
        // Only the path is passed through; the given mode, cursor factory and error handler are
        // not forwarded, so the library's default error handling applies.
        SQLiteDatabase openOrCreateDatabase = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), (SQLiteDatabase.CursorFactory) null);
        Intrinsics.checkNotNullExpressionValue(openOrCreateDatabase, "openOrCreateDatabase(getDatabasePath(name), null)");
        return openOrCreateDatabase;
    }
}
