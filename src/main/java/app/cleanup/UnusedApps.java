/*
 * Builds a list of apps idle for at least unusedDayThreshold days, keyed by package name in a
 * shared map. collectRecentUsage fills the map from up to five years of yearly usage stats, and
 * collectInstalledApps adds installed packages not yet present, timed by last update.
 * filterUnusedApps then copies the entries that pass its checks into the caller's list.
 * ageComparator supplies days-not-used as a sort key, and allAppsUnused checks yearly stats
 * against the same threshold.
 */
package app.cleanup;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.os.SystemPropertiesEx;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.context2.SystemUtils;
import app.res.PackageHelper;
import app.sort.SortKeyProvider;
import hi.SystemUtilsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class UnusedApps {

    /**
     * The sort key is the whole number of days an entry has not been used; a null entry sorts as
     * 0, like an app used today.
     */
    public static final SortKeyProvider ageComparator = new SortKeyProvider() {
        @Override
        public final long getSortKey(final Object o) {
            final AppUsageInfo usage = (AppUsageInfo)o;
            long dayNotUsed;
            if (usage != null) {
                dayNotUsed = usage.getDayNotUsed();
            }
            else {
                dayNotUsed = 0L;
            }
            return dayNotUsed;
        }
    };

    /**
     * Threshold in whole days: the default 1296000000 ms divided by 86400000 ms per day gives 15.
     * The system property is read only for a system user type, and its value is truncated, so
     * 129600000 ms (1.5 days) becomes 1.
     */
    public static int unusedDayThreshold = (int)((SystemUtilsKt.isSystemUserType() ?
            SystemPropertiesEx.getLong("evmelix.unused.app.min.threshold", 1296000000L) : 1296000000L) / 86400000L);


    /**
     * Adds one entry per package returned with MATCH_UNINSTALLED_PACKAGES, using its last update
     * time as the timestamp. Existing keys are left untouched, so entries from collectRecentUsage
     * win whichever method runs first.
     */
    public static void collectInstalledApps(final HashMap<String, AppUsageInfo> hashMap) {
        final long currentTimeMillis = System.currentTimeMillis();
        final Iterator iterator = ((List<PackageInfo>) PackageHelper.getInstalledPackages(SystemUtils.appContext.getPackageManager(), PackageManager.MATCH_UNINSTALLED_PACKAGES)).iterator();
        while (iterator.hasNext()) {
            final AppUsageInfo usage = new AppUsageInfo();
            final PackageInfo packageInfo = (PackageInfo)iterator.next();
            final String packageName = packageInfo.packageName;
            final long lastUpdateTime = packageInfo.lastUpdateTime;
            usage.bundle.putString("mAppName", packageName);
            usage.bundle.putString("mPackageName", packageName);
            usage.bundle.putLong("mTimestamp", lastUpdateTime);
            // Days are truncated by integer division: an update 3.9 days ago stores 3.
            usage.bundle.putInt("mDayNotUsed", (int)((currentTimeMillis - lastUpdateTime) / 86400000L));
            if (!hashMap.containsKey(packageName)) {
                hashMap.put(packageName, usage);
            }
        }
    }

    public static boolean allAppsUnused() {
        final Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_YEAR, -unusedDayThreshold);
        // The query window runs from five years before the cutoff up to the cutoff, which lies
        // unusedDayThreshold days before now, 15 days back by default.
        final long cutoffTime = instance.getTimeInMillis();
        instance.add(Calendar.YEAR, -5);
        final long windowStart = instance.getTimeInMillis();
        final List<UsageStats> yearlyStats = SystemUtils.appContext.getSystemService(UsageStatsManager.class).queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, windowStart, cutoffTime);
        final long thresholdMillis = unusedDayThreshold * 86400000L;
        final long currentTimeMillis = System.currentTimeMillis();
        // Returns false at the first package whose last use is after the window start and at least
        // the threshold before now. An empty result, or no such package, returns true.
        for (final UsageStats usageStats : yearlyStats) {
            final long lastTimeUsed = usageStats.getLastTimeUsed();
            if (lastTimeUsed > windowStart) {
                if (currentTimeMillis - lastTimeUsed >= thresholdMillis) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses put unconditionally, so if the yearly stats hold several entries for one package, the
     * one last in list order is kept.
     */
    public static void collectRecentUsage(final HashMap<String, AppUsageInfo> hashMap) {
        final Calendar instance = Calendar.getInstance();
        instance.add(Calendar.YEAR, -5);
        final long windowStart = instance.getTimeInMillis();
        final long currentTimeMillis = System.currentTimeMillis();
        List yearlyStats = SystemUtils.appContext.getSystemService(UsageStatsManager.class).queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, windowStart, currentTimeMillis);

        for (Object stats : yearlyStats) {
            final AppUsageInfo usage = new AppUsageInfo();
            final String packageName = ( (UsageStats) stats ).getPackageName();
            final long lastTimeUsed = ( (UsageStats) stats ).getLastTimeUsed();
            // Records last used before the five-year window are skipped, so such a package can
            // enter the map only through collectInstalledApps.
            if (lastTimeUsed < windowStart) {
                continue;
            }
            usage.bundle.putString("mAppName", packageName);
            usage.bundle.putString("mPackageName", packageName);
            usage.bundle.putLong("mTimestamp", lastTimeUsed);
            usage.bundle.putInt("mDayNotUsed", (int)((currentTimeMillis - lastTimeUsed) / 86400000L));
            hashMap.put(packageName, usage);
        }
    }

    /**
     * Appends each map entry that meets four conditions. Its package must not be a known system
     * app, with missing app info counting as non-system. AppInfoHelper must report it unprotected
     * and still installed. It must have been idle for at least unusedDayThreshold days.
     */
    public static void filterUnusedApps(final ArrayList<AppUsageInfo> list, final HashMap<String, AppUsageInfo> hashMap) {
        final long currentTimeMillis = System.currentTimeMillis();
        for (final AppUsageInfo next : hashMap.values()) {
            final String packageName = next.getPkgName();
            final AppInfoHelper instance = AppInfoHelper.getInstance();
            final AppInfo2 queryAppInfo = instance.getAppInfo(PackageManager.MATCH_UNINSTALLED_PACKAGES, packageName);
            // Idle time runs from mTimestamp, which holds the last use time, or the last update
            // time for entries added by collectInstalledApps.
            final long idleMillis = currentTimeMillis - next.bundle.getLong("mTimestamp");
            // unusedDayThreshold * 86400000L is computed as a long, so it does not overflow int;
            // 15 days is 1296000000 ms.
            if ((queryAppInfo == null || !queryAppInfo.isSystemApp()) && instance.isUnprotected(packageName)
                    && idleMillis >= unusedDayThreshold * 86400000L && instance.isInstalled(PackageManager.GET_SIGNING_CERTIFICATES, packageName)) {
                list.add(next);
            }
        }
    }
}
