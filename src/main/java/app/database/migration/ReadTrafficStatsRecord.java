/*
 * Copies four values from a single-row cursor into a SettingsDbManager.UsageRecord it holds by
 * reference, and changes nothing when the row count is not one.
 */
package app.database.migration;

import android.database.Cursor;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReadTrafficStatsRecord extends Lambda implements Function1 {

    public final SettingsDbManager.UsageRecord trafficStats;

    public ReadTrafficStatsRecord(SettingsDbManager.UsageRecord usageRecord) {
        super(1);
        this.trafficStats = usageRecord;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            // Columns 2 and 5 are read as long into usageLimit and lastTime, and columns 3 and 4
            // as int into simType and state. Columns 0 and 1 are skipped, and the reads below also
            // touch indexes 6 to 11.
            trafficStats.usageLimit = cursor.getLong(2);
            trafficStats.simType = cursor.getInt(3);
            trafficStats.state = cursor.getInt(4);
            trafficStats.lastTime = cursor.getLong(5);
            // the remaining columns are read but not stored
            cursor.getInt(6);
            cursor.getInt(7);
            cursor.getInt(8);
            cursor.getInt(9);
            cursor.getInt(10);
            cursor.getInt(11);
        }
        return Unit.INSTANCE;
    }
}
