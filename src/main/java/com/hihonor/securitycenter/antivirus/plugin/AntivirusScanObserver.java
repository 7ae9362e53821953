/*
 * Receives antivirus scan callbacks and turns them into stored virus records, notifications and
 * event reports. onInsert first rewrites type 326 to 323 in place. It then sends a new-install
 * scan to processNewInstallVirus with the first entity only, or a global scan to
 * processGlobalScanVirus. That path reports per-category counts, stores the results grouped by
 * type and re-arms the FreeScanNotifyManager unlock receiver. onDelete removes AI results or
 * static virus records, and onRiskAppRefresh clears one package's record after reading its
 * category back from the MaliInfoModel database.
 */
package com.hihonor.securitycenter.antivirus.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.ai.AiProtectionUtils;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.behavior.PathIdProcessor;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.secos.SecurityDiagnoseManager;
import com.hihonor.securitycenter.antivirus.securitythreats.comm.SecurityThreatsUtil;
import com.hihonor.securitycenter.antivirus.utils.ActiveAdminUtil;
import com.hihonor.securitycenter.antivirus.utils.AntiFraudNotifyUtil;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.AntivirusTipUtil;
import com.hihonor.securitycenter.antivirus.utils.BehaviorCommonUtils;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.PrivacyMonNotifyUtil;
import com.hihonor.securitycenter.antivirus.utils.ProcessUtils;
import com.hihonor.securitycenter.antivirus.utils.event.FreeScanEventInfo;
import com.hihonor.securitycenter.antivirus.utils.event.VirusEventReportUtils;

import app.context2.SystemUtils;

import app.helper.LogUtil;

import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 病毒扫描结果观察者.
 */
public class AntivirusScanObserver implements IAntivirusScanObserver {
    private static final String TAG = "AntivirusScanObserver";

    /**
     * Runs only when the package is really removed (isReplace false); for a replacement it only
     * logs, so the tip, virus record, local behavior data and stored hash of an updated app are
     * kept.
     */
    private void processAppDelete(String packageName, boolean isReplace, boolean isGlobalScan, Context context) {
        HwLog.info(TAG, "processAppDelete:" + packageName + ", isReplace:" + isReplace);
        if (!isReplace) {
            AntivirusTipUtil.removeViewedCompetitor(context, packageName);
            // Inside this branch isReplace is false, so deleteVirusApp always receives false from
            // here.
            VirusAppsManager.getInstance().deleteVirusApp(packageName, isReplace, isGlobalScan);
            // 删除本地数据库
            PathIdProcessor.getInstance().deleteMaliciousData(packageName);
            AntiVirusTools.removePackageHash(context, packageName);
        }
    }

    /**
     * doEventReport runs first, so it counts whatever MaliInfoModel holds before this scan's
     * results reach writeVirusData. A null list and an empty list take the same branch.
     */
    private void processGlobalScanVirus(Context context, List<ScanResultEntity> resultEntities) {
        doEventReport();
        if (resultEntities != null && !resultEntities.isEmpty()) {
            processGlobalScanVirusInner(resultEntities);
        } else {
            HwLog.error(TAG, "resultEntities is empty.");
            // With no results, every stored record is treated as gone: it is recorded as
            // unrestricted and then deleted, with isGlobalScan set to true.
            ArrayList<MaliAppInfo> maliAppInfos = MaliInfoModel.getInstance().queryAll();
            for (MaliAppInfo entity : maliAppInfos) {
                if (entity == null) {
                    HwLog.error(TAG, "entity is empty.");
                } else {
                    VirusAppsManager.getInstance().recordGlobalScanFraudAppUnRestrict(entity);
                    processAppDelete(entity.appId, false, true, context);
                }
            }
            // The non-empty path sends a map of five lists, but this path sends null.
            SecurityDiagnoseManager.sendFreeTimeScanInfo(null);
        }
        FreeScanNotifyManager freeManager = FreeScanNotifyManager.getInstance(context);
        // registerLockScreenReceiver only logs when a receiver is already registered and then
        // carries on. Unregistering first keeps a single registration, clears the old mScanResult
        // and reloads the current status-1 records.
        freeManager.unRegisterLockScreenReceiver();
        freeManager.registerLockScreenReceiver();
    }

    /**
     * 上报免费空闲时间扫描报表事件
     */
    private void doEventReport() {
        // Every stored record is grouped into one FreeScanEventInfo per category, and one report
        // is sent per category. Example: records of category 313, 303 and 314 at dangerLevel 3 all
        // land in the 305 bucket, so one report counts three apps. A 314 record at dangerLevel 2
        // keeps its own 314 bucket and report.
        ArrayList<MaliAppInfo> maliAppInfos = MaliInfoModel.getInstance().queryAll();
        HwLog.info(TAG, LogUtil.newBuilder("maliInfoModel size").append(maliAppInfos.size()).toString());
        Map<Integer, FreeScanEventInfo> freeScanEventInfoMap = new HashMap<>();
        maliAppInfos.forEach(appInfo -> {
            int category = appInfo.category;
            // these risk types are counted as malicious (305)
            if ((category == 313) || (category == 303) || (category == 314
                    && appInfo.dangerLevel == 3)) {
                category = 305;
            }
            if (!freeScanEventInfoMap.containsKey(category)) {
                freeScanEventInfoMap.put(category, new FreeScanEventInfo(category));
            }
            FreeScanEventInfo eventInfo = freeScanEventInfoMap.get(category);
            Objects.requireNonNull(eventInfo);
            eventInfo.controlledNumberIncrease(appInfo);
        });
        freeScanEventInfoMap.values().forEach(eventInfo -> VirusEventReportUtils.report(eventInfo));
    }

