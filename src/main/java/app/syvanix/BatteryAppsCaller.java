/*
 * Answers the "getBatteryApps" call by summing the foreground and background energy per name in
 * the battery info provider, over rows dated after the requested start. call runs one grouped,
 * sorted query and collects each row into three parallel lists. It then copies the two energy
 * lists into arrays for the result bundle. A failed query is logged and returns empty lists and
 * arrays rather than an error.
 */
package app.syvanix;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.hihonor.systemmanager.power.provider.SmartProvider;

import java.util.ArrayList;

import app.context2.SystemUtils;
import app.ipc.CallHandler;
import app.log.HwLog2;

/**
 * Battery use per app for another app: the names (packages or hardware parts) with their
 * foreground and background energy summed since "start_time" (0: everything kept), highest first.
 */
public final class BatteryAppsCaller extends CallHandler {
    private static final String TAG = "BatteryAppsCaller";

    @Override
    public String getMethodName() {
        return "getBatteryApps";
    }

    @Override
    public Bundle call(Bundle params) {
        // A missing bundle or key gives 0, so the filter "date > 0" keeps every stored row.
        long startTime = params != null ? params.getLong("start_time", 0L) : 0L;
        Context context = SystemUtils.appContext;
        ArrayList<String> names = new ArrayList<>();
        long[] fore;
        long[] back;
        ArrayList<Long> foreList = new ArrayList<>();
        ArrayList<Long> backList = new ArrayList<>();
        // The "group by name" clause rides in the selection after the bound date, so each row is
        // one name; the sort uses the sum aliases from the projection.
        try (Cursor cursor = context.getContentResolver().query(SmartProvider.BATTERY_INFO_URI,
                new String[]{"name", "sum(forepower) sumpower", "sum(backpower) sumbgpower"},
                "date > ? group by name", new String[]{String.valueOf(startTime)},
                "sumpower desc, sumbgpower desc")) {
            // A null cursor leaves all three lists empty.
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
                foreList.add(cursor.getLong(1));
                backList.add(cursor.getLong(2));
            }
        } catch (RuntimeException e) {
            HwLog2.errorLog(TAG, "query battery apps failed: " + e.getMessage());
        }
        // The arrays are sized only after the loop because the row count is not known up front;
        // the lists grow together, so index i is the same name in names, fore and back.
        fore = new long[foreList.size()];
        back = new long[backList.size()];
        for (int i = 0; i < fore.length; i++) {
            fore[i] = foreList.get(i);
            back[i] = backList.get(i);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("names", names);
        bundle.putLongArray("fore_power", fore);
        bundle.putLongArray("back_power", back);
        return bundle;
    }
}
