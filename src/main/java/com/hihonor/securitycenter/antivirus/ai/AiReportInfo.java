/*
 * Collects the fields of one AI detection report into an ordered string map. The constructor fills
 * the map only when three conditions hold: the feature is supported, the app's malicious type
 * isn't TYPE_SECURE, and the package name is non-null; otherwise the map stays empty. The fields
 * come from MaliciousAppInfo, from device properties through AiProtectionUtils, and from
 * ArtificialIntelligenceManager's engine statistics JSON when that is present. getReportInfo hands
 * out the live map.
 */
package com.hihonor.securitycenter.antivirus.ai;

import app.process.ProcessUtil;

import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AiReportInfo {
    /**
     * Initial capacity of the map, not a limit on how many fields it holds.
     */
    private static final int REPORT_ITEM_NUM = 32;
    private static final String TAG = "AiReportInfo";
    /**
     * LinkedHashMap keeps insertion order, so readers see the fields in the order initReport adds
     * them.
     */
    public LinkedHashMap<String, String> mValueMap;

    /**
     * A null appInfo throws IllegalArgumentException before the map is created.
     */
    public AiReportInfo(MaliciousAppInfo appInfo) {
        if (appInfo == null) {
            throw new IllegalArgumentException("appInfo can't be null");
        }
        this.mValueMap = new LinkedHashMap<>(REPORT_ITEM_NUM);
        initReport(appInfo);
    }

    private void addBasicInfo(MaliciousAppInfo appInfo) {
        this.mValueMap.put("ApkName", appInfo.getPkgTitle());
        this.mValueMap.put("ApkVer", appInfo.getApkVer());
        this.mValueMap.put("ApkFileSize", String.valueOf(appInfo.getPackageSize()));
        this.mValueMap.put("RecordTime", String.valueOf(appInfo.getFoundTime()));
        this.mValueMap.put("Device", AiProtectionUtils.getProductName());
        this.mValueMap.put("RomVer", AiProtectionUtils.getProductVersion());
        this.mValueMap.put("DynRes", String.valueOf(appInfo.getAppMaliciousType()));
        this.mValueMap.put("UsrRes", String.valueOf(appInfo.getUserResp()));
        this.mValueMap.put("extraInfo", String.valueOf(appInfo.getAppExtraInfo()));
        this.mValueMap.put("ApkSha1", appInfo.getAppSha1());
        this.mValueMap.put("ApkSha256", appInfo.getAppSha256());
        this.mValueMap.put("ApkMD5", appInfo.getAppMd5());
        this.mValueMap.put("CertMD5", appInfo.getAppCertMd5());
        this.mValueMap.put("StaticRes", appInfo.getAppStaticRes());
        this.mValueMap.put("Source", appInfo.getAppSource());
    }

    private void initReport(MaliciousAppInfo appInfo) {
        if (AiProtectionUtils.isSupport()) {
            int maliciousType = appInfo.getAppMaliciousType();
            int secureType = AiProtectionConfig.TYPE_SECURE;
            if (maliciousType != secureType) {
                // The process check only chooses which line is logged; both branches build the
                // same report.
                if (ProcessUtil.isMainProcess()) {
                    HwLog.info(TAG, " now in isUiProcess");
                } else {
                    HwLog.info(TAG, " now in isServiceProcess");
                }
                String pkgName = appInfo.getPkgName();
                if (pkgName != null) {
                    this.mValueMap.put("ApkPkg", pkgName);
                    this.mValueMap.put("result", String.valueOf(1));
                    addBasicInfo(appInfo);
                    String statisticsInfo = ArtificialIntelligenceManager.getInstance().getServiceStatistics();
                    // With no statistics, the engine and hook version fields are left out.
                    // key_hash and the extra map are still added, and the method returns there.
                    if (TextUtils.isEmpty(statisticsInfo)) {
                        // key_hash is the certificate hash, or the SHA-1 when the certificate hash
                        // is empty.
                        this.mValueMap.put("key_hash", TextUtils.isEmpty(appInfo.getAppCertHash()) ? appInfo.getAppSha1() : appInfo.getAppCertHash());
                        SerializableMap serializableMap = appInfo.getMapSerializable();
                        if (serializableMap != null && serializableMap.getMap() != null) {
                            // Every value is cast to String, so the extra map must hold only
                            // strings. A key that is already present keeps its position but takes
                            // the new value.
                            for (Map.Entry<String, Object> entry : serializableMap.getMap().entrySet()) {
                                this.mValueMap.put(entry.getKey(), (String) entry.getValue());
                            }
                            return;
                        }
                        return;
                    }
                    // getString throws when a key is missing, so fields put before that key stay
                    // and the rest of this block is skipped.
                    try {
                        JSONObject jsonObj = new JSONObject(statisticsInfo);
                        this.mValueMap.put("engineName", jsonObj.getString("aiEngine"));
                        this.mValueMap.put("Modelver", jsonObj.getString("aiModelVersion"));
                        this.mValueMap.put("EngineSDKVer", jsonObj.getString("aiSDKVersion"));
                    } catch (JSONException e) {
                        HwLog.error(TAG, "statistics json parse error: " + e.getMessage());
                    }
                    // The version is parsed separately, so a missing behaviorCollectorVersion does
                    // not lose the engine fields, and a failed engine block does not lose the
                    // version.
                    try {
                        String behaviorCollectorVersion = new JSONObject(statisticsInfo).getString("behaviorCollectorVersion");
                        this.mValueMap.put("HookVer", behaviorCollectorVersion);
                    } catch (JSONException e) {
                        HwLog.error(TAG, "get behavior version error: " + e.getMessage());
                    }
                    this.mValueMap.put("key_hash", TextUtils.isEmpty(appInfo.getAppCertHash()) ? appInfo.getAppSha1() : appInfo.getAppCertHash());
                    SerializableMap serializableMap = appInfo.getMapSerializable();
                    if (!(serializableMap == null || serializableMap.getMap() == null)) {
                        Map<String, Object> map = serializableMap.getMap();
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            this.mValueMap.put(entry.getKey(), (String) entry.getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the map itself, not a copy, so any change the caller makes shows up in this object.
     */
    public LinkedHashMap<String, String> getReportInfo() {
        HwLog.info(TAG, "getReportInfo " + this.mValueMap);
        return this.mValueMap;
    }
}
