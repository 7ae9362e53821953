/*
 * Static helpers that store a scanned app's threat result in the malicious-app store and then tell
 * other components about it. notifyNewInstallVirusToService is the main path: it looks up the
 * app's path IDs and danger level from ConfigDataProcessor, then updates the existing MaliAppInfo
 * record or inserts a new one. Unless the result is unknown with a danger level above 1, it then
 * signals the change and hands the path IDs to PathIdProcessor. The remaining methods start
 * VirusNotifyService for the alert UI or broadcast that handling has finished.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.comm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.securitycenter.antivirus.ConfigDataProcessor;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.behavior.PathIdProcessor;
import com.hihonor.securitycenter.antivirus.behavior.db.BehaviorUpdateNotify;
import com.hihonor.securitycenter.antivirus.securitythreats.ui.VirusNotifyService;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;

import java.util.HashSet;
import java.util.Optional;

import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import app.risk.MaliciousAppManager;

import security.permission.MaliciousTools;
import security.permission.RestrictStatusConsumer;

/**
 * 安全威胁公共类
 *
 */
public class SecurityThreatsUtil {
    /**
     * 日志tag
     */
    private static final String TAG = "SecurityThreatsUtil";

    private SecurityThreatsUtil() {
    }

    /**
     * Picks the initial control status for a newly inserted record. It returns 1 when abroad, and
     * 2 for an unknown result with a danger level above 1. Otherwise it starts at 2 and walks
     * DATA_PERMISSIONS in order; each entry present in pathId may overwrite the flag. For example,
     * a pathId holding only 2300007 yields 1, and one holding none of the listed IDs stays 2. If
     * several match, the one reached last in DATA_PERMISSIONS wins.
     */
    private static int controlStatus(String pathId, ScanResultEntity scanResultEntity, int dangerLevel) {
        if (AntiVirusTools.isAbroad()) {
            return 1;
        }
        if (scanResultEntity.isUnknownResult() && dangerLevel > 1) {
            return 2;
        }
        int flag = 2;
        HashSet<String> pathSet = ProcessPathIdUtils.convertToPathIdSet(pathId);
        for (String appPath : ProcessPathIdUtils.SystemManagerPath.DATA_PERMISSIONS) {
            if (!pathSet.contains(appPath)) {
                continue;
            }
            switch (appPath) {
                case "2300005":
                case "2300006":
                case "2300008":
                    flag = 0;
                    break;
                case "2300007":
                    flag = 1;
                    break;
                default:
                    break;
            }
        }
        return flag;
    }

