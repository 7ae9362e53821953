/*
 * Restores rows from a Cursor into one of two notification tables of the given database, chosen by
 * tableName. For the app table each row is upserted: first an update by package name, then an
 * insert when no row matched. For the manager table rows are only updated, matched by package
 * alone when the version is below 14 and by package and channel otherwise. Rows that
 * RingtonePlayer.shouldSkipRestore rejects are skipped, and the final log reports the cursor's
 * total row count, not the number restored.
 */
package app.notification.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import app.applist.RingtonePlayer;
import packages.PackageUidUtil;
import app.log.HwLog2;

import java.util.function.Consumer;

public final class TableRecoverer implements Consumer {
    public final SQLiteDatabase database;

    public final String tableName;

    public final int version;

    public final NotificationConfigDao owner;

    public TableRecoverer(NotificationConfigDao owner, String tableName, SQLiteDatabase database, int version) {
        super();
        this.owner = owner;
        this.tableName = tableName;
        this.database = database;
        this.version = version;
    }

    @Override
    public final void accept(Object item) {
        String table = this.tableName;
        SQLiteDatabase db = this.database;
        int dbVersion = this.version;
        Cursor cursor = (Cursor) item;
        String tag = "NotificationDBHelper";
        while(true) {
            if (!cursor.moveToNext()) {
                break;
            }

            // The table name is checked per row, so with an unknown name each row is logged and
            // skipped and the loop still runs to the end of the cursor.
            if (!table.equals("tbNotificationAppCfg")) {
                if (!table.equals("tbNotificationMgrCfg")) {
                    HwLog2.warnLog(tag, "isRecoverTable: tableName is illegal");
                    continue;
                }

                String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                // The uid is looked up from the package name and passed along with the version, so
                // the skip decision can depend on both.
                if (RingtonePlayer.shouldSkipRestore(PackageUidUtil.getUid(pkgName), dbVersion, pkgName)) {
                    continue;
                }

                ContentValues values = new ContentValues();
                // column name -> value type (0 string, 1 int)
                ArrayMap columnTypes = new ArrayMap(12);
                columnTypes.put("packageName", 0);
                columnTypes.put("notificationcfg", 1);
                columnTypes.put("lockscreencfg", 1);
                columnTypes.put("statusbarcfg", 1);
                columnTypes.put("headsubcfg", 1);
                columnTypes.put("hide_content", 1);
                columnTypes.put("channelid", 0);
                columnTypes.put("canforbid", 1);
                columnTypes.put("channelimportance", 1);
                columnTypes.put("channelbypassdnd", 1);
                columnTypes.put("channeliconbadge", 1);
                columnTypes.put("silent", 1);
                // Only columns the cursor actually has end up in values, so a cursor with fewer
                // columns yields a smaller update.
                columnTypes.forEach(new ColumnCopier(cursor, values, 1));
                // Below version 14 the match is by package only, and because channelid is among
                // the copied columns, every row of that package takes this row's channelid and
                // settings.
                if (dbVersion < 14) {
                    int count = NotificationConfigDao.update(db, "tbNotificationMgrCfg", values, "packageName = ? ", new String[]{pkgName});
                    StringBuilder builder = new StringBuilder();
                    builder.append("success count is ");
                    builder.append(count);
                    builder.append("pkgName");
                    builder.append(pkgName);
                    HwLog2.infoLog(tag, builder.toString());
                }
                else {
                    // From version 14 on, each source row updates at most its own package and
                    // channel pair; a row with no match is only logged, never inserted.
                    int count = NotificationConfigDao.update(db, "tbNotificationMgrCfg", values, "packageName = ?  AND channelid = ? ", new String[]{pkgName, cursor.getString(cursor.getColumnIndexOrThrow("channelid"))});
                    StringBuilder builder = new StringBuilder();
                    builder.append("success count is ");
                    builder.append(count);
                    builder.append("pkgName");
                    builder.append(pkgName);
                    HwLog2.infoLog(tag, builder.toString());
                }
            }
            else {
                String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                if (RingtonePlayer.shouldSkipRestore(PackageUidUtil.getUid(pkgName), dbVersion, pkgName)) {
                    continue;
                }

                ContentValues values = new ContentValues();
                ArrayMap columnTypes = new ArrayMap(2);
                columnTypes.put("packageName", 0);
                columnTypes.put("silent", 1);
                columnTypes.forEach(new ColumnCopier(cursor, values, 0));
                // A zero update count means the package has no row yet, so the same values are
                // inserted instead.
                if (NotificationConfigDao.update(db, "tbNotificationAppCfg", values, "packageName = ? ", new String[]{pkgName}) != 0) {
                    continue;
                }

                db.insert("tbNotificationAppCfg", null, values);
            }
        }

        HwLog2.infoMessages(tag, "isRecoverTable: count = ", cursor.getCount());
    }
}
