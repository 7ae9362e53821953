/*
 * When an UPDATE_USAGESTATUS_RECORD broadcast arrives, recomputes the share of screen-on time in
 * device usage and trims the usage-status table. onReceive drops null inputs and empty actions,
 * logs the action and calls sendToBackground, and doInBackground ignores any other action. It
 * first queries SmartProvider's usage rows for the current day type (weekend or workday) and
 * divides summed screen-on time by summed total time. A result strictly between 0 and 1 is stored
 * in preferences, set on HwPowerProfile.screenRatio and reported as a stat event. It then reads
 * every row's usagedate and deletes the leading rows beyond a count of 30.
 */
package com.hihonor.systemmanager.power.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import app.context2.SystemUtils;
import com.hihonor.library.component.HsmBroadcastReceiver;
import com.hihonor.systemmanager.power.provider.SmartProvider;

import kotlin.jvm.functions.Function0;

import app.helper.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.log.HwLog2;

import app.stat.StatParams;

import app.power.HwPowerProfile;

import stat.client.NorleLor;

import prefs.PowerPrefs;

import app.hsm.SmartHelper;

public final class UsageStatusReceiver extends HsmBroadcastReceiver {
    public static final Companion Companion = new Companion();

    @Override
    public void doInBackground(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;

        if (action.equals("com.hihonor.hwsystemmanager.power.UPDATE_USAGESTATUS_RECORD")) {
            // Recompute the screen-on ratio from records covering more than 12 hours
            ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
            // Selects rows with both times nonzero, a combined span above 43200000 ms, and type 1
            // on weekends or 0 on workdays, so each day type keeps its own ratio.
            String selection = "screenofftime !=0 and screenontime !=0 and sums > 43200000 and type = " +
                (SmartHelper.isWeekend() ? 1 : 0);
            Cursor cursor = null;
            double newRatio;
            try {
                cursor = contentResolver.query(SmartProvider.USAGE_STATUS_URI,
                    new String[]{"type", "screenofftime", "screenontime", "screentime", "usagedate",
                        "(screenofftime + screenontime) as sums"}, selection, null, null);
                newRatio = 0.0;
                if (cursor != null) {
                    HwLog2.infoLog("UsageStatusHelper", "valid data counts =" + cursor.getCount());
                    if (cursor.getCount() > 0) {
                        long totalTime = 0L;
                        long screenOnTime = 0L;
                        while (cursor.moveToNext()) {
                            // sums is the alias from the projection, which holds each row's
                            // screenofftime + screenontime as computed by the query.
                            screenOnTime += cursor.getLong(cursor.getColumnIndex("screenontime"));
                            totalTime += cursor.getLong(cursor.getColumnIndex("sums"));
                        }
                        // For example, 5,400,000 ms on over 16,200,000 ms total gives 0.33333…,
                        // which times 10000 is 3333.33, rounds to 3333 and becomes 0.3333. A total
                        // of 0 leaves the ratio at 0.
                        if (totalTime > 0L) {
                            // Rounded to four decimal places
                            newRatio = Math.round((double) screenOnTime / totalTime * 10000.0) / 10000.0;
                        }
                    }
                }
            } catch (SQLiteException e) {
                // A database error forces the ratio to 0.0, which the range check below rejects,
                // so the stored values stay as they were.
                newRatio = 0.0;
                HwLog2.errorLog("UsageStatusHelper", "Database exception!");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            HwLog2.infoLog("UsageStatusHelper", " newRatio =" + newRatio);
            // Accepts only 0 < ratio < 1. Empty results, errors and ratios of 0 or 1 are logged as
            // invalid and leave the saved ratio and screenRatio untouched.
            if (!(newRatio >= 1.0) && !(newRatio <= 0.0)) {
                boolean isWeekend = SmartHelper.isWeekend();
                // The ratio is saved as a string under a weekend or workday key in the
                // power_settings preferences and is also written to HwPowerProfile's static field.
                String ratioKey = isWeekend ? "base_screen_status_ratio_weekend" : "base_screen_status_ratio_workday";
                PowerPrefs.putString(SystemUtils.appContext, "power_settings", ratioKey, String.valueOf(newRatio));
                HwPowerProfile profile = HwPowerProfile.INSTANCE;
                HwLog2.infoMessages("HwPowerProfile", "change ScreenRatio to ", newRatio);
                HwPowerProfile.screenRatio = newRatio;
                NorleLor.statEventValues(1408, StatParams.constructParams("KEY", isWeekend ? "1" : "0", "VAL", String.valueOf(newRatio)));
            } else {
                HwLog2.warnLog("UsageStatusHelper", " new ratio is a invalid data");
            }

            // Keep only the latest 30 usage records
            ContentResolver usageResolver = SystemUtils.appContext.getContentResolver();
            Cursor usageCursor = null;
            try {
                // No sort order is passed, so rows are deleted in whatever order the provider
                // returns them.
                usageCursor = usageResolver.query(SmartProvider.USAGE_STATUS_URI, new String[]{"usagedate"},
                    null, null, null);
                if (usageCursor != null) {
                    HwLog2.infoMasked("UsageStatusHelper",
                        " cursor =" + usageCursor + " cursor.getCount() =" + usageCursor.getCount());
                    int count = usageCursor.getCount();
                    // For example, 33 rows give a deleteCount of 3 and a buffer of "(?,?,?,".
                    // Dropping the trailing comma then yields the clause usagedate in (?,?,?) with
                    // three date arguments.
                    if (count > 30) {
                        int deleteCount = count - 30;
                        StringBuffer buffer = new StringBuffer();
                        List<String> deleteArgs = new ArrayList<>();
                        buffer.append("(");
                        for (int i = 0; i < deleteCount; i++) {
                            // The loop cannot pass the end of the cursor, since deleteCount is
                            // below count.
                            usageCursor.moveToNext();
                            String usageDate = usageCursor.getString(usageCursor.getColumnIndex("usagedate"));
                            buffer.append("?,");
                            // String.valueOf turns a null date into the text null. The delete
                            // matches by date, so it removes every row sharing a listed date, and
                            // duplicate dates can remove more than deleteCount rows.
                            deleteArgs.add(String.valueOf(usageDate));
                            HwLog2.infoLog("UsageStatusHelper", "usageDate =" + usageDate);
                        }
                        String keys = buffer.toString();
                        String delKeys = keys.substring(0, keys.length() - 1) + ")";
                        HwLog2.infoLog("UsageStatusHelper", "delKeys =" + delKeys + " counts =" + count);
                        usageResolver.delete(SmartProvider.USAGE_STATUS_URI, "usagedate in " + delKeys,
                            deleteArgs.toArray(new String[0]));
                    }
                }
            } catch (SQLiteException e) {
                // Errors during the trim are logged and swallowed, and the ratio update above has
                // already been applied.
                HwLog2.errorLog("UsageStatusHelper", "Database exception!");
            } finally {
                if (usageCursor != null) {
                    usageCursor.close();
                }
            }
        }

    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (context == null || intent == null) return;
        String action = intent.getAction();
        // Evaluates to nonzero when the action is null or empty, which sends those intents to the
        // warning and return.
        if ((action != null && action.length() != 0 ? 0 : 1) != 0) {
            String tag = "UsageStatusReceiver";
            String message = "onReceive :Invalid action";
            HwLog2.warnLog(tag, message);
            return;
        }
        Function0 actionLog = new Function0() {
            @Override
            public final String invoke() {
                return LogUtil.newBuilder("onReceive: Action = ")
                    .append(action).toString();
            }
        };
        HwLog2.infoMaskedLazy("UsageStatusReceiver", actionLog);
        // No handling happens in onReceive itself; the intent is passed on to the base class.
        sendToBackground(context, intent);
    }

    public static final class Companion {

    }
}
