/*
 * Handles malware findings from the AI protection plugin and drives that plugin's lifecycle. A
 * single instance is built through SingletonHolder, and its construction initializes the plugin
 * once. initManager creates a handler on the shared CommonLooper and, in the service process,
 * registers ScanCallback as the plugin's observer. Each finding reaches foundMalware, which builds
 * a MaliciousAppInfo, forwards the threat level, optionally starts the warning service and posts
 * an UploadAnalyticsReport to the handler. Plugin start, stop, statistics, registration and upload
 * calls all pass through checkStatus first, which also asks the plugin to check its binding.
 */
package com.hihonor.securitycenter.antivirus.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.android.security.inspection.IMalwareObserver;
import com.hihonor.securitycenter.antivirus.plugin.AiAntivirusPlugin;
import com.hihonor.securitycenter.antivirus.secos.SecurityDiagnoseManager;
import com.hihonor.securitycenter.antivirus.utils.CommonLooper;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import stat.client.NorleLor;

import app.context2.SystemUtils;

import app.process.ProcessUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ArtificialIntelligenceManager {
    private static final String TAG = "ArtificialIntelligenceManager";
    /**
     * Event id handed to NorleLor.statEventValues with each uploaded report.
     */
    private static final int E_AI_PROTECTION_AI_VIRUS = 6004;
    private final Context mContext = SystemUtils.appContext;
    /**
     * One observer instance is kept, so registerObserver and unregisterObserver pass the same
     * object to the plugin.
     */
    private ScanCallback mMalwareObserver = new ScanCallback();
    /**
     * Stays null until initHandler finds a looper; it is used only to post upload reports.
     */
    private Handler mHandler;
    private AiAntivirusPlugin mAiProtectionPlugin;

    private ArtificialIntelligenceManager() {
        mAiProtectionPlugin = AiAntivirusPlugin.getInstance();
        mAiProtectionPlugin.init();
    }

    public static ArtificialIntelligenceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holding the instance in a nested class defers construction, and the plugin init, until the
     * first getInstance call; JVM class initialization runs it once.
     */
    public static final class SingletonHolder {
        public static final ArtificialIntelligenceManager INSTANCE = new ArtificialIntelligenceManager();

        private SingletonHolder() {
        }
    }

    public class ScanCallback extends IMalwareObserver.Stub {
        /**
         * ScanCallback empty constructor
         */
        private ScanCallback() {
        }

        /**
         * Bundle ints read below default to 0 when a key is absent. The finding is logged first,
         * then the method returns with no action when the AI protection control switch is off.
         */
        @Override
        public void foundMalware(boolean uploadContent, boolean needScannUI,
                Map fileList, Bundle arguments) {
            if (arguments == null || mContext == null) {
                return;
            }

            int threatLevel = arguments.getInt("type");
            int packageUid = arguments.getInt("uid");
            int extraInfo = arguments.getInt("extraInfo");
            HwLog.info(TAG,
                    "foundMalware: uid = " + packageUid + ", type = " + threatLevel + ", shouldReportToCloud = "
                            + uploadContent + ", notify = " + needScannUI + " extraInfo = " + extraInfo);
            if (!AiProtectionSharedPreUtils.getAiProtectionControlSwitchFlag(mContext)) {
                return;
            }
            // The raw file map is wrapped so it can travel in the Bundle as a Serializable;
            // MaliciousAppInfo then reads it back from the "map" key.
            if (fileList != null) {
                SerializableMap sMap = new SerializableMap();
                sMap.setMap(fileList);
                arguments.putSerializable("map", sMap);
            }
            arguments.putBoolean("needReport", true);

            final MaliciousAppInfo appInfo = new MaliciousAppInfo(mContext, arguments);
            // An empty name covers both a missing "ApkPkg" key and a package the package manager
            // could not find, since MaliciousAppInfo sets the name to "" in that case.
            if (TextUtils.isEmpty(appInfo.getPkgName())) {
                HwLog.error(TAG, "appInfo includes the invalid package, just return");
                return;
            }

            // A static result of "WHITE" moves the app to the risk control center as secure, but
            // the threat level is still sent and the UI and upload steps still run.
            if ("WHITE".equals(appInfo.getAppStaticRes())) {
                AiProtectionUtils.moveAppToRiskControlCenter(appInfo.getPkgName(),
                        AiProtectionConfig.TYPE_SECURE);
            }
            SecurityDiagnoseManager.sendThreatenInfoFromAI(appInfo.getPkgName(),
                    threatLevel);

            //Notify AI detected virus to ui
            if (needScannUI) {
                notifyVirusToUi(mContext, arguments); //notify message to ui
                AiProtectionUtils.recordAiVirusIfNeeded(appInfo.getPkgName(), threatLevel);
            }

            if (uploadContent) {
                // The ordinal of TYPE_EXPENSE is 2, from its place in MaliciousType.
                appInfo.setUserResp(MaliciousType.TYPE_EXPENSE.ordinal());
                uploadVirusNorleLor(appInfo);
            }
        }
    }

    /**
     * Runs on the CommonLooper thread through mHandler, turning the AiReportInfo map into JSON and
     * sending it under E_AI_PROTECTION_AI_VIRUS.
     */
    public static class UploadAnalyticsReport implements Runnable {
        private MaliciousAppInfo appInfo;

        public UploadAnalyticsReport(MaliciousAppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void run() {
            HwLog.info(TAG, "uploadVirusNorleLor start ");
            AiReportInfo aiReportInfo = new AiReportInfo(appInfo);
            LinkedHashMap<String, String> linkedHashMap = aiReportInfo.getReportInfo();
            JSONObject jsonObj = new JSONObject(linkedHashMap);
            NorleLor.statEventValues(E_AI_PROTECTION_AI_VIRUS, jsonObj.toString());
            HwLog.info(TAG, "uploadVirusNorleLor end ");
        }
    }

    /**
     * Creates the handler only once; if the shared looper is null it logs and leaves mHandler
     * null, so a later call tries again.
     */
    private void initHandler() {
        if (mHandler == null) {
            Looper handlerLooper = CommonLooper.getInstance().getLooper();
            if (handlerLooper == null) {
                HwLog.error(TAG, "handlerThread looper is null!");
                return;
            }
            mHandler = new Handler(handlerLooper);
        }
    }

    private void notifyVirusToUi(Context context, Bundle arguments) {
        // The explicit class targets AiProtectionWarningService; the extras carry every key from
        // the finding, including "map" and "needReport".
        Intent intent = new Intent("com.hihonor.systemmanager.action.VIRUS_AI_NOTIFY");
        intent.setClass(context, AiProtectionWarningService.class);
        intent.putExtras(arguments);
        context.startService(intent);
    }

    /**
     * Registration happens only in the service process and only when checkStatus passes.
     */
    private void registerObserver() {
        if (!ProcessUtil.isServiceProcess()) {
            HwLog.info(TAG, " registerObserver is not in service process, just return");
            return;
        }
        if (!checkStatus()) {
            return;
        }
        mAiProtectionPlugin.registerMalwareObserver(mMalwareObserver);
    }

    private void unregisterObserver() {
        if (!ProcessUtil.isServiceProcess()) {
            HwLog.info(TAG, " unregisterObserver is not in service process, just return");
            return;
        }
        if (!checkStatus()) {
            return;
        }
        mAiProtectionPlugin.unRegisterAiObserver(mMalwareObserver);
    }

    /**
     * Returns false only when the platform lacks AI support; otherwise it logs which process is
     * calling, asks the plugin to check its binding and returns true.
     */
    public boolean checkStatus() {
        if (!AiProtectionUtils.isPlatformSupported()) {
            HwLog.info(TAG, "ai is not supported");
            return false;
        }

        if (ProcessUtil.isMainProcess()) {
            HwLog.debug(TAG, " checkStatus in Ui process");
        } else if (ProcessUtil.isServiceProcess()) {
            HwLog.debug(TAG, " checkStatus in service process");
        } else {
            HwLog.debug(TAG, " checkStatus in other process");
        }

        mAiProtectionPlugin.checkBindStatus();

        return true;
    }

    /**
     * An empty string means AI is not supported on this platform.
     */
    public String getServiceStatistics() {
        if (!checkStatus()) {
            return "";
        }

        return mAiProtectionPlugin.getAiStatisticsData();
    }

    /**
     * Prepares the upload handler, then registers the observer; uploadVirusNorleLor also calls
     * initHandler, so a handler not created here is tried again there.
     */
    public void initManager() {
        initHandler();
        registerObserver();
    }

    /**
     * Reflects only the plugin's user-enabled state; it does not run checkStatus.
     */
    public boolean isServiceStarted() {
        return mAiProtectionPlugin.isServiceEnabledByUser();
    }

    public void start() {
        if (!checkStatus()) {
            return;
        }

        mAiProtectionPlugin.startAiProtection();
    }

    /**
     * Both preference flags are always read, because & does not short-circuit. Protection starts
     * only when both are true; otherwise stop runs, e.g. control on and cloud off leads to stop().
     */
    public void startIfPossible() {
        boolean isAiFlagChecked = AiProtectionSharedPreUtils.getAiProtectionControlSwitchFlag(mContext);
        boolean ret = isAiFlagChecked
                & AiProtectionSharedPreUtils.getAiProtectionCloudSwitchFlag(mContext);
        if (ret) {
            start();
        } else {
            stop();
        }
    }

    public void stop() {
        if (!checkStatus()) {
            return;
        }

        mAiProtectionPlugin.stopAiProtection();
    }

    /**
     * Drops the report without notice when appInfo is null or AI is unsupported; otherwise the
     * work is queued on the handler, not run on the caller's thread.
     */
    public void uploadVirusNorleLor(MaliciousAppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        //check status
        if (!checkStatus()) {
            return;
        }

        initHandler();
        UploadAnalyticsReport task = new UploadAnalyticsReport(appInfo);
        mHandler.post(task);
    }
}
