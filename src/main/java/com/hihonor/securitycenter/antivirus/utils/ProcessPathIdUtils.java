/*
 * Groups path ids into named constants and sets, maps a numeric risk level to its default
 * comma-separated id string, and splits such strings into sets for lookups like getDialogPathId.
 * It also keeps a process-wide malicious-database update flag plus a remembered file type.
 * setDbStatusUpdating raises the flag, and initDbStatus and setDbStatusNotUpdate clear it under
 * opposite file-type tests. Both clearing methods do nothing while the flag is down.
 */
package com.hihonor.securitycenter.antivirus.utils;

import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ProcessPathIdUtils {
    public static final int BEHAVIOR_CONTROL_LIST_TYPE = 1;
    public static final int BEHAVIOR_CONTROL_POLICY_TYPE = 2;
    public static final String COMMA = ",";
    private static final int DEFAULT_SIZE = 16;
    public static final String HIGH_RISK_BEHAVIOR_TYPE = "high_risk_behavior_type";
    public static final String LOW_RISK_BEHAVIOR_TYPE = "low_risk_behavior_type";
    public static final String MIDDLE_RISK_BEHAVIOR_TYPE = "middle_risk_behavior_type";
    public static final String RISK_LEVEL_HIGH = "high";
    public static final String RISK_LEVEL_LOW = "low";
    public static final String RISK_LEVEL_MIDDLE = "middle";
    private static final String TAG = "ProcessPathIdUtils";
    /**
     * Holds 2300001 through 2300010, so 2300011 and 2300012, which appear in the default strings,
     * are not members.
     */
    public static final Set<String> SYS_PATH_SET = new HashSet(Arrays.asList("2300001", "2300002", "2300003", "2300004", "2300005", "2300006", "2300007", "2300008", "2300009", "2300010"));
    public static final Set<String> WMS_PATH_SET = new HashSet(Arrays.asList("2100100", "2100101", "2100102", "2100103"));
    public static final Set<String> NMS_PATH_SET = new HashSet(Collections.singletonList("2400001"));
    private static boolean sIsMaliciousDbUpdating = false;
    /**
     * 0 means no file type is remembered; this field and sIsMaliciousDbUpdating are reset together
     * whenever the flag is cleared.
     */
    private static int updateFileType = 0;

    public static class SystemManagerPath {
        public static final String CONTROL_IN_BACKGROUND = "2300008";
        public static final String JOIN_RISK_CONTROL_AND_PROMPT = "2300006";
        public static final String JOIN_RISK_CONTROL_AND_UNINSTALL = "2300005";
        public static final String KILL_APPLICATION_PROCESS = "2300009";
        public static final String PERMISSION_OF_BACKGROUND_DIALOG = "2300003";
        public static final String PERMISSION_OF_INSTALL = "2300012";
        public static final String PERMISSION_OF_NETWORK = "2300002";
        public static final String PERMISSION_OF_NOTIFY = "2300004";
        public static final String PERMISSION_OF_PRIVACY = "2300001";
        public static final String PROMPT_JOIN_RISK_CONTROL_CENTER = "2300007";
        public static final String VIRUS_ENGINE_REPORT = "2300010";
        public static final Set<String> SWITCH_PERMISSIONS = new HashSet(Arrays.asList("2300001", "2300002", "2300003", "2300004"));
        public static final Set<String> DIALOG_PERMISSIONS = new HashSet(Arrays.asList("2300005", "2300006", "2300007"));
        /**
         * DATA_PERMISSIONS is DIALOG_PERMISSIONS plus 2300008, and none of the three sets holds
         * 2300009, 2300010 or 2300012.
         */
        public static final Set<String> DATA_PERMISSIONS = new HashSet(Arrays.asList("2300005", "2300006", "2300007", "2300008"));
    }

    public static class WindowManagerServicePermission {
        public static final String ANOTHER_DIALOG_WITH_BACKGROUND = "2100103";
        public static final String DIALOG_IN_DESKTOP_BACKGROUND = "2100101";
        public static final String DIALOG_IN_LOCK_SCREEN = "2100100";
        public static final String DIALOG_WITH_THREE_PARTY_APPLICATIONS = "2100102";
    }

    public static class NotificationManagerServicePermission {
        public static final String PROHIBIT_TOAST = "2400001";
    }

    private ProcessPathIdUtils() {
    }

    /**
     * Levels 1, 2 and 3 each map to a fixed string, and any other level logs an error and yields
     * an empty string. These are the numbers getDangerLevel returns, so
     * getDefaultPathId(getDangerLevel("middle")) yields the level-2 string.
     */
    public static String getDefaultPathId(int riskLevel) {
        if (riskLevel != 1) {
            if (riskLevel == 2) {
                return "2100100,2100101,2100102,2200105,2200113,2300001,2300002,2300003,2300004,2300006,2300011,2300012";
            }
            if (riskLevel != 3) {
                HwLog.error(TAG, "getDefaultPathId: unknown risk level");
                return "";
            }
            return "2100100,2100101,2100102,2200001,2200002,2200003,2200004,2200005,2200006,2200007,2200008,2200009,2200010,2200011,2200012,2200013,2200014,2200015,2200016,2200101,2200102,2200103,2200104,2200105,2200106,2200107,2200108,2200109,2200110,2200111,2200112,2200113,2200114,2200115,2200116,2300001,2300002,2300003,2300004,2300005,2300009,2300010,2300012,2400001";
        }
        return "2100100,2100101,2100102,2300008,2300010";
    }

    /**
     * Splits on commas with no trimming, so duplicates collapse and String.split drops trailing
     * empty pieces: "2300005,2300005," gives a one-element set. Null or empty input gives an
     * empty, modifiable set.
     */
    public static HashSet<String> convertToPathIdSet(String pathIdStr) {
        HashSet<String> pathSet = new HashSet<>(16);
        if (TextUtils.isEmpty(pathIdStr)) {
            HwLog.error(TAG, "convertToPathIdSet: pathIdStr is null or empty");
            return pathSet;
        }
        pathSet.addAll(Arrays.asList(pathIdStr.split(",")));
        return pathSet;
    }

    /**
     * Returns the first id from the set that is in DIALOG_PERMISSIONS. With more than one such id,
     * HashSet order decides, so "2300005,2300007" may yield either; no match gives an empty
     * string.
     */
    public static String getDialogPathId(String pathIdStr) {
        if (TextUtils.isEmpty(pathIdStr)) {
            HwLog.error(TAG, "getDialogPathId: pathIdStr is null or empty");
            return "";
        }
        Set<String> pathIdSet = convertToPathIdSet(pathIdStr);
        for (String pathId : pathIdSet) {
            if (SystemManagerPath.DIALOG_PERMISSIONS.contains(pathId)) {
                return pathId;
            }
        }
        return "";
    }

    /**
     * While the flag is up, the first call records actionFileType, and a later call with that same
     * type clears both the flag and the record. Calls with other types change nothing. Example:
     * after setDbStatusUpdating, initDbStatus(4) records 4, initDbStatus(6) is ignored, and
     * initDbStatus(4) clears.
     */
    public static void initDbStatus(int actionFileType) {
        if (!isDbUpdateStatus()) {
            return;
        }
        if (updateFileType == 0) {
            updateFileType = actionFileType;
        } else if (actionFileType == updateFileType) {
            sIsMaliciousDbUpdating = false;
            updateFileType = 0;
        }
    }

    public static boolean isDbUpdateStatus() {
        return sIsMaliciousDbUpdating;
    }

    /**
     * A plain substring test for 2300010 on the whole string, with no splitting into ids.
     */
    public static boolean isReportVirus(String appId) {
        if (TextUtils.isEmpty(appId)) {
            HwLog.error(TAG, "isReportVirus: pathIdStr is null or empty");
            return false;
        }
        return appId.contains("2300010");
    }

    /**
     * Clears only when actionFileType differs from the recorded type, the opposite test to
     * initDbStatus. Example: with 4 recorded, setDbStatusNotUpdate(4) keeps the flag up and
     * setDbStatusNotUpdate(7) clears it. With nothing recorded, any nonzero type clears it.
     */
    public static void setDbStatusNotUpdate(int actionFileType) {
        if (!isDbUpdateStatus()) {
            return;
        }
        if (actionFileType != updateFileType) {
            sIsMaliciousDbUpdating = false;
            updateFileType = 0;
        }
    }

    /**
     * Types 303, 305, 313 and 323 count whatever virusName is. Type 314 counts only when virusName
     * equals HIGH_RISK_BEHAVIOR_TYPE, so a 314 entry carrying the low or middle constant returns
     * false.
     */
    public static boolean isBelongToVirus(ScanResultEntity entity) {
        if (entity == null) {
            return false;
        }
        int type = entity.type;
        if (type == 303 || type == 305 || type == 323 || type == 313) {
            return true;
        }
        return type == 314 && TextUtils.equals(entity.virusName, HIGH_RISK_BEHAVIOR_TYPE);
    }

    public static void setDbStatusUpdating() {
        sIsMaliciousDbUpdating = true;
    }

    /**
     * Matching is case-sensitive: "low", "middle" and "high" give 1, 2 and 3, while "High",
     * unknown text, null or empty give 0.
     */
    public static int getDangerLevel(String riskLevel) {
        int dangerLevel = 0;
        if (TextUtils.isEmpty(riskLevel)) {
            return 0;
        }
        switch (riskLevel) {
            case "low":
                dangerLevel = 1;
                break;
            case "middle":
                dangerLevel = 2;
                break;
            case "high":
                dangerLevel = 3;
                break;
            default:
                break;
        }
        return dangerLevel;
    }
}