    /**
     * Five types count as risky for a new install. Type 326 needs no entry because onInsert has
     * already turned it into 323.
     */
    private boolean filterRiskType(int riskType) {
        return riskType == 303 || riskType == 305 || riskType == 323 || riskType == 313
                || riskType == 314;
    }

    /**
     * Sends one parsed behavior result to the diagnose manager, the threats service and privacy
     * monitoring, in that order. The method is static, so it needs no observer instance.
     */
    public static void handleBehaviorResult(Context context,
                                                     MaliAppInfo appInfo, ScanResultEntity resultEntity) {
        SecurityDiagnoseManager.sendThreatenInfo(resultEntity);
        SecurityThreatsUtil.notifyNewBehaviorToService(context, appInfo, resultEntity);
        PrivacyMonNotifyUtil.notifyPrivacyMon(resultEntity);
    }

    /**
     * Processing handle full scan behavior results
     *
     * @param maliAppInfo appinfo of vulnerable apps
     */
    public void processBehavior(Context context, MaliAppInfo maliAppInfo) {
        // The kill check is a substring match, so 2300006 inside a longer path id string also
        // kills the app. Notifications follow only when parsingScanResult yields a value.
        if (context == null || maliAppInfo == null) {
            HwLog.error(TAG, "processBehavior: some parameters are empty");
            return;
        }
        String pathId = maliAppInfo.pathId;
        // this behavior path id requires the app to be killed
        if (!TextUtils.isEmpty(pathId) && pathId.contains("2300006")) {
            ProcessUtils.killApplication(maliAppInfo.appId, context);
        }
        BehaviorCommonUtils.parsingScanResult(context, maliAppInfo.appId)
                .ifPresent(resultEntity -> handleBehaviorResult(context, maliAppInfo, resultEntity));
    }

    /**
     * Handle newly installed virus applications
     *
     * @param scanResultEntity Entity to be processed,
     *                         ignored if its type is not a risk type
     */
    public void processNewInstallVirus(Context context, ScanResultEntity scanResultEntity) {
        if (scanResultEntity == null) {
            HwLog.error(TAG, "processNewInstallVirus failed, ScanResultEntity is null.");
            return;
        }
        if (!filterRiskType(scanResultEntity.type)) {
            HwLog.error(TAG, "processNewInstallVirus no risk app.");
            return;
        }
        ActiveAdminUtil.removeAppActiveAdmin(context, scanResultEntity.getPackageName());
        VirusAppsManager.getInstance().insertVirusApp(context, scanResultEntity);
        SecurityDiagnoseManager.sendThreatenInfo(scanResultEntity);
        SecurityThreatsUtil.notifyNewInstallVirusToService(context, scanResultEntity);
        AntiFraudNotifyUtil.notifyNewInstallFraud(context, scanResultEntity);
        PrivacyMonNotifyUtil.notifyPrivacyMon(scanResultEntity);
        recordFraudAppNewInstall(scanResultEntity);
    }

    private void recordFraudAppDelete(String packageName) {
        Context context = SystemUtils.appContext;
        if (context == null) {
            HwLog.error(TAG, "recordFraudAppDelete: context is null");
            return;
        }
        ScanResultEntity entity = VirusAppsManager.getInstance().
                queryScanResultForInstalledPkg(context, packageName);
        if (entity == null) {
            HwLog.info(TAG, "recordFraudAppDelete: entity is null");
        }
    }

    private static void recordFraudAppNewInstall(ScanResultEntity entity) {
        entity.getAppType();
    }

