/*
 * Answers device capability questions using installed apps' manifest metadata and read-only system
 * properties. Both metadata checks follow the same path. They fetch ApplicationInfo with metadata,
 * give false when the package or its metadata is missing, and then compare an integer flag with 1.
 */
package app.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.hihonor.android.os.SystemPropertiesEx;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.pkgmap.AppPackageRegistry;

public final class IsolationHelper {
    private static final int CALENDAR_SUPPORT_VIBRATE = 1;
    private static final String CALENDAR_SUPPORT_VIBRATE_META_DATA = "calendar_support_clock_ring_flag";
    private static final String NOTIFICATION_HELPER = "IsolationHelper";

    /**
     * Uses the package registered under key 3. An empty name skips the lookup and so ends in
     * false, as does a missing package or absent metadata.
     */
    public static boolean isThemeVibrateSupported() {
        PackageManager pm = SystemUtils.appContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            String pkgName = AppPackageRegistry.getPackageByKey(3);
            if (!pkgName.isEmpty()) {
                // GET_META_DATA is required for applicationInfo.metaData to be filled in; without
                // it the null check below always returns false.
                applicationInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException nme) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "NameNotFoundException");
        }
        if (applicationInfo == null) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "applicationInfo is null");
            return false;
        }
        BaseBundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            HwLog2.infoLog(NOTIFICATION_HELPER, "metaData is null");
            return false;
        }
        int flag = metaData.getInt("theme_support_vibrate_flag", 0);
        if (flag == 1) {
            return true;
        }
        return false;
    }

    /**
     * Only the calendar package's clock channel is looked up; any other package or channel returns
     * false without touching the package manager. Example: calendar with the clock channel and
     * calendar_support_clock_ring_flag 1 gives true, and the same flag at 0 gives false.
     */
    public static boolean isCalendarClockChannel(String pkgName, String channelId) {
        boolean isCalendar = "com.hihonor.calendar".equals(pkgName);
        boolean isSupported = false;
        if (isCalendar && "calendar_notification_clock_channel_id".equals(channelId)) {
            PackageManager pm = SystemUtils.appContext.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo("com.hihonor.calendar", PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException nme) {
                HwLog2.errorLog(NOTIFICATION_HELPER, "calendar name not found exception");
            }
            if (applicationInfo == null) {
                HwLog2.errorLog(NOTIFICATION_HELPER, "calendar applicationInfo is null");
                return false;
            }
            BaseBundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                HwLog2.infoLog(NOTIFICATION_HELPER, "calendar metaData is null");
                return false;
            }
            if (metaData.getInt(CALENDAR_SUPPORT_VIBRATE_META_DATA, 0) == CALENDAR_SUPPORT_VIBRATE) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    /**
     * Defaults to false when the property is unset.
     */
    public static boolean isLockNotiSimplify() {
        return SystemPropertiesEx.getBoolean("ro.config.lock_noti_simplify", false);
    }

    /**
     * When true, NotificationHelper answers its block, forbid and icon-badge questions through
     * hasLauncherActivity instead of NotificationPolicy.
     */
    public static boolean isNotiListSimplify() {
        return SystemPropertiesEx.getBoolean("ro.config.noti_list_simplify", false);
    }
}
