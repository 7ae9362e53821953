/*
 * Notifies other services when a newly installed app is flagged. notifyNewInstallFraud acts only
 * on results of type 323: it starts a tips service in the foreground and builds an install fraud
 * event. It then hands every non-null result to the parent-control path. That path sends its own
 * intent only in child mode, and again only for type 323.
 */
package com.hihonor.securitycenter.antivirus.utils;

import app.helper.LogUtil;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.res.PackageHelper;

import com.hihonor.securitycenter.antifraud.fraudevent.model.FraudEvent$FraudAppInstallEvent;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;

public class AntiFraudNotifyUtil {
    private static final int ANTIFRAUD_TYPE_INSTALL_APP = 1;
    private static final int FRAUD_TYPE_APP = 1;
    private static final String GUIDE_MODE_NAME = "guide_choose";
    private static final String PARENT_CONTROL_FRAUD_ACTION = "com.hihonor.parentcontrol.action.ANTI_FRAUD";
    private static final String PARENT_CONTROL_KEY_APP_NAME = "appName";
    private static final String PARENT_CONTROL_KEY_APP_PACKAGE = "pkgName";
    private static final String PARENT_CONTROL_KEY_APP_TYPE = "type";
    private static final String PARENT_CONTROL_PACKAGE = "com.hihonor.parentcontrol";
    private static final String TAG = "AntiFraudNotifyUtil";
    private static final String TIPS_FRAUD_ACTION = "com.hihonor.tips.action.ANTI_FRAUD";
    private static final String TIPS_KEY_APP_TYPE = "key_app_type";
    private static final String TIPS_PACKAGE = "com.hihonor.tips";

    /**
     * A null context or result does nothing. The tips service is started before the parent-control
     * service.
     */
    public static void notifyNewInstallFraud(Context context, ScanResultEntity scanResultEntity) {
        if (context == null || scanResultEntity == null) {
            return;
        }
        HwLog.info(TAG, "notifyNewInstallFraud " + scanResultEntity);
        // Only type 323 triggers the tips service and the fraud event. Other types still reach
        // startParentControlService, which filters on the same type.
        if (scanResultEntity.type == 323) {
            startTipsService(context);
            triggerFraudProtection(scanResultEntity);
        }
        startParentControlService(context, scanResultEntity);
    }

    /**
     * Child mode means the guide_choose secure setting exists and is not -1. A missing setting
     * throws SettingNotFoundException and counts as not child mode.
     */
    private static void startParentControlService(Context context, ScanResultEntity scanResultEntity) {
        boolean isChildMode;
        try {
            isChildMode = Settings.Secure.getInt(context.getContentResolver(), GUIDE_MODE_NAME)
                    != -1;
        } catch (Settings.SettingNotFoundException e) {
            isChildMode = false;
            HwLog.error(TAG, LogUtil.newBuilder("notifyNewInstallFraud error: ")
                    .append(e.getMessage()).toString());
        }
        if (!isChildMode) {
            HwLog.info(TAG, "notifyNewInstallFraud not childMode.");
            return;
        }
        if (scanResultEntity.type == 323) {
            // Targets a fixed package and action, with extras type=1, appName and pkgName taken
            // from the scan result.
            Intent intent = new Intent();
            intent.setPackage("com.hihonor.parentcontrol");
            intent.setAction(PARENT_CONTROL_FRAUD_ACTION);
            intent.putExtra("type", ANTIFRAUD_TYPE_INSTALL_APP);
            intent.putExtra(PARENT_CONTROL_KEY_APP_NAME, scanResultEntity.appName);
            intent.putExtra(PARENT_CONTROL_KEY_APP_PACKAGE, scanResultEntity.packageName);
            context.startService(intent);
            HwLog.info(TAG, "start parent control service " + intent);
        }
    }

    /**
     * startForegroundService requires the started service to call startForeground within the
     * platform's time limit. The only extra is key_app_type=1.
     */
    private static void startTipsService(Context context) {
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.tips");
        intent.setAction(TIPS_FRAUD_ACTION);
        intent.putExtra(TIPS_KEY_APP_TYPE, ANTIFRAUD_TYPE_INSTALL_APP);
        context.startForegroundService(intent);
        HwLog.info(TAG, "1start tips service" + intent);
    }

    /**
     * Builds the install event from the result's app name and package name, with 0 as its first
     * argument and the current wall-clock time in milliseconds.
     */
    private static void triggerFraudProtection(ScanResultEntity scanResultEntity) {
        HwLog.info(TAG, "trigger fraud protection!");
        if (scanResultEntity == null) {
            HwLog.error(TAG, "trigger fraud protection failed, scan result entity is null!");
            return;
        }
        PackageHelper.getInstance().getClass();
        new FraudEvent$FraudAppInstallEvent(0L, System.currentTimeMillis(), scanResultEntity.appName,
                scanResultEntity.packageName);
        PackageHelper.getInstance().getClass();
    }
}
