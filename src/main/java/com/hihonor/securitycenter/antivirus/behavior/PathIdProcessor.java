/*
 * Turns the risk path ids stored for a malicious app into control actions. Some ids are applied at
 * once through MaliciousControlBehavior, some trigger a dialog broadcast, and the rest are passed
 * to BehaviorUpdateNotify. The per-permission setters write a status column through the model's
 * database helper and can then kill the app or arm the kill task. Kill-app handling (2300009)
 * registers a screen receiver: screen off schedules a PathIdDelayTask run 30 minutes later, and
 * screen on cancels it and unregisters. notifyUpdateConfig re-syncs every stored entry against the
 * latest config between marking the database update state on and off.
 */
package com.hihonor.securitycenter.antivirus.behavior;

import app.check.ProfileUtils;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import app.context2.SystemUtils;

import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import app.risk.MaliciousAppManager;
import app.risk.MaliciousControlBehavior;

import com.hihonor.securitycenter.antivirus.ConfigDataProcessor;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.behavior.db.BehaviorUpdateNotify;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;
import com.hihonor.securitycenter.antivirus.utils.ProcessUtils;

import security.permission.MaliciousTools;
import security.permission.RestrictStatusConsumer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PathIdProcessor {
    private static final String TAG = "PathIdProcessor";

    private static final int DEFAULT_SIZE = 16;

    private static final String SETUP_WIZARD_PACKAGE = "com.google.android.setupwizard";

    private static final String OOBE_MAIN_PACKAGE = "com.hihonor.hnstartupguide";

    /**
     * Membership only gates the direct call to processSystemManager. That method acts on 2300001,
     * 2300002, 2300004 and 2300009, so 2300003 passes through it with no action.
     */
    private static final Set<String> SYS_CONTROL_PATH_SET = new HashSet<>(Arrays.asList(
            "2300001", // 拦截隐私权限
            "2300002", // 拦截联网
            "2300003", // 拦截行为
            "2300004", // 拦截通知
            "2300009" // 查杀进程
    ));

    private static final Object LOCK = new Object();

    /**
     * Volatile, so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile PathIdProcessor sInstance = null;

    /**
     * Guards against registering or unregistering mScreenReceiver twice. It is set only after
     * registerReceiver returns, so a failed context lookup can retry on a later call.
     */
    private boolean isReceiverRegister = false;

    /**
     * Filled lazily from SystemUtils.appContext by checkContext and stays null until that exists.
     * Every user of the context therefore checks it first.
     */
    private Context mContext = null;

    /**
     * Starts true and is changed only in isOobe, which can flip it to false but never back.
     */
    private boolean isOobe = true;

    /**
     * Created on the first kill-app request and dropped when the screen turns on. Its executor is
     * shut down at that point, so the next request builds a new task and pool.
     */
    private PathIdDelayTask mDelayTask = null;

    /**
     * Screen on cancels pending delayed work, shuts down the task's executor and unregisters this
     * receiver. Screen off schedules the delayed work. processKillAppPathId creates the task
     * before registering, so screen off normally finds one.
     */
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts rejected by AntiVirusTools.checkBroadcast are ignored entirely.
            if (!AntiVirusTools.checkBroadcast(context, intent)) {
                return;
            }

            String action = intent.getAction();
            HwLog.info(TAG, "onReceive: action = " + action);
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    if (mDelayTask != null) {
                        // cancelWork queues a zero-delay runner before shutdown is called. A JDK
                        // scheduled pool still runs already queued delayed tasks after shutdown by
                        // default, so that runner executes.
                        mDelayTask.cancelWork();
                        mDelayTask.executor.shutdown();
                    }
                    mDelayTask = null;
                    unregisterScreenReceiver();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    if (mDelayTask != null) {
                        // Each screen-off schedules another 30-minute run, and currentTask keeps
                        // only the latest future.
                        mDelayTask.doWork();
                    }
                    break;
                default: break;
            }
        }
    };


    /**
     * Double-checked lazy singleton. The new instance has no context until checkContext finds one.
     */
    public static PathIdProcessor getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new PathIdProcessor();
                }
            }
        }
        return sInstance;
    }

    private PathIdProcessor() {

    }

    /**
     * Caches the application context on the first success. It returns false while neither a cached
     * nor a global context exists, and callers then log and skip their work.
     */
    private boolean checkContext() {
        if (mContext != null) {
            return true;
        }

        if (SystemUtils.appContext != null) {
            mContext = SystemUtils.appContext;
            return true;
        }

        return false;
    }

    /**
     * A missing context and a missing setting (default 0) both count as not provisioned.
     */
    private boolean isDeviceProvisioned() {
        if (!checkContext()) {
            HwLog.error(TAG, "isDeviceProvisioned: context not found.");
            return false;
        }
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    /**
     * Checks whether the startup-guide package still resolves a HOME activity. Without a context
     * it answers true, so isOobe keeps treating the device as in setup.
     */
    private boolean isOOBEActivityEnabled() {
        if (!checkContext()) {
            HwLog.error(TAG, "isOOBEActivityEnabled: context not found.");
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(OOBE_MAIN_PACKAGE);
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }

    /**
     * Same check as isOOBEActivityEnabled, for the setup wizard package, including the true answer
     * when there is no context.
     */
    private boolean isSetupWizardEnabled() {
        if (!checkContext()) {
            HwLog.error(TAG, "isSetupWizardEnabled: context not found.");
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(SETUP_WIZARD_PACKAGE);
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }

    // Static entry points used by the callback classes of this package.
    public static void accessProcessSystemManagerStatus(PathIdProcessor processor, String pkgName, boolean needKill,
            String riskPath) {
        processor.processSystemManagerStatus(pkgName, needKill, riskPath);
    }

    public static void accessRunKillAppPathIdProcess(PathIdProcessor processor, String pkgName) {
        processor.runKillAppPathIdProcess(pkgName);
    }

    public static boolean accessContainsKillAppPathId(String pathId) {
        return containsKillAppPathId(pathId);
    }

    public static boolean accessIsNonEmptyPath(String pathId) {
        return isNonEmptyPath(pathId);
    }

    public static void accessApplyUpdateConfig(PathIdProcessor processor, MaliAppInfo bean) {
        processor.applyUpdateConfig(bean);
    }

    private static boolean isNonEmptyPath(String pathId) {
        return !TextUtils.isEmpty(pathId);
    }

    /**
     * Precondition: pathId must be non-null, because contains is called on it directly.
     * isNonEmptyPath is the matching check.
     */
    private static boolean containsKillAppPathId(String pathId) {
        return pathId.contains("2300009");
    }

    // Syncs the stored path id and danger level of a malicious app with the latest config.
    private void applyUpdateConfig(MaliAppInfo bean) {
        // Only category 314 entries are synced. Any other entry is left untouched and no change is
        // notified.
        if (bean.category != 314) {
            return;
        }
        String pkgName = bean.appId;
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Optional<Pair<String, String>> idAndLevel =
                ConfigDataProcessor.getInstance().getPathIdAndLevel(pkgName);
        // No config for the package. Outside a database update, the stored entry is deleted and
        // listeners are told. During an update, the entry is kept.
        if (!idAndLevel.isPresent()) {
            if (!ProcessPathIdUtils.isDbUpdateStatus()) {
                deleteMaliciousData(bean);
                MaliciousAppManager.getInstance().notifyMaliInfoChanged(pkgName);
            }
            return;
        }
        Pair<String, String> pathIdAndLevel = idAndLevel.get();
        String pathId = pathIdAndLevel.first;
        // The level text is converted by ProcessPathIdUtils. A config without a path or with level
        // 0 leaves the entry unchanged.
        int dangerLevel = ProcessPathIdUtils.getDangerLevel(pathIdAndLevel.second);
        if (TextUtils.isEmpty(pathId) || dangerLevel == 0) {
            return;
        }
        // Same path and level, so the write and the notification are both skipped.
        if (TextUtils.equals(bean.pathId, pathId) && bean.dangerLevel == dangerLevel) {
            return;
        }
        if (TextUtils.isEmpty(pathId)) {
            HwLog.error("MaliciousTools", "updateMaliciousData: parameters are empty");
        } else {
            // path_id is always written, and danger_level only when it differs from the stored
            // one.
            ContentValues values = ProfileUtils.buildContentValues("path_id", pathId);
            if (bean.dangerLevel != dangerLevel) {
                values.put("danger_level", dangerLevel);
            }
            String appId = bean.appId;
            // Restriction columns are recomputed only when the path id itself changed. A
            // level-only change writes just path_id and danger_level.
            if (!TextUtils.equals(bean.pathId, pathId)) {
                boolean isReportVirus = ProcessPathIdUtils.isReportVirus(pathId);
                boolean isDbUpdating = ProcessPathIdUtils.isDbUpdateStatus();
                HwLog.info("MaliciousTools", "updateMaliciousData: isMaliciousUpdating = " + isDbUpdating);
                int restrictStatus = bean.restrict;
                // Unrestricted entry: outside an update, with a non-report path and a level other
                // than 1, restrictions are applied; otherwise permissions are switched, but only
                // during an update or when the control statuses are still the defaults.
                if (restrictStatus == 0) {
                    if (!isDbUpdating && !isReportVirus && dangerLevel != 1) {
                        MaliciousTools.fillStatusValues(bean, appId, values);
                    } else if (isDbUpdating || MaliciousTools.isDefaultControlStatus(bean)) {
                        HashSet<String> pathIdSet = ProcessPathIdUtils.convertToPathIdSet(pathId);
                        ProcessPathIdUtils.SystemManagerPath.SWITCH_PERMISSIONS.forEach(
                                new RestrictStatusConsumer(pathIdSet, values, true, bean));
                    }
                } else if (restrictStatus == 1 && !isDbUpdating) {
                    if (isReportVirus || dangerLevel <= 1) {
                        if (dangerLevel == 1) {
                            HashSet<String> pathIdSet = ProcessPathIdUtils.convertToPathIdSet(pathId);
                            ProcessPathIdUtils.SystemManagerPath.SWITCH_PERMISSIONS.forEach(
                                    new RestrictStatusConsumer(pathIdSet, values, true, bean));
                            values.put("restrict_status", 0);
                        }
                    } else {
                        MaliciousTools.fillStatusValues(bean, appId, values);
                    }
                }
            }
            // The combined values are written in one update keyed by appId.
            MaliInfoModel.getInstance().updateAppInfo(appId, values);
        }
        MaliciousAppManager.getInstance().notifyMaliInfoChanged(pkgName);
    }

    /**
     * The package name is not used, because the kill task and screen receiver are shared by the
     * whole processor.
     */
    private void runKillAppPathIdProcess(String packageName) {
        processKillAppPathId();
    }

    private void processSystemManagerStatus(String pkgName, boolean needKill, String riskPath) {
        processSystemManager(pkgName, riskPath, needKill);
    }

    /**
     * Without a context the kill is skipped after logging.
     */
    private void killProcess(String pkgName) {
        if (!checkContext()) {
            HwLog.error(TAG, "killProcess: get global context is null, kill application process failed");
            return;
        }
        HwLog.info(TAG, "killProcess: pkgName = " + pkgName);
        ProcessUtils.killApplication(pkgName, mContext);
    }

    /**
     * A dialog is requested only for path ids 2300005, 2300006 or 2300007, and only when needShow
     * is true. The broadcast is sent either way whenever a context exists. It reaches only
     * receivers holding the access permission and carries the scan entity as a Serializable extra.
     */
    private void processDialog(String pkgName, String riskPath, ScanResultEntity entity, boolean needShow) {
        HwLog.info(TAG, "begin processDialog");
        boolean isDialog = false;
        if ((TextUtils.equals("2300005", riskPath)
            || TextUtils.equals("2300007", riskPath)
            || TextUtils.equals("2300006", riskPath))
            && needShow) {
            isDialog = true;
        }
        HwLog.info(TAG, "processDialog: shouldShowDialog = " + isDialog);
        Bundle bundle = new Bundle();
        bundle.putString("package_name", pkgName);
        bundle.putString("path_id", riskPath);
        bundle.putBoolean("need_show_dialog", isDialog);
        bundle.putSerializable("scan_result_entity", entity);
        Intent intent = new Intent("com.hihonor.systemmanager.action.VIRUS_NEW");
        intent.putExtras(bundle);
        if (!checkContext()) {
            HwLog.error(TAG, "processDialog: mContext is null");
            return;
        }
        mContext.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }

    /**
     * needKill is passed as the restrict flag to each control. 2300003 and unknown ids fall
     * through without action. 2300009 ignores pkgName and arms the shared kill task.
     */
    private void processSystemManager(String pkgName, String riskPath, boolean needKill) {
        HwLog.info(TAG, "begin processSystemManager");
        switch (riskPath) {
            case "2300001":
                MaliciousControlBehavior.applyBehaviorControl(pkgName, needKill);
                break;
            case "2300002":
                MaliciousControlBehavior.notifyNetAppList(pkgName, needKill);
                break;
            case "2300004":
                MaliciousControlBehavior.setNotificationMode(pkgName, needKill);
                break;
            case "2300009":
                processKillAppPathId();
                break;
            default: break;
        }
    }

    private void processFramework(String pkgName, HashSet<String> riskPathSet) {
        HwLog.info(TAG, "begin processFramework");
        // Empty sets are dropped, so BehaviorUpdateNotify only hears about packages with
        // framework-handled paths.
        if (riskPathSet.isEmpty()) {
            return;
        }
        BehaviorUpdateNotify.getInstance().addBehavior(pkgName, riskPathSet);
    }

    /**
     * Synchronized, so concurrent callers create at most one PathIdDelayTask. When
     * AntiVirusTools.isAbroad is true, nothing is armed. Registering is a no-op when the receiver
     * is already registered.
     */
    private synchronized void processKillAppPathId() {
        if (AntiVirusTools.isAbroad()) {
            return;
        }
        if (mDelayTask == null) {
            mDelayTask = new PathIdDelayTask();
        }
        registerScreenReceiver();
    }

    /**
     * Marks the package restricted or not, then hands each stored path id to a
     * RiskContainerConsumer bound to this processor. When needKill is set, 2300009 arms the kill
     * task and danger level 3 kills the app right away. A package without a stored entry stops
     * after setRestricted.
     */
    public void setControlStatus(String packageNmae, boolean needKill) {
        if (TextUtils.isEmpty(packageNmae)) {
            HwLog.error(TAG, "controlApp: pkgName is null or empty");
            return;
        }
        MaliciousAppManager.getInstance().setRestricted(packageNmae, needKill);
        Optional<MaliAppInfo> optional = MaliInfoModel.getInstance().findAppInfo(packageNmae);
        if (!optional.isPresent()) {
            return;
        }
        MaliAppInfo bean = optional.get();
        HashSet<String> pathIds = ProcessPathIdUtils.convertToPathIdSet(bean.pathId);
        pathIds.forEach(new RiskContainerConsumer(this, packageNmae, needKill));
        if (needKill) {
            if (pathIds.contains("2300009")) {
                processKillAppPathId();
            }
            if (bean.dangerLevel == 3) {
                killProcess(packageNmae);
            }
        }
        BehaviorUpdateNotify.getInstance().addBehavior(packageNmae, bean);
    }

    /**
     * Status 1 means restricted. Each known path writes its own column under the helper's lock
     * unless the model is disabled. Privacy and network also push their control and skip the
     * behavior refresh, while 2300003 and 2300004 refresh it. Only isUpdated, the helper's result,
     * gates the kill steps, whatever the status value.
     */
    private void setPermission(String packageName, int status, String riskPath) {
        boolean isUpdated = false;
        boolean needUpdate = true;
        boolean isRestricted = status == 1;
        switch (riskPath) {
            case "2300001": {
                MaliInfoModel model = MaliInfoModel.getInstance();
                if (!model.disabled) {
                    // Writes are serialized on the shared dbHelper instance, so the same lock
                    // covers every status column.
                    synchronized (model.dbHelper) {
                        isUpdated = model.dbHelper.setPrivacyStatus(status, packageName);
                    }
                }
                MaliciousControlBehavior.applyBehaviorControl(packageName, isRestricted);
                needUpdate = false;
                break;
            }
            case "2300002": {
                MaliInfoModel model = MaliInfoModel.getInstance();
                if (!model.disabled) {
                    synchronized (model.dbHelper) {
                        isUpdated = model.dbHelper.setNetworkStatus(status, packageName);
                    }
                }
                MaliciousControlBehavior.notifyNetAppList(packageName, isRestricted);
                needUpdate = false;
                break;
            }
            case "2300003": {
                MaliInfoModel model = MaliInfoModel.getInstance();
                if (!model.disabled) {
                    synchronized (model.dbHelper) {
                        isUpdated = model.dbHelper.setRogueStatus(status, packageName);
                    }
                }
                break;
            }
            case "2300004": {
                MaliInfoModel model = MaliInfoModel.getInstance();
                if (!model.disabled) {
                    synchronized (model.dbHelper) {
                        isUpdated = model.dbHelper.setNotificationStatus(status, packageName);
                    }
                }
                MaliciousControlBehavior.setNotificationMode(packageName, isRestricted);
                break;
            }
            // Unknown path ids write nothing and skip the refresh, but still reach the lookup
            // below.
            default:
                needUpdate = false;
                break;
        }

        // A package without a stored entry ends here, after its column write and control call.
        Optional<MaliAppInfo> optional = MaliInfoModel.getInstance().findAppInfo(packageName);
        if (!optional.isPresent()) {
            HwLog.error(TAG, "setPermission: queryControlAppInfoByPkg is not present");
            return;
        }
        MaliAppInfo bean = optional.get();
        if (needUpdate) {
            BehaviorUpdateNotify.getInstance().addBehavior(packageName, bean);
        }

        HashSet<String> pathIds = ProcessPathIdUtils.convertToPathIdSet(bean.pathId);
        if (isUpdated) {
            // Same kill rules as setControlStatus: 2300009 arms the delayed kill, and danger level
            // 3 kills now.
            if (pathIds.contains("2300009")) {
                processKillAppPathId();
            }
            if (bean.dangerLevel == 3) {
                killProcess(packageName);
            }
        }
    }

    private void registerScreenReceiver() {
        if (isReceiverRegister) {
            HwLog.error(TAG, "registerScreenReceiver: isReceiverRegister");
            return;
        }
        if (!checkContext()) {
            HwLog.error(TAG, "registerScreenReceiver: get context is null");
            return;
        }
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The permission argument limits senders to holders of the access permission. The flag
        // below is set only once registration has been reached.
        mContext.registerReceiver(mScreenReceiver, screenFilter,
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null);
        isReceiverRegister = true;
    }

    private void unregisterScreenReceiver() {
        // Skipped when not registered, because unregisterReceiver throws IllegalArgumentException
        // for an unknown receiver.
        if (!isReceiverRegister) {
            HwLog.error(TAG, "registerScreenReceiver: receiverUnregister");
            return;
        }
        if (!checkContext()) {
            HwLog.error(TAG, "unregisterScreenReceiver: get context is null");
            return;
        }
        mContext.unregisterReceiver(mScreenReceiver);
        isReceiverRegister = false;
    }

    /**
     * Only routes path ids to the framework and applies nothing directly. Control is on when
     * 2300007 is absent. NMS or WMS ids are kept only under control, and every id outside
     * SYS_PATH_SET is kept. For example, with 2300007 present, an id that is both NMS and
     * system-manager is dropped.
     */
    public void processPathId(String pkgname, String pathIds) {
        if (TextUtils.isEmpty(pkgname) || TextUtils.isEmpty(pathIds)) {
            HwLog.error(TAG, "processPathId: params are null or empty");
            return;
        }
        HashSet<String> splitSet = ProcessPathIdUtils.convertToPathIdSet(pathIds);
        HashSet<String> pathIdsSet = new HashSet<>(DEFAULT_SIZE);
        boolean isNowControl = !splitSet.contains("2300007");
        HwLog.debug(TAG, "processPathId: pkgName = " + pkgname + ", isNowControl = " + isNowControl);
        for (String riskPath : splitSet) {
            if ((isNowControl && (ProcessPathIdUtils.NMS_PATH_SET.contains(riskPath)
                    || ProcessPathIdUtils.WMS_PATH_SET.contains(riskPath)))
                || !isSystemManagerProcess(riskPath)) {
                pathIdsSet.add(riskPath);
            }
        }
        processFramework(pkgname, pathIdsSet);
    }

    /**
     * Control is on only when 2300007 is absent, the app is not a system app and the device is not
     * abroad. NMS/WMS ids are tested before system-manager ids, so an id in both sets is routed as
     * NMS/WMS.
     */
    public void processPathId(String pkgName, String pathIdsStr, ScanResultEntity entity,
                              boolean isNewOne, boolean isSystemApp) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(pathIdsStr)) {
            HwLog.error(TAG, "processPathId: params are null or empty");
            return;
        }
        HashSet<String> splitedSet = ProcessPathIdUtils.convertToPathIdSet(pathIdsStr);
        HashSet<String> pathIdsSet = new HashSet<>(DEFAULT_SIZE);
        boolean isAbroad = AntiVirusTools.isAbroad();
        boolean isNowControl = !splitedSet.contains("2300007")
                && !isSystemApp && !isAbroad;
        HwLog.debug(TAG, "processPathId: pkgName = " + pkgName + ", isNowControl = " + isNowControl);
        for (String riskPath : splitedSet) {
            if (ProcessPathIdUtils.NMS_PATH_SET.contains(riskPath) || ProcessPathIdUtils.WMS_PATH_SET.contains(riskPath)) {
                if (!isNowControl) {
                    continue;
                }
                pathIdsSet.add(riskPath);
                continue;
            }
            if (isSystemManagerProcess(riskPath)) {
                // Under control, ids in SYS_CONTROL_PATH_SET are applied at once with full
                // restriction. Otherwise, non-system apps get a dialog broadcast for
                // DATA_PERMISSIONS ids, with isNewOne deciding whether the dialog is asked for.
                if (isNowControl && SYS_CONTROL_PATH_SET.contains(riskPath)) {
                    processSystemManager(pkgName, riskPath, true);
                } else if (!isSystemApp && ProcessPathIdUtils.SystemManagerPath.DATA_PERMISSIONS.contains(riskPath)) {
                    processDialog(pkgName, riskPath, entity, isNewOne);
                }
                continue;
            }
            // Ids in no special set always go to the framework.
            pathIdsSet.add(riskPath);
        }
        // isReportVirus is tested on the whole joined string, not per id, and leads to an
        // immediate kill under control.
        if (isNowControl && ProcessPathIdUtils.isReportVirus(pathIdsStr)) {
            killProcess(pkgName);
        }
        processFramework(pkgName, pathIdsSet);
    }

    private boolean isSystemManagerProcess(String riskPath) {
        return ProcessPathIdUtils.SYS_PATH_SET.contains(riskPath);
    }

    /**
     * Removes the stored row first. For a package still installed, it lifts each control whose
     * stored status is 1. An uninstalled package skips those calls. The behavior entry is dropped
     * in both cases.
     */
    public void deleteMaliciousData(MaliAppInfo bean) {
        if (bean == null) {
            HwLog.error(TAG, "deleteMaliciousData: bean is null");
            return;
        }
        String pkgName = bean.appId;
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "deleteMaliciousData: pkgName is null or empty");
            return;
        }
        MaliInfoModel.getInstance().removeAppInfo(pkgName);
        if (!AntiVirusTools.isUninstalledApk(pkgName)) {
            if (bean.notificationStatus == 1) {
                MaliciousControlBehavior.setNotificationMode(pkgName, false);
            }
            if (bean.networkStatus == 1) {
                MaliciousControlBehavior.notifyNetAppList(pkgName, false);
            }
            if (bean.privacyStatus == 1) {
                MaliciousControlBehavior.applyBehaviorControl(pkgName, false);
            }
        }
        BehaviorUpdateNotify.getInstance().deleteBehavior(pkgName);
    }

    public void deleteMaliciousData(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "deleteMaliciousData: pkgName is null or empty");
            return;
        }
        // Hands the stored entry to PathIdConsumer mode 3. An unknown package does nothing.
        MaliInfoModel.getInstance().findAppInfo(pkgName).ifPresent(new PathIdConsumer(this, 3));
    }

    public boolean isOobe() {
        // The flag drops to false once the device is provisioned and neither the startup guide nor
        // the setup wizard resolves a HOME activity. Until then, each call re-queries settings and
        // the package manager.
        if (isOobe && isDeviceProvisioned() && !isOOBEActivityEnabled() && !isSetupWizardEnabled()) {
            isOobe = false;
        }
        return isOobe;
    }

    /**
     * Synchronized, so config syncs never overlap. dataFrom 2 also clears the policy cache first.
     * Every stored entry goes through PathIdConsumer mode 2 between initDbStatus and
     * setDbStatusNotUpdate with the same dataFrom. All behaviors are refreshed afterwards.
     */
    public synchronized void notifyUpdateConfig(int dataFrom) {
        HwLog.info(TAG, "notifyUpdateConfig: type = " + dataFrom);
        if (dataFrom == 2) {
            ConfigDataProcessor.getInstance().clearPolicyCache();
        }
        ProcessPathIdUtils.initDbStatus(dataFrom);
        MaliInfoModel.getInstance().queryAll().forEach(new PathIdConsumer(this, 2));
        ProcessPathIdUtils.setDbStatusNotUpdate(dataFrom);
        BehaviorUpdateNotify.getInstance().updateAllBehavior();
    }

    /**
     * This and the three setters below map a permission to its path id after an empty-name check.
     */
    public void setPrivacyStatus(String pkgName, int status) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "setPrivacyStatus: pkgName is null or empty");
            return;
        }
        setPermission(pkgName, status, "2300001");
    }

    public void setNetworkStatus(String pkgName, int status) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "setNetworkStatus: pkgName is null or empty");
            return;
        }
        setPermission(pkgName, status, "2300002");
    }

    public void setBehaviorStatus(String pkgName, int status) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "setBehaviorStatus: pkgName is null or empty");
            return;
        }
        setPermission(pkgName, status, "2300003");
    }

    public void setNotificationStatus(String pkgName, int status) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "setNotificationStatus: pkgName is null or empty");
            return;
        }
        setPermission(pkgName, status, "2300004");
    }

    /**
     * Takes entries from queryByStatus(0) that pass predicate 4 and maps them to their pathId.
     * After predicates 5 and 6, only the first surviving path id reaches PathIdConsumer mode 1.
     */
    public void processForInit() {
        MaliInfoModel.getInstance().queryByStatus(0).stream()
                .filter(new MaliciousInfoPredicate(4))
                .map(new FieldSelectorFunction(1))
                .filter(new MaliciousInfoPredicate(5))
                .filter(new MaliciousInfoPredicate(6))
                .findFirst()
                .ifPresent(new PathIdConsumer(this, 1));
    }

    /**
     * Inner task bound to its outer processor. doWork schedules a DelayTaskRunner in mode 1 after
     * 30 minutes. cancelWork queues mode 0 at once, but only after a run has been scheduled.
     */
    public class PathIdDelayTask {
        private static final int CORE_POOL_SIZE = 2;

        private static final int DELAY_TASK_TIME = 30;

        private final ScheduledExecutorService executor;

        /**
         * Future from the latest doWork, or null until the first screen-off.
         */
        private ScheduledFuture<?> currentTask = null;

        private PathIdDelayTask() {
            executor = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
        }

        // Static entry points used by the callback classes of this package.
        public static boolean accessHasKillAppPathId(MaliAppInfo bean) {
            return hasKillAppPathId(bean);
        }

        public static void accessKillProcessOf(PathIdProcessor pathIdProcessor, String pkgName) {
            killProcessOf(pathIdProcessor, pkgName);
        }

        public static boolean accessNonEmptyPathId(MaliAppInfo bean) {
            return nonEmptyPathId(bean);
        }

        public static void accessDoDelayedWork(PathIdDelayTask task) {
            task.doDelayedWork();
        }

        public static void accessCancelCurrentTask(PathIdDelayTask task) {
            task.cancelCurrentTask();
        }

        private void cancelWork() {
            HwLog.info(TAG, "cancelWork");
            // Nothing was ever scheduled, so no cancel runner is queued.
            if (currentTask == null) {
                return;
            }
            executor.schedule(new DelayTaskRunner(this, 0), 0,
                    TimeUnit.SECONDS);
        }

        private void doWork() {
            HwLog.info(TAG, "doWork");
            DelayTaskRunner taskRunner = new DelayTaskRunner(this, 1);
            currentTask = executor.schedule(taskRunner, DELAY_TASK_TIME, TimeUnit.MINUTES);
        }

        /**
         * Filters entries from queryByStatus(0) through predicates 7, 0 and 1 and maps each to its
         * appId. Every resulting package name goes to the outer processor's PathIdConsumer in mode
         * 0.
         */
        private void doDelayedWork() {
            MaliInfoModel.getInstance().queryByStatus(0).stream()
                    .filter(new MaliciousInfoPredicate(7))
                    .filter(new MaliciousInfoPredicate(0))
                    .filter(new MaliciousInfoPredicate(1))
                    .map(new FieldSelectorFunction(2))
                    .forEach(new PathIdConsumer(PathIdProcessor.this, 0));
        }

        private void cancelCurrentTask() {
            // Interrupts the run if it already started. It requires a prior doWork, since
            // currentTask is null before that.
            currentTask.cancel(true);
        }

        private static boolean nonEmptyPathId(MaliAppInfo bean) {
            return !TextUtils.isEmpty(bean.pathId);
        }

        private static boolean hasKillAppPathId(MaliAppInfo bean) {
            // Substring test on the stored path-id string. bean.pathId must be non-null, which
            // nonEmptyPathId checks.
            return bean.pathId.contains("2300009");
        }

        private static void killProcessOf(PathIdProcessor pathIdProcessor, String pkgName) {
            // Lets the static helpers reach the outer processor's private killProcess, with its
            // context check.
            pathIdProcessor.killProcess(pkgName);
        }
    }
}
