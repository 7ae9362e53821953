/*
 * Rewrites placeholder channel rows in tbNotificationMgrCfg to the "miscellaneous" channel in two
 * steps, with mIndex choosing the step. Index 0 scans a Cursor of rows, keeps at most one row per
 * package in a map, and then hands each kept row to a new ConfigMigrator with index 1. Index 1
 * writes one ContentValues back, matched by its _id.
 */
package app.notification.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.HwLog2;

import java.util.HashMap;
import java.util.function.Consumer;

public final class ConfigMigrator implements Consumer {
    public final SQLiteDatabase database;

    public final int mIndex;

    public final NotificationConfigDao owner;

    public ConfigMigrator(NotificationConfigDao owner, SQLiteDatabase database, int index) {
        this.mIndex = index;
        this.owner = owner;
        this.database = database;
    }

    @Override
    public final void accept(Object item) {
        NotificationConfigDao dao;
        ContentValues values;
        SQLiteDatabase db;
        switch(this.mIndex) {
            case 0: {
                db = this.database;
                dao = this.owner;
                Cursor cursor = (Cursor) item;
                // one row per package: the first placeholder channel or the miscellaneous channel
                HashMap rowsByPackage = new HashMap(50);
                while(true) {
                    if (!cursor.moveToNext()) {
                        rowsByPackage.values().forEach(new ConfigMigrator(dao, db, 1));
                        return;
                    }

                    values = new ContentValues();
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                    String channelId = cursor.getString(cursor.getColumnIndexOrThrow("channelid"));
                    values.put("packageName", packageName);
                    values.put("channelid", channelId);
                    values.put("_id", cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                    // A placeholder row is kept only if its package has nothing kept yet; its
                    // channelid is changed after the put, which still takes effect because the map
                    // holds the same ContentValues object.
                    if ("-#=systemmananger=#-".equals(channelId)) {
                        Object existing = rowsByPackage.get(packageName);
                        if (existing == null) {
                            rowsByPackage.put(packageName, values);
                            values.put("channelid", "miscellaneous");
                            continue;
                        }
                    }

                    // A miscellaneous row replaces whatever was kept, so a placeholder is renamed
                    // only when its package has no miscellaneous row, in either row order.
                    if ("miscellaneous".equals(channelId)) {
                        rowsByPackage.put(packageName, values);
                        continue;
                    }

                    HwLog2.debugLog("NotificationDBHelper", "do nothing");
                }
            }
            default: {
                values = (ContentValues) item;
                db = this.database;
                // The kept values carry only packageName, channelid and _id, so a miscellaneous
                // row is written back with its own values and only renamed placeholders change.
                NotificationConfigDao.update(db, "tbNotificationMgrCfg", values, "_id = ? ", new String[]{String.valueOf(values.getAsInteger("_id"))});
                return;
            }
        }
    }
}
