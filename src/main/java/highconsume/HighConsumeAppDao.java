package highconsume;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;

import com.hihonor.systemmanager.power.provider.SmartProvider;

import app.log.HwLog2;
import util.CursorUtils;

/**
 * Reads the apps found draining power (the rogue table of SmartProvider).
 */
public final class HighConsumeAppDao {
    private HighConsumeAppDao() {
    }

    /**
     * The package's rogue type when it is between 1 and maxType, otherwise null (also without a
     * resolver or when the table cannot be read).
     */
    public static Integer queryApp(ContentResolver resolver, String packageName, int maxType) {
        if (resolver == null || packageName == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(SmartProvider.ROGUE_APPS_URI, new String[] {"roguetype"},
                    "pkgname = ? and roguetype > 0 and roguetype <= ?",
                    new String[] {packageName, String.valueOf(maxType)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (SQLException | IllegalArgumentException e) {
            HwLog2.errorLog("HighConsumeAppDao", "queryApp failed");
        } finally {
            CursorUtils.closeFinally(cursor, null);
        }
        return null;
    }
}
