package app.battery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.hihonor.systemmanager.power.provider.SmartProvider;

import java.util.ArrayList;

import app.helper.SystemHelper;
import battery.power.ChargeLevelRecord;

/**
 * The battery level history behind the level chart: one row each time the level changes.
 */
public final class BatteryLevelDb {
    private BatteryLevelDb() {
    }

    /** Records the level now, dated at the half-hour mark it falls in, as the chart's slots are; charge is "true" while charging. */
    public static void insertLevel(Context context, int level, boolean charging) {
        ContentValues values = new ContentValues();
        values.put("level", level);
        long now = System.currentTimeMillis();
        values.put("time", now - 30 * 60 * 1000L + SystemHelper.getHalfTimeOffset(now));
        values.put("charge", String.valueOf(charging));
        context.getContentResolver().insert(SmartProvider.BATTERY_LEVEL_URI, values);
    }

    /** The levels recorded after startTime, oldest first. */
    public static ArrayList<ChargeLevelRecord> queryLevelList(Context context, long startTime) {
        ArrayList<ChargeLevelRecord> records = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(SmartProvider.BATTERY_LEVEL_URI,
                new String[]{"_id", "level", "time", "charge"}, "time > ?", new String[]{String.valueOf(startTime)},
                "time asc")) {
            while (cursor != null && cursor.moveToNext()) {
                String charge = cursor.getString(3);
                records.add(new ChargeLevelRecord(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2),
                    charge != null ? charge : "false", "true".equals(charge)));
            }
        }
        return records;
    }
}
