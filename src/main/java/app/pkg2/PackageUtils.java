/*
 * Gathers installed packages across the current user's profiles and holds shared permission-group
 * data. getInstalledPackageInfos checks three conditions, then fetches the current user's
 * profiles, turns each into a user id, and through UserPackageMapper calls queryInstalledPackages
 * once per kept id, adding every returned PackageInfo to one list. queryInstalledPackages picks
 * one of two installed-package lookups by the hwApi flag, and isSystemAppId classifies a uid on
 * its own.
 */
package app.pkg2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.UserManager;
import android.util.ArrayMap;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.systemmanager.R;
import com.hihonor.securitycenter.privacy.present.UserIdFilter;

import app.antivirus.ui.ResultCollector;
import app.context2.SystemUtils;
import app.helper.SystemHelper;
import app.log2.Logger2;
import applock.util.SearchUiUtils;
import perf.PerfTraceLogger;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PackageUtils
{
    public static final String TAG = "PackageUtils";

    /**
     * Relative path with no leading separator, so it only locates a file once the caller joins it
     * to a base directory; on Android it reads permission/PrivacyRecordFilterList.json.
     */
    public static final String RECORD_FILTER_PATH =
            "permission" + File.separator + "PrivacyRecordFilterList.json";

    /**
     * Keyed by the same sixteen group names as the PermissionGroups tables, each giving a drawable
     * id; a group outside the map gets null from get.
     */
    public static final ArrayMap<String, Integer> permissionGroupIcons = new ArrayMap();

    static
    {
        permissionGroupIcons.put("android.permission-group.LOCATION", R.drawable.perm_icon_location);
        permissionGroupIcons.put("android.permission-group.CAMERA", R.drawable.perm_icon_camera);
        permissionGroupIcons.put("android.permission-group.MICROPHONE", R.drawable.perm_icon_microphone);
        permissionGroupIcons.put("android.permission-group.CONTACTS", R.drawable.perm_icon_contacts);
        permissionGroupIcons.put("android.permission-group.READ_MEDIA_AURAL", R.drawable.perm_icon_music);
        permissionGroupIcons.put("android.permission-group.READ_MEDIA_VISUAL", R.drawable.perm_icon_photos);
        permissionGroupIcons.put("android.permission-group.STORAGE", R.drawable.perm_icon_file);
        permissionGroupIcons.put("android.permission-group.PHONE", R.drawable.perm_icon_phonecall);
        permissionGroupIcons.put("android.permission-group.SMS", R.drawable.perm_icon_message);
        permissionGroupIcons.put("android.permission-group.CALL_LOG", R.drawable.perm_icon_callr_ecords);
        permissionGroupIcons.put("android.permission-group.CALENDAR", R.drawable.perm_icon_calendar);
        permissionGroupIcons.put("android.permission-group.NOTIFICATIONS", R.drawable.perm_icon_notification);
        permissionGroupIcons.put("com.android.permission-group.GET_INSTALLED_APPS", R.drawable.perm_icon_get_install_app);
        permissionGroupIcons.put("android.permission-group.NEARBY_DEVICES", R.drawable.perm_icon_nearby_devices);
        permissionGroupIcons.put("android.permission-group.ACTIVITY_RECOGNITION", R.drawable.perm_icon_activity_recognition);
        permissionGroupIcons.put("android.permission-group.SENSORS", R.drawable.perm_icon_sensors);
    }

    public static List<PackageInfo> queryInstalledPackages(boolean hwApi,
            Context context, int flags, Integer userId)
    {
        // The two lookups take their arguments in different orders, userId before flags in the
        // first and flags before userId in the second, so keep that order when editing either
        // call.
        return hwApi ? SearchUiUtils.getInstalledPackagesAsUser(context.getPackageManager(), userId, flags)
                : PackageManagerEx.getInstalledPackagesAsUser(context.getPackageManager(), flags, userId);
    }

    public static ArrayList<PackageInfo> getInstalledPackageInfos(Context context, boolean isHwApi)
    {
        ArrayList<PackageInfo> packages = new ArrayList();
        // If none of the three checks holds, nothing is queried and an empty list is returned
        // after the error log.
        if (SystemHelper.isNotOptb156() || SearchUiUtils.isExternalScreenMode() || isHwApi)
        {
            List<UserInfoEx> userList = null;
            // The user service comes from the application context held by SystemUtils, not from
            // the context passed in, which only reaches the package lookups.
            Object userService = SystemUtils.getAppContext().getSystemService("user");
            if (userService instanceof UserManager)
            {
                userList = UserManagerEx.getProfiles((UserManager) userService, UserHandleEx.myUserId());
            }
            // A null or empty profile list also yields an empty result, with no log.
            if (userList != null && !userList.isEmpty())
            {
                if (!isHwApi)
                {
                    PerfTraceLogger.trace("getInstalledPackageInfos", "读取应用软件列表");
                }
                // forEachOrdered keeps profile order, so the packages come out grouped by user in
                // the order getProfiles returned them.
                userList.stream()
                        .map(UserManagerEx::getUserInfoId)
                        .filter(new UserIdFilter(10))
                        .map(new UserPackageMapper(context, isHwApi))
                        .filter(new UserIdFilter(11))
                        .forEachOrdered(new ResultCollector(3, packages));
            }
        }
        else
        {
            Logger2.logError("AppUtils", "getInstalledPackageInfos: User does not agree systemManager privacy!");
        }
        return packages;
    }

    public static boolean isSystemAppId(int uid)
    {
        // App ids below 10000 fall before the application uid range, so a uid whose app id is 1000
        // counts as system and one whose app id is 10050 does not.
        return UserHandleEx.getAppId(UserHandleEx.getCurrentOrSelfUserHandle(), uid) < 10000;
    }
}