    /**
     * Handle removal of a virus application record
     *
     * @param packageName Package name to be operated
     * @param deleteType  Update type supported:
     *                    AI_DELETE_VIRUS/STATIC_DELETE_VIRUS
     * @param isReplace   If it is a replacement operation, the virus app list will not be modified.
     */
    @Override
    public void onDelete(String packageName, IAntivirusScanObserver.DeleteType deleteType,
                         boolean isReplace) {
        // An empty name stops before any lookup, and the log still records the delete type.
        if (TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "updateVirusDB params is null, and deleteType is " + deleteType);
            return;
        }
        HwLog.info(TAG, "updateVirusDB : packageName- " + packageName + ", updateType- "
                + deleteType);
        Context appContext = SystemUtils.appContext;
        // The AI branch ignores isReplace. The static branch skips recordFraudAppDelete on a
        // replacement, and processAppDelete then keeps the record.
        if (deleteType == IAntivirusScanObserver.DeleteType.AI_DELETE_VIRUS) {
            AiProtectionUtils.removeAiResultIfNeed(packageName);
        } else if (deleteType == IAntivirusScanObserver.DeleteType.STATIC_DELETE_VIRUS) {
            if (!isReplace) {
                recordFraudAppDelete(packageName);
            }
            processAppDelete(packageName, isReplace, false, appContext);
        } else {
            HwLog.error(TAG, "unknown deleteType.");
        }
    }

    /**
     * New application installation process
     *
     * @param resultEntityList The result set of potential risk apps
     * @param insertType       New App Installation Behavior Identification : NEW_APP_INSTALL_SCAN/APP_GLOBAL_SCAN
     */
    @Override
    public void onInsert(List<ScanResultEntity> resultEntityList,
                         IAntivirusScanObserver.InsertType insertType) {
        Context appContext = SystemUtils.appContext;
        if (resultEntityList != null) {
            // The caller's entities are changed in place, so filterRiskType and the grouping step
            // see them as 323, which goes to the adEntities list.
            for (ScanResultEntity entity : resultEntityList) {
                if (entity.type == 326) {
                    entity.type = 323;
                }
            }
        }
        if (insertType == IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN
                && resultEntityList != null) {
            // Only the first entity of the list is processed for a new install.
            processNewInstallVirus(appContext, resultEntityList.get(0));
        } else if (insertType == IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN) {
            processGlobalScanVirus(appContext, resultEntityList);
            PrivacyMonNotifyUtil.notifyPrivacyMonMulti();
        } else {
            HwLog.error(TAG, "unknown scanType.");
        }
    }

    // Group scan results by risk type and store them
    private void processGlobalScanVirusInner(List<ScanResultEntity> resultEntities) {
        if (resultEntities == null || resultEntities.isEmpty()) {
            return;
        }
        List<ScanResultEntity> installedResultEntities = new ArrayList<>(resultEntities.size());
        List<ScanResultEntity> virusEntities = new ArrayList<>(resultEntities.size());
        List<ScanResultEntity> maliciousEntities = new ArrayList<>(resultEntities.size());
        List<ScanResultEntity> fraudEntities = new ArrayList<>(resultEntities.size());
        List<ScanResultEntity> adEntities = new ArrayList<>(resultEntities.size());
        for (ScanResultEntity entity : resultEntities) {
            // Null entries and packages that isUninstalledApk reports are skipped, and unknown
            // types are only logged, so none of them are stored.
            if (entity != null && !AntiVirusTools.isUninstalledApk(entity.packageName)) {
                int riskType = entity.type;
                switch (riskType) {
                    case 303:
                        installedResultEntities.add(entity);
                        break;
                    case 305:
                        maliciousEntities.add(entity);
                        break;
                    case 313:
                        virusEntities.add(entity);
                        break;
                    case 314:
                        fraudEntities.add(entity);
                        break;
                    case 323:
                        adEntities.add(entity);
                        break;
                    default:
                        HwLog.info(TAG, LogUtil.newBuilder(
                                "processGlobalScanVirus occur unknown type - ")
                                .append(entity.type).append("package name : ").append(entity.packageName).toString());
                        break;
                }
            }
        }
        // The map always holds all five keys, even when a list is empty. Example: results of types
        // 303, 303 and 323 give 303 with two entities, 323 with one, and empty lists for 305, 313
        // and 314.
        HashMap<Integer, List<ScanResultEntity>> maliciousEntityWithRiskType = new HashMap<>(16);
        maliciousEntityWithRiskType.put(303, installedResultEntities);
        maliciousEntityWithRiskType.put(313, virusEntities);
        maliciousEntityWithRiskType.put(305, maliciousEntities);
        maliciousEntityWithRiskType.put(323, adEntities);
        maliciousEntityWithRiskType.put(314, fraudEntities);
        // The same map goes to the diagnose manager first and is then written by VirusAppsManager.
        SecurityDiagnoseManager.sendFreeTimeScanInfo(maliciousEntityWithRiskType);
        VirusAppsManager.getInstance().writeVirusData(maliciousEntityWithRiskType);
    }

    @Override
    public void onRiskAppRefresh(String packageName, int riskType) {
        if (TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "onRiskAppRefresh is empty.");
            return;
        }
        Context context = SystemUtils.appContext;
        AntivirusTipUtil.removeViewedCompetitor(context, packageName);
        VirusAppsManager.getInstance().deleteVirusApp(packageName, false, false);
        MaliInfoModel maliInfoModel = MaliInfoModel.getInstance();
        // The riskType parameter is overwritten with the category stored for the package, read
        // while holding the dbHelper monitor.
        synchronized (maliInfoModel.dbHelper) {
            riskType = maliInfoModel.dbHelper.getCategoryByPkg(packageName);
        }
        // A stored category of 314 keeps the MaliInfoModel record, while any other category
        // removes it. The virus app entry and viewed tip are already removed above for every
        // package.
        if (riskType != 314) {
            MaliInfoModel.getInstance().removeAppInfo(packageName);
        }
        // Privacy monitoring is told with type 301 and the package name, whatever the stored
        // category was.
        PrivacyMonNotifyUtil.notifyPrivacyMon(301, packageName);
    }
}
