/*
 * Extends the permission database helper for cloud data: creation records this helper's context as
 * the app-wide context if none is set yet, and a downgrade drops the cloud views and tables,
 * rebuilds the schema through onCreate and clears the "cloudXmlDataInited" flag in shared
 * preferences.
 */
package cloud.db;

import app.context2.SystemUtils;
import app.privavio.PermissionDbHelper;
import app.log.HwLog2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class CloudDbHelper extends PermissionDbHelper {
    public static final Lock2 lock = new Lock2();

    public static CloudDbHelper instance;

    public Context context;

    public CloudDbHelper(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Only fills the global context when it is empty, so a context set elsewhere first is
        // kept.
        if (SystemUtils.appContext == null) {
            SystemUtils.appContext = this.context;
        }
        super.onCreate(db);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SharedPreferences.Editor editor;
        try {
            // Views are dropped before tables; any failure is only logged, so onCreate still runs
            // below.
            CloudDbTables.dropCloudViews(db);
            CloudDbTables.dropCloudTables(db);
        } catch (SQLException unused) {
            HwLog2.errorLog("OriginDataHelper", "dropCloudTablesAndViewsWhenDowngrade function SQLException");
        } catch (Exception unused) {
            HwLog2.errorLog("OriginDataHelper", "dropCloudTablesAndViewsWhenDowngrade function Exception");
        }
        // onCreate also fills SystemUtils.appContext when unset, which is the fallback read just
        // below.
        onCreate(db);
        Context context = this.context;
        if (context == null) {
            context = SystemUtils.appContext;
        }
        // Force the cloud XML data to be re-initialised after the downgrade
        SharedPreferences prefs = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        // A null preferences object or editor ends the method without touching the flag.
        if (prefs == null || (editor = prefs.edit()) == null) {
            return;
        }
        SharedPreferences.Editor flagEditor = editor.putBoolean("cloudXmlDataInited", false);
        if (flagEditor == null) {
            return;
        }
        // commit writes the flag synchronously before the downgrade returns.
        flagEditor.commit();
    }

    public static final class Lock2 {
    }
}
