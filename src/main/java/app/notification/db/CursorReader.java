package app.notification.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.log.HwLog2;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Fills target from a cursor, with kind selecting the row layout. The cursor must be non-null and
 * positioned before its first row. A missing column throws IllegalArgumentException from
 * getColumnIndexOrThrow.
 */
public final class CursorReader implements Consumer {
    public final int kind;
    public final Map target;

    public CursorReader(HashMap hashMap, int i) {
        this.kind = i;
        this.target = hashMap;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            // Rows are keyed by package, so a package with several channels keeps only its last
            // non-"miscellaneous" row.
            case 0:
                Map map = this.target;
                Cursor cursor = (Cursor) value;
                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                    String string2 = cursor.getString(cursor.getColumnIndexOrThrow("channelid"));
                    if ("miscellaneous".equals(string2)) {
                        continue;
                    }
                    contentValues.put("channelid", string2);
                    // The uid comes from the package lookup, not the cursor, and packages unknown
                    // there are skipped.
                    AppInfo2 findByPackage = AppInfoHelper.getInstance().getAppInfo(string);
                    if (findByPackage == null) {
                        HwLog2.warnLog("NotificationDBHelper", "upgradeFrom18To19Query: hsmPkgInfo is null");
                        continue;
                    }
                    contentValues.put("uid", Integer.valueOf(findByPackage.uid));
                    contentValues.put("sound_vibrate", Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("sound_vibrate"))));
                    map.put(string, contentValues);
                }
                return;
            // Copies the seven per-package config columns; a repeated package keeps its last row.
            case 1:
                Map map2 = this.target;
                Cursor cursor2 = (Cursor) value;
                while (cursor2.moveToNext()) {
                    ContentValues contentValues2 = new ContentValues();
                    String string3 = cursor2.getString(cursor2.getColumnIndexOrThrow("packageName"));
                    contentValues2.put("packageName", string3);
                    contentValues2.put("notificationcfg", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("notificationcfg"))));
                    contentValues2.put("lockscreencfg", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("lockscreencfg"))));
                    contentValues2.put("statusbarcfg", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("statusbarcfg"))));
                    contentValues2.put("headsubcfg", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("headsubcfg"))));
                    contentValues2.put("canforbid", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("canforbid"))));
                    contentValues2.put("hide_content", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("hide_content"))));
                    contentValues2.put("sound_vibrate", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("sound_vibrate"))));
                    map2.put(string3, contentValues2);
                }
                return;
            default:
                Map map3 = this.target;
                Cursor cursor3 = (Cursor) value;
                // An empty cursor is logged as a read failure and leaves target unchanged.
                if (!cursor3.moveToNext()) {
                    HwLog2.errorLog("NotificationDBHelper", "getCurrentCfgs: Fail to read configs");
                    cursor3.close();
                    return;
                }
                // Column indexes are looked up once, since every row shares them.
                int columnIndexOrThrow3 = cursor3.getColumnIndexOrThrow("packageName");
                int columnIndexOrThrow4 = cursor3.getColumnIndexOrThrow("notificationcfg");
                do {
                    map3.put(cursor3.getString(columnIndexOrThrow3), Integer.valueOf(cursor3.getInt(columnIndexOrThrow4)));
                } while (cursor3.moveToNext());
                return;
        }
    }
}
