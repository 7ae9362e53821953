package com.hihonor.securitycenter.antivirus.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.AppBehaviorBean;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.behavior.db.AppBehaviorManager;

import java.util.Map;
import java.util.Optional;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;

/**
 * Helpers that read the stored per-app behavior risk levels and build behavior scan results.
 */
public class BehaviorCommonUtils {
    private static final String TAG = "BehaviorCommonUtils";

    public static final int DEFAULT_CONTROL = -1;

    public static final int CONTROLLED = 1;
    public static final int UNCONTROLLED = 0;

    public static final int RISK_NONE = 0;
    public static final int RISK_DEFAULT = -1;
    public static final int RISK_LEVEL_LOW = 1;
    public static final int RISK_LEVEL_MEDIUM = 2;
    public static final int RISK_LEVEL_HIGH = 3;

    /**
     * Level above RISK_LEVEL_HIGH; isHigherRiskLevel matches only this exact value.
     */
    public static final int RISK_LEVEL_HIGHER = 4;

    private BehaviorCommonUtils(){
    }


    /**
     * Determine whether the application risk level is 4.
     *
     * @param pkgName The application package name.
     * @return true if the application risk level is 4, false if not.
     */
    public static boolean isHigherRiskLevel(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        AppBehaviorBean behaviorBean = AppBehaviorManager.getInstance().queryAppByPackageName(pkgName);
        if(behaviorBean == null){
            return  false;
        }

        // The ALL_BEHAVIOR entry holds the app's overall level. The map must contain it: comparing
        // the Integer with an int unboxes it, so a missing entry throws NullPointerException
        // rather than returning false.
        Map<Integer, Integer> map = behaviorBean.getBehaviorMap();
        // Exact match only: an app at level 3 is not reported here.
        if(map.get(BehaviorCommonUtils.BehaviorId.ALL_BEHAVIOR) == BehaviorCommonUtils.RISK_LEVEL_HIGHER) {
            HwLog.info(TAG, "isHigherRiskLevel:" + pkgName);
            return true;
        }
        return  false;
    }

    /**
     * Determine whether the application risk level is 2.
     *
     * @param pkgName The application package name.
     * @return true if the application risk level is 2, false if not.
     */
    public static boolean isMidlleRiskLevel(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        AppBehaviorBean behaviorBean = AppBehaviorManager.getInstance().queryAppByPackageName(pkgName);
        if(behaviorBean == null){
           return  false;
        }

        Map<Integer, Integer> map = behaviorBean.getBehaviorMap();
        // Exact match only: levels 1, 3 and 4 all return false.
        if(map.get(BehaviorCommonUtils.BehaviorId.ALL_BEHAVIOR) == BehaviorCommonUtils.RISK_LEVEL_MEDIUM) {
            HwLog.info(TAG, "isMidlleRiskLevel:" + pkgName);
            return true;
        }
        return  false;
    }

    /**
     * Build a behavior scan result for the application with the given package name.
     * @param ctx  context
     * @param pkgName  package name
     * @return ScanResultEntity
     */
    public static Optional<ScanResultEntity> parsingScanResult(Context ctx, String pkgName) {
        if(ctx == null || TextUtils.isEmpty(pkgName)){
            HwLog.error(TAG, "context or pkgName is empty");
            return Optional.empty();
        }

        // An app that is no longer installed yields an empty Optional rather than a partial
        // result.
        AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(pkgName);
        if (appInfo != null && appInfo.isInstalled()) {
            ScanResultEntity result = new ScanResultEntity();
            result.appName = appInfo.getLabel();
            result.packageName = pkgName;
            // 314 is the code getPrivacyMonBundle maps to BEHAVIOR_TYPE, so this result is
            // reported to the risk provider as a behavior risk.
            result.type = 314;
            result.apkFilePath = appInfo.apkPath;
            result.virusName = "";
            result.isUninstalledApk = AntiVirusTools.isUninstalledApk(pkgName);
            result.version = appInfo.versionName;
            return Optional.of(result);
        } else {

            HwLog.info(TAG, " package : " + pkgName + " had been deleted.");
            return Optional.empty();
        }

    }

    /**
     * Behavior Id
     *
     */
    public static class BehaviorId {
        public static final int UNKNOWN_BEHAVIOR = -1;

        public static final int ALL_BEHAVIOR = 0;
        public static final int DIALOG_LOCKSCREEN = 1;
        public static final int DIALOG_BACKGROUND = 2;
        public static final int DIALOG_BACKGROUND_OTHER = 3;
        public static final int ICON_TRANSPARENT = 4;
        public static final int ICON_HIDE = 5;

        public static final int LOCKSCREEN_DISABLED = 6;
        public static final int LOCKSCREEN_RECOVER = 7;
        public static final int SYSTEM_APP_PULL_UP_THIRD_PARTY_APP = 8;
        public static final int ACTIVITY_BACKGROUND_OF_THIRD_PARTY_APP = 9;

        public static final int LINK_TO_ADVERTISE = 10;


        /**
         * Lists every concrete behavior id (1 to 10). It leaves out the ALL_BEHAVIOR aggregate (0)
         * and UNKNOWN_BEHAVIOR (-1). A new id must also be added here to be included.
         */
        public static final int[] BEHAVIOR_ARRAY = {DIALOG_LOCKSCREEN, DIALOG_BACKGROUND, DIALOG_BACKGROUND_OTHER,
                ICON_TRANSPARENT, ICON_HIDE, LOCKSCREEN_DISABLED, LOCKSCREEN_RECOVER,
                SYSTEM_APP_PULL_UP_THIRD_PARTY_APP, ACTIVITY_BACKGROUND_OF_THIRD_PARTY_APP,
                LINK_TO_ADVERTISE};

    }

    /**
     * The corresponding description of each match type of behavior.
     *
     */
    public static class BehaviorMatchType {
        /**
         * Negative match types mark list membership, 1 to 3 mark behavior rules, and 99 marks a
         * virus scan.
         */
        public static final int BLACK_APP_LIST = -1; //  blacklist app.

        public static final int WHITE_APP_LIST = -2; // whitelist app.

        public static final int SILENCE_APPS = -3;  // silenced app

        public static final int MATCH_RULE_ONE = 1; // Behavior rules of type 1.

        public static final int MATCH_RULE_TWO = 2; // Behavior rules of type 2.

        public static final int MATCH_RULE_THREE = 3; // Behavior rules of type 3.

        public static final int MATCH_TYPE_VIRUS = 99; // scan for virus.

        private BehaviorMatchType() {
        }
    }
}
