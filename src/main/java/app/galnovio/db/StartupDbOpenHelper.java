/*
 * Opens startupmgr.db at schema version 3 with a 30-second idle connection timeout; creation and
 * upgrade only write a log line and create or alter no tables.
 */
package app.galnovio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.HwLog2;
import kotlin.jvm.internal.Intrinsics;

public final class StartupDbOpenHelper extends SQLiteOpenHelper {
    /**
     * Not assigned by this class.
     */
    public static StartupDbOpenHelper instance;
    public static final Marker marker = new Marker();

    public static final class Marker {
    }

    public StartupDbOpenHelper(Context context) {
        super(context, "startupmgr.db", null, 3);
        setIdleConnectionTimeout(30000L);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Upgrading from version 1 or 2 leaves the stored schema as it was; only the log call
        // runs.
        HwLog2.infoLog("StartupDBOpenHelper", "queryInner catch exception ");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        HwLog2.infoLog("StartupDBOpenHelper", "onCreate ");
    }
}
