/*
 * Answers a caller's request for virus-list or Wi-Fi threat data, chosen by module name.
 * getResultBundle finds the calling app from the Binder calling uid. It starts a bundle holding
 * that package, a success code and the call time. Module data from HwVirusSupporter is added only
 * when HwKitAssistantManager confirms the caller holds the access permission. The resulting
 * bundle, with or without data, is then reported through HwVirusDataReporter and returned. The uid
 * and permission check reflect a remote caller only while a Binder call is being handled.
 */
package com.hihonor.securitycenter.antivirus.securitynet;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

/**
 * 权限管理类.
 *
 */
public class HsmKitPermissionManager {
    private static final String TAG = "HsmKitPermissionManager";

    private static final String SEC_KIT_BD_PARA_PKG = "package";

    private static final String SEC_KIT_BD_PARA_API = "apiName";

    private static final String SEC_KIT_BD_PARA_VER = "version";

    private static final String SEC_KIT_BD_PARA_RES = "result";

    private static final String SEC_KIT_BD_PARA_CAL = "callTime";

    private static final String SEC_KIT_BD_PARA_OPR = "operator";

    private static final String SEC_KIT_BD_PARA_NET = "networkType";

    private static final String SEC_KIT_BD_PARA_COS = "costTime";

    private static final String SEC_KIT_BD_PARA_APPID = "appid";

    private static final String GET_VIRUS_APP_LIST = "getVirusAppList";

    private static final String GET_CURRENT_WIFI_THREAT_STATUS = "getCurrentWifiThreatStatus";

    private static final int SEC_KIT_BD_VAL_DEF_RES = -1;

    private static final int SEC_KIT_BD_VAL_SUCC_RES = 0;

    private static final String SEC_KIT_BD_VAL_WIFI = "wifi";

    private static final String SEC_KIT_BD_VAL_VER = "1";

    /**
     * Used to build new helper objects on each request. HwKitAssistantManager and HwVirusSupporter
     * throw IllegalArgumentException on a null context.
     */
    private final Context mContext;

    /**
     * 构造函数.
     *
     * @param context 安全管家上下文
     */
    public HsmKitPermissionManager(Context context) {
        mContext = context;
    }

    /**
     * 通过模块名称获取对应模块下的数据.
     *
     * @param moduleName 模块名称
     * @param bundle     存储数据的容器
     * @return 通过模块名称获取对应模块下的数据
     */
    private Bundle getModuleData(String moduleName, Bundle bundle) {
        HwVirusSupporter hwVirusProvider = new HwVirusSupporter(mContext);
        // An unknown module name returns a fresh empty Bundle and drops the package, result and
        // callTime already put. The reporter then logs result -1 and callTime 0 for it.
        switch (moduleName) {
            case GET_VIRUS_APP_LIST:
                HwLog.info(TAG, "getModuleData: getVirusAppList");
                return hwVirusProvider.getVirusList(bundle);
            case GET_CURRENT_WIFI_THREAT_STATUS:
                HwLog.info(TAG, "getModuleData: getCurrentWifiThreatStatus");
                return hwVirusProvider.getCurrentWifiThreatStatus(bundle);
            default:
                return new Bundle();
        }
    }

    /**
     * The result starts as success (0). callTime marks the start of the request so the reporter
     * can compute costTime.
     */
    private Bundle initResultBundle(String packagename) {
        Bundle resultBundle = new Bundle();
        resultBundle.putString(SEC_KIT_BD_PARA_PKG, packagename);
        resultBundle.putInt(SEC_KIT_BD_PARA_RES, SEC_KIT_BD_VAL_SUCC_RES);
        resultBundle.putLong(SEC_KIT_BD_PARA_CAL, System.currentTimeMillis());
        return resultBundle;
    }

    /**
     * Call virus function controller.
     *
     * @param moduleName moduleName
     * @return result of virus or wifi information
     */
    public Bundle getResultBundle(String moduleName) {
        // Empty or null names return an empty bundle without any statistics report.
        if (TextUtils.isEmpty(moduleName)) {
            return new Bundle();
        }
        int callerUid = Binder.getCallingUid();
        HwKitAssistantManager kitAssistantManager = new HwKitAssistantManager(mContext);
        HwVirusDataReporter reporter = new HwVirusDataReporter(mContext);
        // PackageManager.getNameForUid returns null for an unknown uid, and the package is then
        // stored as null.
        String callerPackageName = mContext.getPackageManager().getNameForUid(callerUid);
        Bundle sendBundle = initResultBundle(callerPackageName);
        // Without the permission, the bundle keeps only package, result and callTime (no appid and
        // no data), and is still reported.
        if (kitAssistantManager.checkHasSystemPermission()) {
            sendBundle.putString(SEC_KIT_BD_PARA_APPID, "system_app");
            HwLog.info(TAG, "check permission success and caller is a system apk!");
            // Reassigned because getModuleData can return a different bundle than the one passed
            // in.
            sendBundle = getModuleData(moduleName, sendBundle);
        }
        reporter.reportSecurityKitToBd(sendBundle, moduleName);
        return sendBundle;
    }
}