    /**
     * 返回安装包的来源
     *
     * @param context 环境上下文
     * @param pkg 安装包名
     * @return 安装包来源
     */
    private static String getInstaller(Context context, String pkg) {
        // Every failure path returns an empty string rather than throwing, so callers can compare
        // the result directly.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HwLog.error(TAG, "PackageManager is null");
            return "";
        }
        String errorMsg;
        try {
            // Used as an installed-check: an uninstalled package raises NameNotFoundException and
            // ends in the shared error log below.
            final PackageInfo packageInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                return "";
            } else {
                // The installer name comes from the platform and is not checked here; the caller
                // compares it with TextUtils.equals, which tolerates null.
                return packageManager.getInstallerPackageName(pkg);
            }
        } catch (PackageManager.NameNotFoundException e) {
            errorMsg = "package name not found exception";
        } catch (Exception e) {
            errorMsg = "an exception occurred when getting the package information";
        }
        HwLog.error(TAG, errorMsg);
        return "";
    }

    /**
     * 通知服务处理结束
     *
     * @param mContext 环境上下文
     * @param pkg 安装包名
     */
    public static void notifyFinishToService(Context mContext, String pkg) {
        if (mContext == null || TextUtils.isEmpty(pkg)) {
            HwLog.error(TAG, "notifyFinishToService :error has occurred, context or pkg is null");
            return;
        }
        HwLog.info(TAG, "notifyFinishToService pkg=" + pkg);
        // The broadcast carries only the package name and is delivered only to receivers that hold
        // the access permission passed below.
        Intent intent = new Intent("com.hihonor.systemmanager.action.VIRUS_NOTIFY_FINISH");
        Bundle bundle = new Bundle();
        bundle.putString("package_name", pkg);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }

    /**
     * 新的行为信息通知
     *
     * @param context 环境上下文
     * @param maliInfo 恶意App提示信息
     * @param entity 扫描的实体类对象
     */
    public static void notifyNewBehaviorToService(Context context, MaliAppInfo maliInfo, ScanResultEntity entity) {
        if (context == null || maliInfo == null || entity == null) {
            HwLog.error(TAG, "notifyNewBehaviorToService: some parameters are empty");
            return;
        }
        String pkg = maliInfo.appId;
        String path = maliInfo.pathId;
        HashSet<String> pathSet = ProcessPathIdUtils.convertToPathIdSet(path);
        // Status is 0 when the path set contains 2300006 and 1 otherwise. Each per-area status
        // below is derived from this value and the path set.
        int status = pathSet.contains("2300006") ? 0 : 1;
        ContentValues contentValues = new ContentValues();
        int network = MaliciousTools.getPathIdStatus(pathSet, status, "2300002");
        int privacy = MaliciousTools.getPathIdStatus(pathSet, status, "2300001");
        int behavior = MaliciousTools.getPathIdStatus(pathSet, status, "2300003");
        int notification = MaliciousTools.getPathIdStatus(pathSet, status, "2300004");

        contentValues.put("restrict_status", status);
        contentValues.put("network_status", network);
        contentValues.put("privacy_status", privacy);
        contentValues.put("behavior_status", behavior);
        contentValues.put("notification_status", notification);

        // The update, the change signal and the PathIdProcessor call run in this order, so
        // listeners see the stored statuses. PathIdProcessor always gets isNotify true and isClick
        // false here.
        MaliInfoModel.getInstance().updateAppInfo(maliInfo.appId, contentValues);
        MaliciousAppManager.getInstance().notifyMaliInfoChanged(pkg);
        PathIdProcessor.getInstance().processPathId(pkg, maliInfo.pathId, entity, true, false);
    }

    /**
     * 新安装的病毒信息通知接口
     *
     * @param context 全局环境上下文
     * @param scanResultEntity 新的安装病毒
     */
    public static void notifyNewInstallVirusToService(Context context, ScanResultEntity scanResultEntity) {
        notifyNewInstallVirusToService(context, scanResultEntity, false);
    }

    /**
     * 新安装的病毒信息通知接口
     * 会更新病毒信息，如果是新的病毒则插入数据库，如果是老的威胁则更新数据库相关字段
     * 该操作执行后交由PathIdProcessor处理对应的pathId
     *
     * @param context 全局环境上下文
     * @param scanResultEntity 新的安装病毒
     * @param isClick 为true时，新插入且未被信任的记录管控状态设为1
     */
    public static void notifyNewInstallVirusToService(Context context,
            ScanResultEntity scanResultEntity, boolean isClick) {
        if (context == null || scanResultEntity == null) {
            HwLog.error(TAG, "notifyNewInstallVirusToService: context is null or scanResultEntity is null");
            return;
        }
        String pkg = scanResultEntity.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            HwLog.error(TAG, "notifyNewInstallVirusToService: pkg is null or empty");
            return;
        }
        HwLog.info(TAG, "notifyNewInstallVirusToService: pkg = " + pkg);
        // With no configured path ID and level for this package and type, the method returns
        // without touching the store.
        Optional<Pair<String, String>> optional = ConfigDataProcessor.getInstance()
                .getPathIdAndLevel(pkg, scanResultEntity.type);
        if (!optional.isPresent()) {
            return;
        }
        Pair<String, String> pair = optional.get();
        String pathIdStr = pair.first;
        int dangerLevel = ProcessPathIdUtils.getDangerLevel(pair.second);
        HwLog.info(TAG, "notifyNewInstallVirusToService: pathIdStr = " + pathIdStr + ", dangerLevel = " + dangerLevel);
        // Checked after logging so the empty value still shows up in the log before returning.
        if (TextUtils.isEmpty(pathIdStr)) {
            HwLog.error(TAG, "notifyNewInstallVirusToService: pathIdStr is null or empty");
            return;
        }
        Optional<MaliAppInfo> maliInfo = MaliInfoModel.getInstance().findAppInfo(pkg);
        boolean isNotify = true;
        if (maliInfo.isPresent()) {
            HwLog.info(TAG, "notifyNewInstallVirusToService: do update");
            MaliAppInfo maliAppInfo = maliInfo.get();
            // For an existing record, the later UI step is allowed only when its restrict value is
            // 1. A newly inserted record keeps isNotify true.
            isNotify = maliAppInfo.restrict == 1;
            ContentValues contentValues = new ContentValues();
            int newAppType = scanResultEntity.getAppType();
            // Risk level and category are written only when the app type changed. Danger level and
            // path ID are always rewritten.
            if (newAppType != maliAppInfo.category) {
                contentValues.put("risk_level", newAppType);
                contentValues.put("category", newAppType);
            }
            contentValues.put("danger_level", dangerLevel);
            contentValues.put("path_id", pathIdStr);
            if (!AntiVirusTools.isAbroad()) {
                // This is the same unknown-and-above-1 condition that makes controlStatus return 2
                // and that stops notification further down.
                boolean isTrustedItem = scanResultEntity.isUnknownResult() && dangerLevel > 1;
                // Three exclusive cases. An unknown item whose record is not restricted as 2 gets
                // its statuses refilled and its stored behaviors deleted. A known item previously
                // marked 2 has each path ID applied through ActionConsumer, and its restrict
                // status is reset to 0. A record still in its default control status gets each
                // switch permission re-evaluated against the new path set.
                if (isTrustedItem && maliAppInfo.restrict != 2 && maliAppInfo.dangerLevel != 2) {
                    String packageName = scanResultEntity.getPackageName();
                    MaliciousTools.fillStatusValues(maliAppInfo, packageName, contentValues);
                    BehaviorUpdateNotify.getInstance().deleteBehavior(packageName);
                } else if (!isTrustedItem && maliAppInfo.restrict == 2) {
                    ProcessPathIdUtils.convertToPathIdSet(pathIdStr).forEach(new ActionConsumer(13, contentValues));
                    contentValues.put("restrict_status", 0);
                } else if (MaliciousTools.isDefaultControlStatus(maliAppInfo)) {
                    HashSet<String> pathSet = ProcessPathIdUtils.convertToPathIdSet(pathIdStr);
                    ProcessPathIdUtils.SystemManagerPath.SWITCH_PERMISSIONS
                            .forEach(new RestrictStatusConsumer(pathSet, contentValues, false, maliAppInfo));
                }
            }
            if (contentValues.size() > 0) {
                MaliInfoModel.getInstance().updateAppInfo(pkg, contentValues);
            }
        } else {
            HwLog.info(TAG, "notifyNewInstallVirusToService: do insert");
            // isClick raises any status other than 2 to 1. For example, 0 with isClick true
            // becomes 1, while 2 stays 2 either way.
            int control = controlStatus(pathIdStr, scanResultEntity, dangerLevel);
            if (control != 2 && isClick) {
                control = 1;
            }
            Optional<MaliAppInfo> bean = MaliciousTools.createMaliciousInfoFromEntity(
                    scanResultEntity, pathIdStr, dangerLevel, control);
            if (bean.isPresent()) {
                MaliInfoModel model = MaliInfoModel.getInstance();
                MaliAppInfo newInfo = bean.get();
                // The insert locks the shared dbHelper so it does not interleave with other code
                // synchronizing on the same helper.
                synchronized (model.dbHelper) {
                    model.dbHelper.insertMaliInfo(newInfo);
                }
            } else {
                HwLog.error(TAG, "notifyNewInstallVirusToService: getMaliciousInfoBean is not present");
            }
        }
        // 未知结果且危险等级较高时不再通知
        if (scanResultEntity.isUnknownResult() && dangerLevel > 1) {
            // The record has already been stored or updated above; only the change signal and the
            // PathIdProcessor hand-off are skipped.
            HwLog.info(TAG, "notifyNewInstallVirusToService: result is unknown");
            return;
        }
        String installPackName = getInstaller(context, pkg);
        // Apps installed by the clone installer still get the change signal and path processing,
        // but with isNotify false so no dialog is shown.
        if (TextUtils.equals("com.hihonor.android.clone", installPackName)) {
            HwLog.info(TAG, "install from clone, don`t show dialog");
            isNotify = false;
        }
        MaliciousAppManager.getInstance().notifyMaliInfoChanged(pkg);
        PathIdProcessor.getInstance().processPathId(pkg, pathIdStr, scanResultEntity, isNotify, isClick);
    }

    /**
     * 通过推送通知UI界面有病毒
     *
     * @param context 全局环境上下文
     * @param packageName 病毒包名
     * @param scanResultEntity 新的安装病毒
     */
    public static void notifyVirusByPushToUI(Context context, String packageName,
            ScanResultEntity scanResultEntity) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "notifyVirusByPushToUI :error has occurred, context or pkg is null");
            return;
        }
        // The alert uses the stored record's pathId, not one derived from scanResultEntity, so a
        // package with no stored record gets no alert.
        Optional<MaliAppInfo> optional = MaliInfoModel.getInstance().findAppInfo(packageName);
        if (!optional.isPresent()) {
            HwLog.error(TAG, "notifyVirusByPushToUI optional is not present.");
            return;
        }
        MaliAppInfo maliAppInfo = optional.get();
        boolean isRestrict = maliAppInfo.restrict == 0;
        // The UI is started only when the stored restrict value is not 0. startUp is always false
        // on this push path.
        if (!isRestrict) {
            notifyVirusToUI(context, packageName, false, maliAppInfo.pathId, scanResultEntity);
        }
    }

    /**
     * 通知病毒信息到UI界面弹框用来提示用户
     *
     * @param context 环境上下文
     * @param packageName App包名
     * @param startUp App为启动唤醒时，设置true
     * @param pathId 对应的pathId
     * @param scanResultEntity 扫描的实体类对象
     */
    public static void notifyVirusToUI(Context context, String packageName, boolean startUp, String pathId,
            ScanResultEntity scanResultEntity) {
        // A null scanResultEntity is rejected here as well, since its type is needed for the
        // risk_type extra.
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(pathId) || scanResultEntity == null) {
            HwLog.error(TAG, "notifyVirusToUI: there are parameters that are empty");
            return;
        }
        HwLog.info(TAG, "notifyVirusToUI: pkg = " + packageName + ", pathId = " + pathId);
        Intent intent = new Intent("com.hihonor.systemmanager.action.VIRUS_NOTIFY");
        // setClass makes the intent explicit, so only VirusNotifyService receives it. The action
        // string travels along but does not choose the target.
        intent.setClass(context, VirusNotifyService.class);
        Bundle bundle = new Bundle();
        bundle.putString("package_name", packageName);
        bundle.putInt("risk_type", scanResultEntity.type);
        bundle.putString("path_id", pathId);
        bundle.putBoolean("risk_proess_start_up", startUp);
        intent.putExtras(bundle);
        context.startService(intent);
    }
}
