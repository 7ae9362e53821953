/*
 * Turns scan results into Bundles of risk type, package name and detail key, then passes them to
 * the privacy risk provider through ContentResolver.call with the method handleRiskData. The
 * single-app path sends one bundle with the argument VIRUS_DETECT, while the multi path gathers
 * bundles for stored malicious apps and sends them as a list with VIRUS_DETECT_MULTI. Both notify
 * paths return without calling the provider when AntiVirusTools.isAbroad() is true or
 * SystemUtils.appContext is null.
 */
package com.hihonor.securitycenter.antivirus.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;

import java.util.ArrayList;
import java.util.Optional;

import app.context2.SystemUtils;
import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;

public class PrivacyMonNotifyUtil {
    private static final String METHOD_HANDLE_RISK_DATA = "handleRiskData";

    private static final String KEY_PACKAGE_NAME = "packageName";

    private static final String KEY_RISK_TYPE = "riskType";

    private static final String KEY_RISK_DETAIL = "details";

    private static final String KEY_VIRUS_LIST = "virusList";

    public static final int UNKNOWN_PACKAGE = 0;

    public static final int APP_UNINSTALL = 1;

    public static final int APP_CONTROLLED = 2;

    public static final int APP_NOT_CONTROLLED = 3;

    private static final String PRIVACY_MON_AUTHOR = "com.hihonor.securitycenter.privacyRiskProvider";

    private static final String TAG = "PrivacyMonNotifyUtil";

    private static final int VIRUS_DETECT = 1;

    private static final int UNKNOWN_TYPE = 0;

    private static final int ANTIFRAUD_TYPE = 1;

    private static final int VIRUS_TYPE = 2;

    private static final int BEHAVIOR_TYPE = 3;

    private static final int NORMAL_TYPE = 4;

    private static final int VIRUS_DETECT_MULTI = 8;

    private static final int UNKNOWN_DETAIL = -1;

    /**
     * build the params passed to privacy mon for one app
     * @param type  risk type
     * @param pkg   package name
     * @return bundle with risk type, package name and detail key
     */
    public static Optional<Bundle> getPrivacyMonBundle(int type, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            HwLog.error(TAG, "App package name is empty");
            return Optional.empty();
        }
        int scanResultType = UNKNOWN_TYPE;
        String details = "";
        // Maps a scan result type to a provider risk type: 303, 305 or 313 give VIRUS_TYPE (2) and
        // 314 gives BEHAVIOR_TYPE (3). 301 or 302 give NORMAL_TYPE (4) with an empty detail, and
        // 323 gives ANTIFRAUD_TYPE (1). Any other type keeps UNKNOWN_TYPE (0) and "".
        switch (type) {
            case 303:
            case 305:
            case 313:
                scanResultType = VIRUS_TYPE;
                details = "virus_risk_detailed_description";
                break;
            case 314:

                scanResultType = BEHAVIOR_TYPE;
                details = "app_behavior_risk_detailed_description";
                break;
            case 301:
            case 302:
                scanResultType = NORMAL_TYPE;
                break;
            case 323:
                scanResultType = ANTIFRAUD_TYPE;
                details = "app_fraud_risk_detailed_description";
                break;
            default:
        }
        // A bundle is built for unmatched types too, so the result is empty only when pkg is
        // empty.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RISK_TYPE, scanResultType);
        bundle.putString(KEY_PACKAGE_NAME, pkg);
        bundle.putString(KEY_RISK_DETAIL, details);
        return  Optional.of(bundle);
    }

    /**
     * The context must be non-null; the provider receives "1" as its argument string, which marks
     * a single-app report.
     */
    static void callRiskProvider(Context context, Bundle bundle) {
        context.getContentResolver().call
                (PRIVACY_MON_AUTHOR, METHOD_HANDLE_RISK_DATA, String.valueOf(VIRUS_DETECT), bundle);
    }

    /**
     *  notify privacy mon virus risk for single app
     *
     * @param type      risk type
     * @param pkg       package name
     */
    public static void notifyPrivacyMon(int type, String pkg) {
        if (AntiVirusTools.isAbroad()) {
            return;
        }
        // Uses the process-wide application context rather than a caller's, so it works from any
        // thread holding no context.
        Context context = SystemUtils.appContext;

        if (context == null) {
            HwLog.error(TAG, "notifyPrivacyMon: context is null");
            return;
        }

        getPrivacyMonBundle(type, pkg).ifPresent(
                bundle -> callRiskProvider(context, bundle));
    }

    /**
     *  notify privacy mon virus risk for single app
     *
     * @param entity scan result
     */
    public static void notifyPrivacyMon(ScanResultEntity entity) {
        if (entity == null) {
            return;
        }
        int type = entity.type;
        // Unknown results and the low-risk behavior label are not reported; every other entity is
        // passed on with its type unchanged.
        if (entity.isUnknownResult() || TextUtils.equals(entity.virusName, "low_risk_behavior_type")) {
            HwLog.info(TAG, "notifyPrivacyMon: currently the type is low risk or unknown, should not notify");
        } else {

            notifyPrivacyMon(type, entity.getPackageName());
        }
    }

    /**
     * notify Privacy mon number of malicious app
     */
    public static void notifyPrivacyMonMulti() {
        if (AntiVirusTools.isAbroad()) {
            return;
        }
        Context context = SystemUtils.appContext;
        if (context == null) {
            HwLog.error(TAG, "notifyPrivacyMonMulti: context is null");
            return;
        }

        // queryAllMaliAppInfo is empty only when the context is null, so an empty list is still
        // sent to the provider.
        ArrayList<Bundle> list = queryAllMaliAppInfo().orElse(null);
        if (list == null) {
            return;
        }

        Bundle privacyBundle = new Bundle();
        privacyBundle.putParcelableArrayList(KEY_VIRUS_LIST, list);
        // The argument "8" tells the provider that the bundle holds a virusList rather than a
        // single app.
        context.getContentResolver().call (PRIVACY_MON_AUTHOR, METHOD_HANDLE_RISK_DATA,
                String.valueOf(VIRUS_DETECT_MULTI), privacyBundle);
    }

    /**
     * 查询所有恶意应用内容
     */
    public static Optional<ArrayList<Bundle>> queryAllMaliAppInfo() {
        if (SystemUtils.appContext == null) {
            HwLog.error(TAG, "queryAllMaliAppInfo: context is null");
            return Optional.empty();
        }

        // The queried list is iterated without a null check, so queryAll must return a list.
        ArrayList<MaliAppInfo> maliList = MaliInfoModel.getInstance().queryAll();

        if (maliList.isEmpty()) {
            HwLog.debug(TAG, "queryAllMaliAppInfo: no mali app");
        }
        ArrayList<Bundle> list = new ArrayList<>();
        for (MaliAppInfo info : maliList) {
            if (info == null) {
                continue;
            }
            // skip apps with danger level 1 and apps with restrict state 2
            if ((info.dangerLevel == 1)
                    || (info.restrict == 2)) {
                continue;
            }

            // category is used as the scan result type and appId as the package name. Entries with
            // an empty appId yield no bundle and are dropped.
            getPrivacyMonBundle(info.category, info.appId).ifPresent(list::add);
        }
        // list is never null here, so the returned Optional is present.
        return Optional.ofNullable(list);
    }

}
