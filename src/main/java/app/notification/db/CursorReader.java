/*
 * Drains a Cursor into the Map given at construction, with kind choosing the row layout. Kind 0
 * maps each package name to ContentValues holding its channel id, its uid from app info and its
 * sound/vibrate flag. Kind 1 maps each package name to its full set of config columns. Any other
 * kind maps a package name to its notificationcfg integer. Because every map is keyed by package
 * name, a later row for the same package replaces an earlier one. Only the last branch closes the
 * cursor, and only when the cursor has no rows.
 */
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
 * The raw Consumer takes Object, and accept casts it to Cursor, so any other argument throws
 * ClassCastException.
 */
public final class CursorReader implements Consumer {
    /**
     * Fixed at construction; 0 and 1 select the first two branches, and every other value selects
     * the default branch.
     */
    public final int kind;
    /**
     * The constructor stores the caller's HashMap reference itself, so accept fills the caller's
     * map in place.
     */
    public final Map target;

    public CursorReader(HashMap hashMap, int kind) {
        this.kind = kind;
        this.target = hashMap;
    }

    @Override
    public final void accept(Object value) {
        // Every branch reads forward from the cursor's current position with moveToNext, so rows
        // already passed by the caller are not read.
        switch (this.kind) {
            case 0:
                Map map = this.target;
                Cursor cursor = (Cursor) value;
                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // which ends accept early; rows already put stay in the map.
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                    String channelId = cursor.getString(cursor.getColumnIndexOrThrow("channelid"));
                    // Rows for Android's default "miscellaneous" channel are skipped before the
                    // app-info lookup, so they never reach the map.
                    if ("miscellaneous".equals(channelId)) {
                        continue;
                    }
                    contentValues.put("channelid", channelId);
                    AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(packageName);
                    // A package with no app info is logged and skipped, and the partly filled
                    // ContentValues is dropped.
                    if (appInfo == null) {
                        HwLog2.warnLog("NotificationDBHelper", "upgradeFrom18To19Query: hsmPkgInfo is null");
                        continue;
                    }
                    contentValues.put("uid", Integer.valueOf(appInfo.uid));
                    contentValues.put("sound_vibrate", Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("sound_vibrate"))));
                    // A package with several kept channel rows ends up with only the last one's
                    // values, since the key is the package name alone.
                    map.put(packageName, contentValues);
                }
                return;
            case 1:
                Map configs = this.target;
                Cursor configCursor = (Cursor) value;
                while (configCursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    String packageName = configCursor.getString(configCursor.getColumnIndexOrThrow("packageName"));
                    // Unlike kind 0, the package name is also stored inside the values.
                    contentValues.put("packageName", packageName);
                    contentValues.put("notificationcfg", Integer.valueOf(configCursor.getInt(configCursor.getColumnIndexOrThrow("notificationcfg"))));
                    contentValues.put("lockscreencfg", Integer.valueOf(configCursor.getInt(configCursor.getColumnIndexOrThrow("lockscreencfg"))));
                    contentValues.put("statusbarcfg", Integer.valueOf(configCursor.getInt(configCursor.getColumnIndexOrThrow("statusbarcfg"))));
                    contentValues.put("headsubcfg", Integer.valueOf(configCursor.getInt(configCursor.getColumnIndexOrThrow("headsubcfg"))));
                    contentValues.put("canforbid", Integer.valueOf(configCursor.getInt(configCursor.getColumnIndexOrThrow("canforbid"))));
                    contentValues.put("hide_content", Integer.valueOf(configCursor.getInt(configCursor.getColumnIndexOrThrow("hide_content"))));
                    contentValues.put("sound_vibrate", Integer.valueOf(configCursor.getInt(configCursor.getColumnIndexOrThrow("sound_vibrate"))));
                    configs.put(packageName, contentValues);
                }
                return;
            default:
                Map cfgs = this.target;
                Cursor cfgCursor = (Cursor) value;
                // On an empty cursor this branch logs, closes the cursor and leaves the map
                // unchanged; a non-empty cursor is left open.
                if (!cfgCursor.moveToNext()) {
                    HwLog2.errorLog("NotificationDBHelper", "getCurrentCfgs: Fail to read configs");
                    cfgCursor.close();
                    return;
                }
                // The column indices are looked up once, after the first move, and reused for
                // every row.
                int packageNameIndex = cfgCursor.getColumnIndexOrThrow("packageName");
                int cfgIndex = cfgCursor.getColumnIndexOrThrow("notificationcfg");
                // A do-while is used because the check above has already moved onto the first row.
                do {
                    cfgs.put(cfgCursor.getString(packageNameIndex), Integer.valueOf(cfgCursor.getInt(cfgIndex)));
                } while (cfgCursor.moveToNext());
                return;
        }
    }
}
