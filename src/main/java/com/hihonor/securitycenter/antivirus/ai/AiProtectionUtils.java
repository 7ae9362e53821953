/*
 * Helpers for the AI malware protection feature: gating checks, lookups of stored detection
 * results, string resource lookups and reporting. Detections go in through
 * moveAppToRiskControlCenter or reportToRiskControlCenter, which hand MaliInfoBean records tagged
 * "ai_detect" to MaliciousAppManager. getAiNotRestrictedAppRiskType reads those records back and
 * turns their category bits into a detect type. checkIfNotify and notifyVirusToUi share
 * AiNotifyControl state: notifyVirusToUi records the pid it warns about, so a later checkIfNotify
 * for that pid returns false. A second store, the ai_virus_cache_result preferences, keeps
 * per-package flag unions that recordAiVirusIfNeeded writes and removeAiResultIfNeed clears.
 */
package com.hihonor.securitycenter.antivirus.ai;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.helper.SystemHelper;
import app.log2.Logger2;
import platform.PlatformInfo;
import app.risk.MaliciousAppManager;
import app.user2.UserHandleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AiProtectionUtils {
    /**
     * Name of the preferences file that both recordAiVirusIfNeeded and removeAiResultIfNeed open.
     */
    public static final String AI_RESULT_FOR_OVERSEA = "ai_virus_cache_result";

    public static final int AVERAGE_INSTALL_PACKAGE = 60;

    /**
     * Chunk size in bytes for the read loop in parseString; a longer input is read in several
     * passes.
     */
    private static final int READING_SIZE = 1024;

    private static final String TAG = "AiProtectionUtils";

    /**
     * Upper bound on how many category bits getAiDetectTypeByCategory inspects.
     */
    private static final int MAX_AI_DETECT_TYPE = AiProtectionConfig.TYPE_END;

    /**
     * The three tables are parallel: one index gives a type's name, its result text and its
     * suggestion, and index 0 is the safe status. Each table is indexed only through
     * checkMaliciousType, so a type outside its accepted range uses TYPE_DEFAULT's entry.
     */
    private static final int[] MALICIOUS_RESOURCE_TYPE = new int[]{R.string.antivus_safe_status, R.string.malicious_type_payment, R.string.malicious_type_expense,
            R.string.malicious_type_remote, R.string.malicious_type_privacy, R.string.malicious_type_spread,
            R.string.malicious_type_system, R.string.malicious_type_fraud, R.string.malicious_type_rogue};

    private static final int[] RISK_RESOURCE_TYPE = new int[]{R.string.antivus_safe_status, R.string.malicious_payment_result, R.string.malicious_expense_result,
            R.string.malicious_remote_result, R.string.malicious_privacy_result, R.string.malicious_spread_result,
            R.string.malicious_system_result, R.string.malicious_fraud_result, R.string.malicious_rogue_result};

    private static final int[] MALICIOUS_RISK_MESSAGE_RESOURCE = new int[]{R.string.antivus_safe_status, R.string.riskcontrol_payment_suggestion, R.string.riskcontrol_expense_suggestion,
            R.string.riskcontrol_remote_suggestion, R.string.riskcontrol_privacy_suggestion, R.string.riskcontrol_spread_suggestion,
            R.string.riskcontrol_system_suggestion, R.string.riskcontrol_fraud_suggestion, R.string.riskcontrol_rogue_suggestion};

    private AiProtectionUtils() {
    }

    /**
     * Decides whether the app behind uid/pid should be warned. The checks run in order and any
     * failure returns false: feature supported, control switch on, package has a non-secure AI
     * detection, pid not warned yet. It then returns true when the un-notified list is empty or
     * does not hold this package. A package that can't be resolved (null) counts as TYPE_SECURE
     * and so returns false.
     */
    public static boolean checkIfNotify(int uid, int pid) {
        String pkgName;
        Context context = SystemUtils.appContext;
        if (context == null || !isSupport()) {
            return false;
        }
        pkgName = AppInfoHelper.getCallerPackageName(context, uid, pid);
        if (!AiProtectionSharedPreUtils.getAiProtectionControlSwitchFlag(context)) {
            return false;
        }
        if (getAiNotRestrictedAppRiskType(pkgName) == AiProtectionConfig.TYPE_SECURE) {
            return false;
        }
        // notifyVirusToUi adds the pid to this set, so a process it has already warned about is
        // not picked again here.
        if (AiNotifyControl.getInstance(context).containsNotifiedVirus(pid)) {
            return false;
        }
        return AiNotifyControl.getInstance(context).isUnNotifyVirusEmpty()
                || !AiNotifyControl.getInstance(context).containsUnNotifyVirus(pkgName);
    }

    /**
     * True when MaliciousAppManager returns at least one record for the package with query
     * argument 1. An empty or null name returns false without running the query.
     */
    public static boolean checkIfRestricted(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "check if restricted pkg is null");
            return false;
        }
        List<MaliInfoBean> infoBeanList = MaliciousAppManager.getInstance().queryMaliAppInfoByPkg(1, pkgName);
        return !infoBeanList.isEmpty();
    }

    /**
     * Keeps riskType when it lies in TYPE_SECURE..TYPE_END inclusive and maps any other value to
     * TYPE_DEFAULT. The resource tables above are indexed with this result.
     */
    public static int checkMaliciousType(int riskType) {
        if (riskType > AiProtectionConfig.TYPE_END || riskType < AiProtectionConfig.TYPE_SECURE) {
            HwLog.error(TAG, "checkMaliciousType error, reset default, error = " + riskType);
            return AiProtectionConfig.TYPE_DEFAULT;
        }
        return riskType;
    }

    // The detect type is the 1-based position of the lowest set bit in category, 0 if none.
    private static int getAiDetectTypeByCategory(int category) {
        int weight = 0;
        int type = 0;

        // Only the lowest MAX_AI_DETECT_TYPE bits are tested, so a category whose set bits all lie
        // above them yields 0. Example: category 6 (binary 110) skips bit 0, matches bit 1 and
        // gives type 2.
        while (weight < MAX_AI_DETECT_TYPE) {
            if (((category >> weight) & 1) == 1) {
                type = weight + 1;
                break;
            }
            weight++;
        }

        HwLog.info(TAG, "getAiDetectTypeByCategory is " + type);
        return type;
    }

    /**
     * Scans the package's MaliciousAppManager records (query argument -1) and returns the detect
     * type of the first "ai_detect" record whose restrictStatus is non-zero. Null entries, records
     * from other sources and records with restrictStatus 0 are skipped. With no match, or with a
     * null package, the result is TYPE_SECURE.
     */
    private static int getAiNotRestrictedAppRiskType(String pkgName) {
        if (pkgName == null) {
            return AiProtectionConfig.TYPE_SECURE;
        }
        List<MaliInfoBean> infoBeans = MaliciousAppManager.getInstance().queryMaliAppInfoByPkg(-1, pkgName);
        if (!infoBeans.isEmpty()) {
            for (int i = 0; i < infoBeans.size(); i++) {
                MaliInfoBean bean = infoBeans.get(i);
                if (bean != null && "ai_detect".equals(bean.reportSource)) {
                    HwLog.info(TAG, pkgName + " bean.restrictStatus is " + bean.restrictStatus);
                    if (bean.restrictStatus != 0) {
                        HwLog.info(TAG, "getAiNotRestrictedAppRiskType is " + bean.category);
                        return getAiDetectTypeByCategory(bean.category);
                    }
                }
            }
        }
        return AiProtectionConfig.TYPE_SECURE;
    }

    /**
     * Returns the first active device-admin component that belongs to packageName. It returns null
     * when the context, the name, the service or the admin list is missing, or when no admin
     * matches.
     */
    public static ComponentName getCurrentComponent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        // "device_policy" is the value of Context.DEVICE_POLICY_SERVICE.
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService("device_policy");
        if (devicePolicyManager == null) {
            return null;
        }
        List<ComponentName> administrators = devicePolicyManager.getActiveAdmins();
        if (administrators == null) {
            return null;
        }
        Iterator<ComponentName> it = administrators.iterator();
        while (it.hasNext()) {
            ComponentName component = it.next();
            if (component.getPackageName().equals(packageName)) {
                return component;
            }
        }
        return null;
    }

    /**
     * Returns "" when there is no context; otherwise it returns the localized type name from
     * MALICIOUS_RESOURCE_TYPE.
     */
    public static String getMaliciousNameByType(Context context, int type) {
        if (context == null) {
            return "";
        }
        return context.getString(MALICIOUS_RESOURCE_TYPE[checkMaliciousType(type)]);
    }

    /**
     * Same pattern as getMaliciousNameByType, but reads the result text table.
     */
    public static String getMaliciousRiskByType(Context context, int type) {
        if (context == null) {
            return "";
        }
        return context.getString(RISK_RESOURCE_TYPE[checkMaliciousType(type)]);
    }

    /**
     * Returns a string resource id rather than text, so the caller resolves it with its own
     * Context.
     */
    public static int getMaliciousRiskMessage(int type) {
        return MALICIOUS_RISK_MESSAGE_RESOURCE[checkMaliciousType(type)];
    }

    public static String getProductName() {
        return SystemPropertiesEx.get("ro.product.model", "");
    }

    /**
     * The patch version property is used when it is set; otherwise the build display id is used,
     * and when both are missing the result is "".
     */
    public static String getProductVersion() {
        String value = SystemPropertiesEx.get("mscw.hnouc.patch.version", "");
        if (TextUtils.isEmpty(value)) {
            return SystemPropertiesEx.get("ro.build.display.id", "");
        }
        return value;
    }

    /**
     * Only the exact value "true" of ro.config.aiprotection enables the feature; any other value,
     * or an unset property, returns false.
     */
    public static boolean isPlatformSupported() {
        String value = SystemPropertiesEx.get("ro.config.aiprotection", "");
        if (!TextUtils.isEmpty(value)) {
            return value.equals("true");
        }

        PlatformInfo.getPlatformName();
        return false;
    }

    /**
     * A package counts as preinstalled when either check reports a system app: the AppInfo2 lookup
     * (which also matches uninstalled packages) or AppInfoHelper.isSystemApp.
     */
    private static boolean isPreApp(String pkgName) {
        AppInfoHelper helper = AppInfoHelper.getInstance();
        AppInfo2 appInfo = helper.getAppInfo(PackageManager.MATCH_UNINSTALLED_PACKAGES, pkgName);
        return (appInfo != null ? appInfo.isSystemApp() : false)
                || helper.isSystemApp(pkgName);
    }

    /**
     * All three conditions must hold: the platform property, the cloud switch kept in preferences,
     * and running as the system user. checkIfNotify, the warning service and AiReportInfo all use
     * this as their first gate.
     */
    public static boolean isSupport() {
        if (!isPlatformSupported()) {
            HwLog.error(TAG, "AI is not supported, current platform is:" + PlatformInfo.getPlatformName());
            return false;
        }
        if (!AiProtectionSharedPreUtils.getAiProtectionCloudSwitchFlag(SystemUtils.appContext)) {
            return false;
        } else {
            return UserHandleUtils.isSystemUser();
        }
    }

    /**
     * Reports one "ai_detect" record for the package. A TYPE_SECURE result uses status 0 and
     * leaves restriction alone; any other type uses status 4 and also marks the package
     * restricted.
     */
    public static void moveAppToRiskControlCenter(String pkgName, int riskType) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "moveAppToRiskControlCenter: pkgName is empty");
            return;
        }
        List<MaliInfoBean> maliInfoList = new ArrayList<>(1);
        MaliciousAppManager manager = MaliciousAppManager.getInstance();
        if (manager == null) {
            return;
        }
        int status = riskType == AiProtectionConfig.TYPE_SECURE ? 0 : 4;
        maliInfoList.add(new MaliInfoBean(pkgName, "ai_detect", status, riskType, 1, 0, 0, 0));
        manager.reportInfoBeans(maliInfoList);
        if (riskType != AiProtectionConfig.TYPE_SECURE) {
            manager.setRestricted(pkgName, true);
        }
    }

    /**
     * Starts AiProtectionWarningService with the package and its detect type, but only when the
     * package has a non-secure AI detection. The pid is recorded before the start, which makes
     * checkIfNotify reject later calls for the same process. The bundle always carries needReport
     * false.
     */
    public static void notifyVirusToUi(Context context, int uid, int pid) {
        if (context == null) {
            return;
        }

        String pkgName = AppInfoHelper.getCallerPackageName(context, uid, pid);
        int riskType = getAiNotRestrictedAppRiskType(pkgName);
        if (riskType == AiProtectionConfig.TYPE_SECURE) {
            return;
        }
        AiNotifyControl.getInstance(context).addNotifiedVirus(pid);
        Bundle data = new Bundle();
        data.putString("ApkPkg", pkgName);
        data.putInt("type", riskType);
        data.putBoolean("needReport", false);
        // Setting both the explicit class and this app's package routes the intent only to this
        // app's service. The action is what onStartCommand checks before it reads the extras.
        Intent intent = new Intent("com.hihonor.systemmanager.action.VIRUS_AI_NOTIFY");
        intent.setClass(context, AiProtectionWarningService.class);
        intent.setPackage(context.getPackageName());
        intent.putExtras(data);
        context.startService(intent);
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8. Returns null for a null stream
     * or on a read or decode error. The stream is closed in every case, so the caller must not use
     * it afterwards.
     */
    public static String parseString(InputStream is) {
        ByteArrayOutputStream baos = null;

        if (is == null) {
            return null;
        }
        byte[] buffer = new byte[READING_SIZE];
        try {
            baos = new ByteArrayOutputStream();
            while (true) {
                int temp = is.read(buffer);
                // read returns -1 at the end of the stream; every other count is appended as it
                // arrives.
                if (temp == -1) {
                    break;
                }
                baos.write(buffer, 0, temp);
            }
            HwLog.info(TAG, "String: " + baos.toString("UTF-8"));
            return baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            HwLog.error(TAG, "parse json string UnsupportedEncodingException: " + e.getMessage());
            return null;
        } catch (IOException e) {
            HwLog.error(TAG, "parse json string IOException: " + e.getMessage());
            return null;
        } finally {
            try {
                is.close();
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                HwLog.error(TAG, "parse json string IOException: " + e.getMessage());
            }
        }
    }

    /**
     * Keeps a running per-package union of flag bits in the ai_virus_cache_result preferences.
     * Type 0 clears the entry. Types outside flagBits and preinstalled apps are skipped.
     */
    public static void recordAiVirusIfNeeded(String pkgName, int riskType) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "record ai virus pkg is null");
            return;
        }

        // RISK_FLAGS maps a risk type to its flag bit, and the clone leaves the shared table
        // unchanged. riskType must be a valid index into it, so negative or too-large types are
        // dropped before any storage is touched.
        int[] typeArray = MaliciousAppManager.RISK_FLAGS.clone();
        if (riskType < 0 || riskType >= typeArray.length) {
            HwLog.info(TAG, pkgName + " illegal type, abort the report" + riskType);
            return;
        }

        // Recording only happens when SystemHelper.isNotOptb156() is true. removeAiResultIfNeed
        // uses the same check to choose between the preferences store and the content provider.
        if (!SystemHelper.isNotOptb156()) {
            return;
        }

        if (isPreApp(pkgName)) {
            HwLog.info(TAG, " found preInstall app" + pkgName + " abort the report");
            return;
        }

        Context context = SystemUtils.appContext;
        // The file is reloaded to pick up writes made by other processes.
        SharedPreferences preferences = context.getSharedPreferences(AI_RESULT_FOR_OVERSEA, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        int reportType = typeArray[riskType];
        // Type 0 removes the package's entry instead of storing a flag. commit writes the change
        // before the method returns.
        if (riskType == 0) {
            HwLog.info(TAG, " found white app" + pkgName + ", clear the previous result");
            editor.remove(pkgName);
            editor.commit();
            return;
        }
        HwLog.info(TAG, "record AI result to SharedPreferences, pkg:" + pkgName + ", riskType:" + riskType);
        Map<String, ?> map = preferences.getAll();
        if (map.containsKey(pkgName)) {
            HwLog.info(TAG, "found previous result pkg : " + pkgName + ", just add it");
            Object type = map.get(pkgName);
            // A stored value that is not an Integer is ignored and replaced by the new flag alone.
            if (type instanceof Integer) {
                // The new value is OR-ed into the stored one. Example: stored 1 and
                // typeArray[riskType] 4 give 5.
                reportType |= ((Integer) type).intValue();
            }
        }

        // commit writes to disk before returning, so a reader that reloads the file in another
        // process sees the new value.
        editor.putInt(pkgName, reportType);
        editor.commit();
    }

    /**
     * Clears the package's AI result from whichever store the build uses. When isNotOptb156 is
     * true that is the preferences file; otherwise it is the "ai_detect" rows in the malicious-app
     * content provider. Empty names are ignored.
     */
    public static void removeAiResultIfNeed(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "removeAiResultIfNeed: error when removed, pkg is not exist");
            return;
        }
        boolean isOversea = SystemHelper.isNotOptb156();
        if (isOversea) {
            HwLog.info(TAG, " abroad version, remove ai result when app had been uninstalled");
            Context context = SystemUtils.appContext;
            SharedPreferences preferences = context.getSharedPreferences(AI_RESULT_FOR_OVERSEA, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(pkgName);
            // apply queues the write in the background, unlike the commit that
            // recordAiVirusIfNeeded uses.
            editor.apply();
        } else {
            Context context = SystemUtils.appContext;
            Uri mUri = Uri.parse("content://com.hihonor.systemmanager.MaliDataProvider/mali_app_info");
            String[] mWhereArgs;
            mWhereArgs = new String[]{pkgName, "ai_detect"};
            if (context == null) {
                return;
            }
            try {
                ContentResolver resolver = context.getContentResolver();
                // Only rows whose app_id is the package and whose report_source is "ai_detect" are
                // deleted; records from other sources for the same app stay. Provider errors are
                // logged, not thrown.
                resolver.delete(mUri, "app_id=? and report_source=?", mWhereArgs);
            } catch (IllegalArgumentException | SQLException e) {
                Logger2.logError("MaliciousDBHelper", "bulkInsertComm: occur ex");
            }
        }
    }

    /**
     * Works like moveAppToRiskControlCenter with a non-secure type: the record always carries
     * status 4, but the package is not marked restricted.
     */
    public static void reportToRiskControlCenter(String pkgName, int riskType) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "reportToRiskControlCenter: pkgName is empty");
            return;
        } else {
            List<MaliInfoBean> maliInfoList = new ArrayList<>(1);
            MaliciousAppManager manager = MaliciousAppManager.getInstance();
            if (manager == null) {
                return;
            }
            maliInfoList.add(new MaliInfoBean(pkgName, "ai_detect", 4, riskType, 1, 0, 0, 0));
            manager.reportInfoBeans(maliInfoList);
            return;
        }
    }
}
