/*
 * Builds one statistics record for each SIM that has an IMSI, listing the mobile data used on each
 * full day since the last upload, and returns these as StatProvider entries under key 2470.
 * loadEntries takes the start time from shared preferences, walks day windows for each SIM,
 * formats the days that had traffic into parameter strings, and saves the current time as the next
 * start. The list it returns is the lazily created uploadedRecords, which is cleared at the start
 * of every call, so a caller still holding the previous result sees it emptied.
 */
package app.bellero;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.helper.FragmentUtils;
import app.log.HwLog2;
import app.stat.KeyValue;
import app.stat.StatParams;
import app.stat.StatProvider;
import hi.SystemUtilsKt;
import app.timeutil.DateTimeUtils;
import app.traffic4.NetworkTemplateKey;
import app.util.TrafficPrefs;

import com.hihonor.cyvemex.common.ParcelableDailyTrafficItem;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;

@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public final class BelleRoUploader implements StatProvider {
    /**
     * Created on first use as an empty ArrayList by UploadRecordListProvider and reused by every
     * call.
     */
    public final Lazy uploadedRecords = LazyKt.lazy(UploadRecordListProvider.INSTANCE);

    @Override
    public final long getExpireTime() {
        // 86400000 ms is one day.
        return 86400000L;
    }

    @Override
    public final List<KeyValue> loadEntries(Context context) {
        int dayOfMonth;
        ArrayList subInfoList = HsmSubscriptionManager.getSubInfoList();
        ((List) this.uploadedRecords.getValue()).clear();
        SharedPreferences sharedPreferences = context.getSharedPreferences("systemmanager", Context.MODE_PRIVATE);
        long startTime = sharedPreferences.getLong("last_upload_traffic_package_data", 0);
        long now = System.currentTimeMillis();
        // 1296000000 ms is 15 days, the oldest start allowed. A saved time in the future or before
        // that window, including the default 0 when nothing was stored, falls back to 15 days ago.
        long earliestTime = now - 1296000000;
        // Start from the last upload only if it lies within the last 15 days
        boolean inRange = earliestTime <= startTime && startTime < now;
        if (!inRange) {
            startTime = earliestTime;
        }
        Iterator it = subInfoList.iterator();
        while (it.hasNext()) {
            HsmSubscriptionManager.HsmSubInfo hsmSubInfo = (HsmSubscriptionManager.HsmSubInfo) it.next();
            // SIMs with no IMSI produce no record at all.
            if (!TextUtils.isEmpty(hsmSubInfo.getImsi())) {
                String imsi = hsmSubInfo.getImsi();
                TrafficPrefs.prepare();
                ArrayList dailyItems = new ArrayList();
                if (!TextUtils.isEmpty(imsi)) {
                    NetworkTemplateKey networkTemplateKey = new NetworkTemplateKey(1, imsi);
                    long dayStart = DateTimeUtils.startOfDay(startTime);
                    // Each window spans 24 hours after the previous one, and the loop stops at the
                    // first window ending after now, so the day still in progress is left out.
                    // Example: starting at the day start three days back yields three windows, and
                    // today's window is skipped.
                    while (true) {
                        long dayEnd = 86400000 + dayStart;
                        if (dayEnd > now) {
                            break;
                        }
                        long dailyTrafficBytes = SystemUtilsKt.getDailyTrafficBytes(networkTemplateKey, dayStart, dayEnd, imsi);
                        // "dd" gives the day of month as two digits, so "07" parses to 7; if
                        // parsing fails, day 1 is used instead.
                        String dayText = new SimpleDateFormat("dd").format(Long.valueOf(dayStart));
                        try {
                            dayOfMonth = Integer.parseInt(dayText);
                        } catch (NumberFormatException e) {
                            HwLog2.infoLog("DateUtil", "Number format exception.");
                            dayOfMonth = 1;
                        }
                        dailyItems.add(new ParcelableDailyTrafficItem(FragmentUtils.formatDay(dayOfMonth), dailyTrafficBytes));
                        dayStart = dayEnd;
                    }
                }
                String fullImsi = hsmSubInfo.getImsi();
                // Only the first five characters of the IMSI go into the "li" parameter.
                String imsiPrefix = fullImsi != null ? fullImsi.substring(0, 5) : null;
                String encryptParams = StatParams.constructParams("li", imsiPrefix);
                ArrayList paramList = new ArrayList();
                paramList.add(StatParams.constructParams("li", imsiPrefix));
                Iterator itemIterator = dailyItems.iterator();
                while (itemIterator.hasNext()) {
                    ParcelableDailyTrafficItem parcelableDailyTrafficItem = (ParcelableDailyTrafficItem) itemIterator.next();
                    // Days with zero traffic are left out. The value is the byte count divided by
                    // 1024, formatted with two decimals in English style, so 1536 bytes becomes
                    // "1.50".
                    if (parcelableDailyTrafficItem.getDailyTraffic() > 0) {
                        paramList.add(StatParams.constructParams("d", parcelableDailyTrafficItem.getDate(), "u", String.format(Locale.ENGLISH, "%.2f", Arrays.copyOf(new Object[]{Double.valueOf(parcelableDailyTrafficItem.getDailyTraffic() / 1024.0d)}, 1))));
                    }
                }
                String dailyValues = StatParams.joinList(paramList);
                List records = (List) this.uploadedRecords.getValue();
                // The record pairs the SIM parameter with all of its day entries joined into a
                // single value.
                String record = StatParams.constructParams("SIM", encryptParams, "VAL", dailyValues);
                records.add(new KeyValue(2470, record));
            }
        }
        // commit writes synchronously, so the next run starts from this call's time even if the
        // process ends soon after.
        sharedPreferences.edit().putLong("last_upload_traffic_package_data", now).commit();
        return (List) this.uploadedRecords.getValue();
    }

    @Override
    public final String getStatKey() {
        return "last_traffic_package_date";
    }
}
