/*
 * Answers the "getUsage" call by reading a single row of the usage status provider. With a date it
 * filters to that day; without one it sets no filter and relies on the descending date sort, so
 * the first row is the newest day kept. Only that first row is read. If there is no row or the
 * query fails, it returns an empty bundle.
 */
package app.syvanix;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.hihonor.systemmanager.power.provider.SmartProvider;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.ipc.CallHandler;

/**
 * The phone's screen usage for another app: for the day "usage_date" (the latest day kept when
 * absent), its screen-on and screen-off time and whether it was a weekend (type 1).
 */
public final class UsageCaller extends CallHandler {
    private static final String TAG = "UsageCaller";

    @Override
    public String getMethodName() {
        return "getUsage";
    }

    @Override
    public Bundle call(Bundle params) {
        // No bundle or no key gives null, which drops both the selection and its argument.
        String usageDate = params != null ? params.getString("usage_date") : null;
        Context context = SystemUtils.appContext;
        Bundle bundle = new Bundle();
        String selection = usageDate != null ? "usagedate = ?" : null;
        String[] args = usageDate != null ? new String[]{usageDate} : null;
        try (Cursor cursor = context.getContentResolver().query(SmartProvider.USAGE_STATUS_URI,
                new String[]{"usagedate", "type", "screenontime", "screenofftime"}, selection, args, "usagedate desc")) {
            // When no row is found, none of the four keys is set, so callers must check that a key
            // is present before using it.
            if (cursor != null && cursor.moveToFirst()) {
                bundle.putString("usage_date", cursor.getString(0));
                bundle.putInt("type", cursor.getInt(1));
                bundle.putLong("screen_on_time", cursor.getLong(2));
                bundle.putLong("screen_off_time", cursor.getLong(3));
            }
        } catch (RuntimeException e) {
            HwLog2.errorLog(TAG, "query usage failed: " + e.getMessage());
        }
        return bundle;
    }
}
