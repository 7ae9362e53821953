/*
 * Builds and checks MaliAppInfo control records for apps found by an antivirus scan. Path id
 * strings are turned into sets, and each of four ids maps to one status: 2300001 to privacy,
 * 2300002 to network, 2300003 to rogue behavior and 2300004 to notification. createMaliciousInfo
 * sets a status to 1 for each id present, but only when restrict is 0. isDefaultControlStatus
 * checks that the stored statuses still match the ids. fillStatusValues turns active controls off
 * and records that in ContentValues.
 */
package security.permission;

import android.content.ContentValues;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;

import java.util.HashSet;
import java.util.Optional;

import app.risk.MaliAppInfo;
import app.risk.MaliciousControlBehavior;

public final class MaliciousTools {

    /**
     * Folds one check into a running result. The status must be 1 when the id is in the set and 0
     * when it is absent. For example, isAllowed true with the id absent and status 1 gives false.
     */
    public static boolean isSwitchAllowed(boolean isAllowed, HashSet processId, String pathId, int status) {
        if (processId.contains(pathId)) {
            return isAllowed && status == 1;
        } else {
            return isAllowed && status == 0;
        }
    }

    public static Optional<MaliAppInfo> createMaliciousInfo(int restrict, int category,
                                                            int rank, String appId, String pathIds) {
        // A record needs both a package and path ids; otherwise the result is empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pathIds)) {
            HwLog.error("MaliciousTools", "getMaliciousInfoBean: pkg or pathIdStr is empty");
            return Optional.empty();
        }

        HashSet<String> localIds = ProcessPathIdUtils.convertToPathIdSet(pathIds);
        // For example, restrict 0 with path ids containing only 2300002 gives internet 1 and the
        // other three 0. With any non-zero restrict, all four are 0.
        int internet = getPathIdStatus(localIds, restrict, "2300002");
        int privacy = getPathIdStatus(localIds, restrict, "2300001");
        int action = getPathIdStatus(localIds, restrict, "2300003");
        int notification = getPathIdStatus(localIds, restrict, "2300004");

        MaliAppInfo.Builder builder = new MaliAppInfo.Builder();
        builder.appId = appId;
        builder.reportSource = "anti_virus";
        builder.category = category;
        // The category value is also used as the risk level.
        builder.riskLevel = category;
        builder.restrict = restrict;
        builder.dangerLevel = rank;
        builder.networkStatus = internet;
        builder.privacyStatus = privacy;
        builder.rogueStatus = action;
        builder.notificationStatus = notification;
        builder.pathId = pathIds;

        return Optional.of(new MaliAppInfo(builder));
    }

    /**
     * Takes the package name and app type from the scan entity. Note that createMaliciousInfo
     * expects restrict first and rank third, unlike this method's parameter order.
     */
    public static Optional<MaliAppInfo> createMaliciousInfoFromEntity(ScanResultEntity resultEntity,
                                                                      String pathIds, int rank, int restrict) {
        if (resultEntity == null || TextUtils.isEmpty(pathIds)) {
            HwLog.error("MaliciousTools", "getMaliciousInfoBean: "
                + "create MaliciousInfoBean failed because of entity is null or pathId is empty");
            return Optional.empty();
        }

        String pkg = resultEntity.getPackageName();
        return createMaliciousInfo(restrict, resultEntity.getAppType(), rank, pkg, pathIds);
    }

    public static int getPathIdStatus(HashSet provIds, int restrict, String elem) {
        // A status can be 1 only when restrict is 0 and the id is present.
        if (restrict == 0) {
            return provIds.contains(elem) ? 1 : 0;
        }
        return 0;
    }

    public static boolean isDefaultControlStatus(MaliAppInfo info) {
        // A null info counts as not default.
        if (info == null) {
            HwLog.error("MaliciousTools", "isDefaultControlStatus: info is null");
            return false;
        }

        HashSet<String> provIds = ProcessPathIdUtils.convertToPathIdSet(info.pathId);
        boolean flag = true;
        // Ids in SWITCH_PERMISSIONS other than the four known ones map to property -1 and leave
        // flag unchanged. If there are none, the result is true.
        for (String id : ProcessPathIdUtils.SystemManagerPath.SWITCH_PERMISSIONS) {
            int property = -1;
            switch (id) {
                case "2300001":
                    property = 0;
                    break;
                case "2300002":
                    property = 1;
                    break;
                case "2300003":
                    property = 2;
                    break;
                case "2300004":
                    property = 3;
                    break;
                default:
                    break;
            }

            switch (property) {
                case 0:
                    flag = isSwitchAllowed(flag, provIds, id, info.privacyStatus);
                    break;
                case 1:
                    flag = isSwitchAllowed(flag, provIds, id, info.networkStatus);
                    break;
                case 2:
                    flag = isSwitchAllowed(flag, provIds, id, info.rogueStatus);
                    break;
                case 3:
                    flag = isSwitchAllowed(flag, provIds, id, info.notificationStatus);
                    break;
                default:
                    break;
            }

            // Stops at the first mismatching status, since flag cannot become true again.
            if (!flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * info must be non-null. Each control whose status is 1 is switched off in the system and
     * written as 0. Behavior has no system call here and only gets its column written.
     * restrict_status is set to 2 regardless of the statuses.
     */
    public static void fillStatusValues(MaliAppInfo info, String appId, ContentValues values) {
        if (info.notificationStatus == 1) {
            MaliciousControlBehavior.setNotificationMode(appId, false);
            values.put("notification_status", 0);
        }
        if (info.networkStatus == 1) {
            MaliciousControlBehavior.notifyNetAppList(appId, false);
            values.put("network_status", 0);
        }
        if (info.privacyStatus == 1) {
            MaliciousControlBehavior.applyBehaviorControl(appId, false);
            values.put("privacy_status", 0);
        }
        if (info.rogueStatus == 1) {
            values.put("behavior_status", 0);
        }
        values.put("restrict_status", 2);
    }
}
