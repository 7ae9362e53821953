/*
 * Reports antivirus scan findings to the OS security diagnose service through
 * HwSecurityDiagnoseManager, either as threat messages or as one safe message. Every send method
 * returns at once while IS_ABROAD is true. A threat message carries the fixed id, state bytes and
 * NAME, plus a text made of a level prefix and a package name. A safe message carries STP_SAFE and
 * an empty text. sendFreeTimeScanInfo takes a scan map keyed by risk type and chooses between one
 * safe message and per-entity threat messages. sendThreatenInfo decides each entity's prefix from
 * its type, or sends nothing for that entity.
 */
package com.hihonor.securitycenter.antivirus.secos;

import android.text.TextUtils;

import com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * secos管理类.
 *
 */
public class SecurityDiagnoseManager {
    /**
     * secos名称字符串.
     */
    public static final String NAME = "pha";
    /**
     * 唯一标识.
     */
    public static final int ROOT_SEC_ID = 4;
    /**
     * 版本.
     */
    public static final byte VERSION = 0;
    /**
     * 安全状态.
     */
    public static final byte STP_SAFE = 0;
    /**
     * 可信任状态.
     */
    public static final byte STP_CREDIBLE = 1;
    /**
     * 风险状态.
     */
    public static final byte STP_RISK = 1;
    /**
     * 高风险apk.
     */
    private static final String LEVEL_VIRUS = "level:critical,apk:";
    /**
     * 风险apk.
     */
    private static final String LEVEL_RISK = "level:risk,apk:";
    private static final String TAG = "SecurityDiagnoseManager";

    /**
     * Read once when the class loads and not read again, so every later call sees the same region
     * decision.
     */
    private static final boolean IS_ABROAD = AntiVirusTools.isAbroad();

    /**
     * Private so the class is used only through its static methods.
     */
    private SecurityDiagnoseManager() {

    }

    /**
     * 是否是风险行为.
     *
     * @param entity entity
     * @return boolean
     */
    public static boolean isRiskBehaviorEntry(ScanResultEntity entity) {
        // Public entry to isRiskBehavior: true only when the entity's virusName is one of the two
        // behavior labels.
        return isRiskBehavior(entity);
    }

    /**
     * 发送扫描的风险结果到os.
     *
     * @param mapInfo 扫描结果
     */
    public static void sendFreeTimeScanInfo(HashMap<Integer, List<ScanResultEntity>> mapInfo) {
        if (IS_ABROAD) {
            return;
        }
        // A null map counts as "no findings" and is reported as safe.
        if (mapInfo == null) {
            sendThreatenSafe();
            return;
        }

        // Keys 323, 305, 303 and 313 count with their whole list. Key 314 counts only for entities
        // that pass isRiskBehavior. An absent key gives an empty list.
        List<ScanResultEntity> resultList = getFreeRiskData(mapInfo, 323);
        List<ScanResultEntity> feedbackList = getFreeRiskData(mapInfo, 305);
        List<ScanResultEntity> cloudHighList = getFreeRiskData(mapInfo, 303);
        List<ScanResultEntity> addList = getFreeRiskData(mapInfo, 313);
        List<ScanResultEntity> behaviorList =
                getFreeBehaviorData(mapInfo);

        // Example: the map {314: [entity whose virusName is "x"]} has every list empty after
        // filtering, so a safe message is sent even though the map itself is not empty.
        if (resultList.isEmpty()
                && feedbackList.isEmpty()
                && cloudHighList.isEmpty()
                && addList.isEmpty()
                && behaviorList.isEmpty()) {
            sendThreatenSafe();
        } else {
            // Every entity under every key is handed to sendThreatenInfo, which applies its own
            // type and behavior checks per entity. No safe message is sent from this branch.
            for (Map.Entry<Integer, List<ScanResultEntity>> entry : mapInfo.entrySet()) {
                int riskType = entry.getKey();
                List<ScanResultEntity> resultEntries = entry.getValue();

                for (ScanResultEntity info : resultEntries) {
                    sendThreatenInfo(info);
                }

                // Logs one line per key with the size of that key's unfiltered list.
                HwLog.info(TAG, "riskType = " + riskType + ",,"
                        + "resultList:" + resultEntries.size());
            }
        }

    }

    /**
     * 发送风险行为.
     *
     * @param packageName 包名
     */
    public static void sendRiskThreatenInfo(String packageName) {
        if (IS_ABROAD) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // For example, "com.example.app" becomes "level:risk,apk:com.example.app".
        String leverAndApk = LEVEL_RISK + packageName;
        // An exception from the OS service is caught and only logged, so the caller never sees it.
        try {
            HwSecurityDiagnoseManager.getInstance().sendThreatenInfo(
                    ROOT_SEC_ID, STP_RISK, STP_CREDIBLE, VERSION, SecurityDiagnoseManager.NAME, leverAndApk);
        } catch (Exception e) {
            HwLog.error(TAG, "sendBehaviorThreatenInfo: failed");
        }

    }

