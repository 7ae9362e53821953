/*
 * Writes one app's network access row through the content resolver and returns whether the write
 * took effect. It updates or inserts depending on how many rows the given cursor holds.
 */
package app.database.migration;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.context2.SystemUtils;
import app.log.HwLog2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateNetAccessInfo extends Lambda implements Function1 {

    public final int uid;

    public final String packageName;

    public final int accessType;

    /**
     * The arguments arrive as uid, accessType, packageName, which differs from the order of the
     * fields above.
     */
    public UpdateNetAccessInfo(int uid, int accessType, String packageName) {
        super(1);
        this.uid = uid;
        this.packageName = packageName;
        this.accessType = accessType;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        boolean saved = false;
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", packageName);
        contentValues.put("net_access_type", Integer.valueOf(accessType));
        contentValues.put("package_uid", Integer.valueOf(uid));
        // package_trust is always written as -1, so an update also replaces any trust value the
        // row held.
        contentValues.put("package_trust", Integer.valueOf(-1));
        Uri uri = DbContract.NetAccessTable.URI;
        ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
        if (cursor.getCount() <= 1 && cursor.getCount() >= 0) {
            // With one row, the rows whose package_uid matches uid are updated, and the write
            // counts as saved when at least one row changed. With zero rows, the values are
            // inserted as a new row, saved when insert returns a Uri. With more than one row, an
            // error is logged and false is returned without a write.
            if (cursor.getCount() == 1) {
                saved = contentResolver.update(uri, contentValues, "package_uid=?", new String[]{String.valueOf(uid)}) > 0;
            } else {
                HwLog2.infoLog("CyveMexDbManager", "set network access info and table is empty");
                if (contentResolver.insert(uri, contentValues) != null) {
                    saved = true;
                }
            }
        } else {
            HwLog2.errorLog("CyveMexDbManager", "set network access info but table is error!");
        }
        return Boolean.valueOf(saved);
    }
}
