/*
 * Describes one app's notification entry for a list: package, uid, label and an enabled flag.
 * Labels are read through a cache map that the caller owns, so building many entries resolves each
 * package's label once. describe turns a key into display text, and falls back to the enabled or
 * disabled string for an empty or unrecognized key.
 */
package app.notification2;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appinfo.AppInfo2;
import app.context2.SystemUtils;
import app.log.HwLog2;
import com.hihonor.systemmanager.R;

import java.util.Map;

public final class NotificationAllCfgInfo {
    public String packageName;
    public int uid;
    public String label;
    public boolean enabled;

    public NotificationAllCfgInfo(@NonNull AppInfo2 appInfo, @NonNull Map<String, String> labelCache) {
        packageName = appInfo.packageName;
        uid = appInfo.uid;
        // An empty cached value also counts as a miss, so the label is fetched again from the app
        // info and written back into the shared map.
        label = labelCache.get(packageName);
        if (TextUtils.isEmpty(label)) {
            label = appInfo.getLabel();
            labelCache.put(packageName, label);
        }
    }

    public final String getLabel() {
        return label;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String describe(String key) {
        String desc = SystemUtils.getStringRes(isEnabled() ? R.string.notification_enalbed : R.string.notification_disalbed);
        // A null key is handled here too, because TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(key)) {
            return desc;
        }
        switch (key.intern()) {
            case "notification_last_time": {
                Resources resource = SystemUtils.appContext.getResources();
                // Without resources the plural strings cannot be built, so an empty string is
                // returned instead of the enabled text.
                if (resource == null) {
                    HwLog2.warnLog("NotificationAllCfgInfo", "resource is null");
                    return "";
                }
                long lastTime = 0L;
                long timeDiff = System.currentTimeMillis() - lastTime;
                // Each branch divides by the largest unit below its limit. For example, 150000 ms
                // is under an hour and gives 2 minutes, 7200000 ms gives 2 hours, three days gives
                // 3 days, and a week or more gives the never string.
                return 60000L > timeDiff ? SystemUtils.getStringRes(R.string.notification_just) :
                        3600000L > timeDiff
                                ? resource.getQuantityString(R.plurals.notification_minutes,
                                (int) (timeDiff / 60000L),
                                (int) (timeDiff / 60000L))
                                : 86400000L > timeDiff
                                ? resource.getQuantityString(R.plurals.notification_hours,
                                (int) (timeDiff / 3600000L),
                                (int) (timeDiff / 3600000L))
                                : 604800000L > timeDiff
                                ? resource.getQuantityString(R.plurals.notification_day,
                                (int) (timeDiff / 86400000L),
                                (int) (timeDiff / 86400000L))
                                : SystemUtils.getStringRes(R.string.notification_never);
            }
            case "notification_frequency": {
                Resources resource = SystemUtils.appContext.getResources();
                if (resource == null) {
                    HwLog2.warnLog("NotificationAllCfgInfo", "resource is null");
                    return "";
                }
                int times = 0;
                // A weekly count is averaged per day and rounded. A count of 10 gives 1, so the
                // daily plural is used; a count of 3 rounds to 0, so the weekly plural with the
                // raw count is shown.
                int averageTimes = Math.round((float) times / 7);
                return averageTimes > 0 ?
                        resource.getQuantityString(R.plurals.notification_number_daily, averageTimes, averageTimes) :
                        resource.getQuantityString(R.plurals.notification_number_weekly, times, times);
            }
            default:
                return desc;
        }
    }

    public final int getUid() {
        return this.uid;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
