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

    public CursorReader(HashMap hashMap, int kind) {
        this.kind = kind;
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
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                    String channelId = cursor.getString(cursor.getColumnIndexOrThrow("channelid"));
                    if ("miscellaneous".equals(channelId)) {
                        continue;
                    }
                    contentValues.put("channelid", channelId);
                    // The uid comes from the package lookup, not the cursor, and packages unknown
                    // there are skipped.
                    AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(packageName);
                    if (appInfo == null) {
                        HwLog2.warnLog("NotificationDBHelper", "upgradeFrom18To19Query: hsmPkgInfo is null");
                        continue;
                    }
                    contentValues.put("uid", Integer.valueOf(appInfo.uid));
                    contentValues.put("sound_vibrate", Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("sound_vibrate"))));
                    map.put(packageName, contentValues);
                }
                return;
            // Copies the seven per-package config columns; a repeated package keeps its last row.
            case 1:
                Map map2 = this.target;
                Cursor cursor2 = (Cursor) value;
                while (cursor2.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    String packageName = cursor2.getString(cursor2.getColumnIndexOrThrow("packageName"));
                    contentValues.put("packageName", packageName);
                    contentValues.put("notificationcfg", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("notificationcfg"))));
                    contentValues.put("lockscreencfg", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("lockscreencfg"))));
                    contentValues.put("statusbarcfg", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("statusbarcfg"))));
                    contentValues.put("headsubcfg", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("headsubcfg"))));
                    contentValues.put("canforbid", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("canforbid"))));
                    contentValues.put("hide_content", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("hide_content"))));
                    contentValues.put("sound_vibrate", Integer.valueOf(cursor2.getInt(cursor2.getColumnIndexOrThrow("sound_vibrate"))));
                    map2.put(packageName, contentValues);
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
                int packageNameIndex = cursor3.getColumnIndexOrThrow("packageName");
                int cfgIndex = cursor3.getColumnIndexOrThrow("notificationcfg");
                do {
                    map3.put(cursor3.getString(packageNameIndex), Integer.valueOf(cursor3.getInt(cfgIndex)));
                } while (cursor3.moveToNext());
                return;
        }
    }
}