    /**
     * 发送恶意信息疑似恶意信息到os.
     *
     * @param midCloudScanEntity 扫描实体
     */
    public static void sendThreatenInfo(ScanResultEntity midCloudScanEntity) {
        if (IS_ABROAD) {
            return;
        }
        // A null entity, or one marked as an uninstalled apk, sends nothing.
        if (midCloudScanEntity == null || midCloudScanEntity.isUninstalledApk) {
            return;
        }
        // 50 is only the initial capacity; the builder grows for longer package names.
        StringBuilder apkInfo = new StringBuilder(50);
        // Types 303, 313 and 323 map to the risk prefix, and 305 maps to the critical prefix. Type
        // 314 maps to the risk prefix only with a behavior virusName. Any other type returns
        // without sending. Example: type 305 with package p gives "level:critical,apk:p".
        switch (midCloudScanEntity.type) {
            case 303:
            case 323:
                apkInfo.append(LEVEL_RISK);
                break;
            case 305:
                apkInfo.append(LEVEL_VIRUS);
                break;
            case 314:
                String name = midCloudScanEntity.virusName;
                // Same test as isRiskBehavior, written inline; other 314 entries are not reported.
                if (!TextUtils.equals(name, "high_risk_behavior_type") &&
                        !TextUtils.equals(name, "middle_risk_behavior_type")) {
                    return;
                }
                apkInfo.append(LEVEL_RISK);
                break;
            case 313:
                apkInfo.append(LEVEL_RISK);
                break;
            default:
                return;
        }
        apkInfo.append(midCloudScanEntity.getPackageName());
        String sendMsg = apkInfo.toString();
        try {
            HwLog.info(TAG, "send threat info to os " + sendMsg);
            // The state byte is STP_RISK for both levels; the level is carried only in the text.
            HwSecurityDiagnoseManager.getInstance().
                    sendThreatenInfo(ROOT_SEC_ID, STP_RISK, STP_CREDIBLE, VERSION, SecurityDiagnoseManager.NAME, sendMsg);
        } catch (Exception e) {
            HwLog.error(TAG, "send threat inforamtion exception occurs");
        }
    }

    /**
     * 发送疑似恶意信息到os.
     *
     * @param packageName 包名
     */
    public static void sendThreatenInfoFromAI(String packageName, int securityType) {
        if (IS_ABROAD) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String leverAndApk = LEVEL_RISK + packageName;
        HwLog.info(TAG, "send threat info from AI to os " + packageName);
        // Builds the same risk-level text as sendRiskThreatenInfo from the package name alone.
        HwSecurityDiagnoseManager.getInstance().sendThreatenInfo(
                ROOT_SEC_ID, STP_RISK, STP_CREDIBLE, VERSION, SecurityDiagnoseManager.NAME, leverAndApk);
    }

    /**
     * Reads only key 314 and keeps entities whose virusName is one of the two behavior labels. An
     * absent key gives an immutable empty list.
     */
    private static List<ScanResultEntity> getFreeBehaviorData(Map<Integer, List<ScanResultEntity>> mapInfo) {
        List<ScanResultEntity> resultList = mapInfo.get(314);
        return resultList == null ? Collections.emptyList() :
                resultList.stream().filter(val -> isRiskBehavior(val)).
                        collect(Collectors.toList());
    }

    /**
     * Returns the map's own list object when the key is present, otherwise an immutable empty
     * list.
     */
    private static List<ScanResultEntity> getFreeRiskData(Map<Integer, List<ScanResultEntity>> mapInfo,
                                                          int risk) {
        List<ScanResultEntity> addList = mapInfo.get(risk);
        return addList == null ? Collections.emptyList() : addList;
    }

    /**
     * TextUtils.equals handles null, so a null virusName gives false; the item itself must be
     * non-null.
     */
    private static boolean isRiskBehavior(ScanResultEntity item) {
        return TextUtils.equals(item.virusName, "high_risk_behavior_type")
                || TextUtils.equals(item.virusName, "middle_risk_behavior_type");
    }

    /**
     * Signals "no threats" with STP_SAFE and an empty text; failures are only logged.
     */
    private static void sendThreatenSafe() {
        if (IS_ABROAD) {
            return;
        }

        try {
            HwSecurityDiagnoseManager.getInstance().
                    sendThreatenInfo(ROOT_SEC_ID, STP_SAFE, STP_CREDIBLE, VERSION, SecurityDiagnoseManager.NAME, "");
        } catch (Exception e) {
            HwLog.error(TAG, "send threat safe msg error occurs");
        }

    }

}
