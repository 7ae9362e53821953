/*
 * Adapts the TMS SDK scanner and update manager to the platform's antivirus engine contract.
 * Single-item scans run on the calling thread, and their converted results are read from a
 * listener after the scanner call returns. Quick scans, global scans and virus library updates are
 * queued on a one-thread executor and report through the caller's listener. The nested listener
 * turns SDK results and error codes into platform values and drops callbacks once a newer scan
 * interrupts it. The running flag and the last listener are shared between the requesting thread
 * and the worker so that a new scan can interrupt and cancel the one in progress.
 */
package com.tencent.tmsecure.hihonorAntivirusImpl;

import app.context2.SystemUtils;
import app.log2.Logger2;
import app.check.ProfileUtils;
import app.helper.LogUtil;

import com.hihonor.antivirus.AntivirusEngine;
import com.hihonor.antivirus.ScanListener;
import com.hihonor.antivirus.ScanResult;
import com.hihonor.antivirus.VirusLibUpdateListener;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import perf.PerfTraceLogger;
import tmsdk.common.TMSDKContext;
import tmsdk.common.creator.ManagerCreatorC;
import tmsdk.common.module.qscanner.QScanListener;
import tmsdk.common.module.qscanner.QScanResultEntity;
import tmsdk.common.module.qscanner.QScanResultPluginEntity;
import tmsdk.common.module.qscanner.QScannerManagerV2;
import tmsdk.common.module.update.CheckResult;
import tmsdk.common.module.update.ICheckListener;
import tmsdk.common.module.update.IUpdateListener;
import tmsdk.common.module.update.UpdateInfo;
import tmsdk.common.module.update.UpdateManager;
import tmsdk.fg.creator.ManagerCreatorF;

/**
 * Antivirus engine backed by the TMS SDK scanner.
 */
public class TAntivirusEngine extends AntivirusEngine {
    private static final String TAG = "TAntivirusEngine";

    /**
     * The executor has one core thread, one maximum thread and an unbounded queue, so queued scans
     * and updates run one after another in submission order and submitting never blocks.
     */
    private final ThreadPoolExecutor mExecutor;
    /**
     * Set around each scan task so that the next scan request interrupts and cancels a scan still
     * marked as running.
     */
    private volatile boolean mIsScanning = false;
    /**
     * Set by cancelUpdateVirusLib and cleared at the start of updateVirusLib. It is checked when
     * the version check finishes, so a check that finishes after a cancel reports
     * EVENT_UPDATE_CANCEL instead of starting the update.
     */
    private boolean mIsUpdateCancel = false;

    /**
     * Listener of the scan most recently started on the worker. The worker writes it, and the
     * requesting thread reads it so a new scan request can interrupt that scan.
     */
    private volatile TQScanListener mLastListener;
    /**
     * Scanner obtained and initialized once in the constructor and released in freeEngine. Every
     * scan and cancel call goes through it.
     */
    private QScannerManagerV2 mQScannerMananger;

    /**
     * Building the engine initializes the scanner at once, so an exception there escapes the
     * constructor. The provider catches and logs it.
     */
    public TAntivirusEngine() {
        mExecutor = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        mQScannerMananger = ManagerCreatorF.getManager(QScannerManagerV2.class);
        mQScannerMananger.initScanner();
    }

    /**
     * Bridges SDK scan callbacks to one platform listener and collects converted results in
     * mScanResult. The engine sets mIsFirstRound, mIsUninstalled and mNeedTwoRound before or
     * between rounds, and reads mIsContinue to decide whether a second round starts. The platform
     * listener may be null; the single-item scans pass null and only read mScanResult afterwards.
     */
    public static class TQScanListener implements QScanListener {
        public boolean mIsContinue = true;
        public boolean mIsFirstRound = true;
        public boolean mIsUninstalled;
        public boolean mNeedTwoRound = false;
        public List<ScanResult> mScanResult;
        private ScanListener mListener;
        /**
         * Set only by onScanInterrupt. After that, cancel, error and finish callbacks are dropped,
         * so a superseded caller hears nothing beyond the interrupt.
         */
        private boolean mIsInterrupt = false;

        public TQScanListener(ScanListener listener, boolean isUninstalled) {
            mListener = listener;
            mIsUninstalled = isUninstalled;
        }

        @Override
        public void onScanCanceled(int type) {
            // Cleared even when interrupted, so a cancelled first round of a global scan never
            // starts the uninstalled-package round.
            mIsContinue = false;
            if (mIsInterrupt) {
                return;
            }
            if (mListener != null) {
                mListener.onScanCanceled();
            }
        }

        @Override
        public void onScanContinue(int type) {
        }

        @Override
        public void onScanError(int errorCode) {
            if (mIsInterrupt) {
                return;
            }
            if (mListener != null) {
                // For example, SDK code -204 reaches the caller as -2.
                int error = TAntivirusEngine.convertErrorT2H(errorCode);
                mListener.onScanError(error);
            }
        }

        @Override
        public void onScanFinished(int scantype, List<QScanResultEntity> results) {
            if (mIsInterrupt) {
                return;
            }
            // Only the first round starts a new list. A second round appends to it, so the final
            // report of a two-round global scan holds the results of both rounds.
            if (mIsFirstRound) {
                mScanResult = new ArrayList<>();
            }
            for (QScanResultEntity result : results) {
                mScanResult.add(TAntivirusEngine.convertResultT2H(result, mIsUninstalled));
            }
            // With two rounds, results are reported only after the second round
            if (mNeedTwoRound) {
                // In the first of two rounds, results are only stored here, and the report waits
                // for the second round's finish callback.
                if (mIsFirstRound) {
                    return;
                }
            }
            if (mListener != null) {
                mListener.onScanFinished(mScanResult);
            }
        }

        /**
         * The engine calls this, not the SDK, when a newer scan supersedes this one. It notifies
         * the caller once and stops any second round.
         */
        public void onScanInterrupt() {
            mIsContinue = false;
            mIsInterrupt = true;
            if (mListener != null) {
                mListener.onScanInterrupt();
            }
        }

        @Override
        public void onScanPaused(int type) {
        }

        @Override
        public void onScanProgress(
                int type, int progress, int totalCount, String softPath, String packageName) {
        }

        @Override
        public void onScanStarted(int type) {
            Logger2
                    .logDebug(
                            TAG,
                            LogUtil.newBuilder("onScanStarted mIsFirstRound:")
                                    .append(mIsFirstRound)
                                    .toString());
            // Forwarded only in the first round, so a two-round global scan reports a single start
            // to the caller.
            if (mListener != null && mIsFirstRound) {
                mListener.onScanStarted();
            }
        }
    }

    /**
     * Maps SDK error codes to platform codes. 0 stays 0; -206, -205 and -204 become -4, -3 and -2;
     * both -203 and -102 become -1; any other code becomes -100.
     */
    private static int convertErrorT2H(int errorCode) {
        int error = 0;
        switch (errorCode) {
            case 0:
                error = 0;
                break;
            case -206:
                error = -4;
                break;
            case -205:
                error = -3;
                break;
            case -204:
                error = -2;
                break;
            case -203:
                error = -1;
                break;
            case -102:
                error = -1;
                break;
            default:
                error = -100;
                break;
        }
        return error;
    }

    /**
     * Builds a platform result with result code 0 and copies the app, version, path and virus
     * fields. The SDK scan result picks the detection type: 257 gives 301, 258 gives 304, 259, 261
     * and 262 give 303, 260 gives 305, and anything else gives 302.
     */
    private static ScanResult convertResultT2H(QScanResultEntity result, boolean isUninstalledApk) {
        ScanResult res = new ScanResult();
        res.result = 0;

        switch (result.scanResult) {
            case 257:
                res.detectionType = 301;
                break;
            case 258:
                res.detectionType = 304;
                break;
            case 259:
            case 261:
            case 262:
                res.detectionType = 303;
                break;
            case 260:
                res.detectionType = 305;
                break;
            default:
                res.detectionType = 302;
        }

        res.appName = result.softName;
        res.packageName = result.packageName;
        res.versionName = result.version;
        res.versionCode = result.versionCode;
        res.apkFilePath = result.path;
        res.virusName = result.virusName;
        res.virusInfo = result.virusDiscription;
        res.isUninstalledApk = isUninstalledApk;
        res.plugNames = new ArrayList<>();
        // A raw cast lets the plugins field be read as a list of plugin entities, and only each
        // plugin's name is kept.
        for (QScanResultPluginEntity plugin : (ArrayList<QScanResultPluginEntity>) (ArrayList) result.plugins) {
            res.plugNames.add(plugin.name);
        }

        return res;
    }

    /**
     * Keeps only bits 2 and 4 of the platform scan type. For example, 7 becomes 6 and 1 becomes 0.
     * All four scan methods reject a request whose converted type is 0.
     */
    private static int convertScanTypeH2T(int scanType) {
        int type = 0;
        if ((scanType & 2) != 0) {
            type |= 2;
        }
        if ((scanType & 4) != 0) {
            type |= 4;
        }
        return type;
    }

    @Override
    public void cancelScan() {
        // Besides direct callers, both queued scan starters call this to stop a scan that a new
        // request supersedes.
        mQScannerMananger.cancelScan();
    }

    @Override
    public void cancelUpdateVirusLib() {
        Logger2.logVerbose(TAG, "cancelUpdateVirusLib");
        // The flag is set before the manager is cancelled, so a version check that still finishes
        // sees it and does not start the update.
        mIsUpdateCancel = true;
        UpdateManager updateManager = ManagerCreatorC.getManager(UpdateManager.class);
        updateManager.cancel();
    }

    /**
     * Shutting the executor down makes later execute calls fail, so the queued scan and update
     * methods cannot be used after this.
     */
    public void freeEngine() {
        mQScannerMananger.freeScanner();
        mExecutor.shutdown();
    }

    @Override
    public int getCapability() {
        return 6;
    }

    @Override
    public String getVersion() {
        return TMSDKContext.getSDKVersionInfo();
    }

    @Override
    public String getVirusLibVersion() {
        return mQScannerMananger.getVirusBaseVersion();
    }

    @Override
    public ScanResult scanApkFile(int scanType, String filePath) {
        int type = convertScanTypeH2T(scanType);
        // Rejected requests get a result with code -1 rather than null.
        if (type == 0 || filePath == null) {
            ScanResult res = new ScanResult();
            res.result = -1;
            return res;
        }
        // No platform listener is given. The result is read back from mScanResult after the
        // scanner call returns, and passing true marks the converted result as an uninstalled APK.
        TQScanListener listener = new TQScanListener(null, true);
        ArrayList<String> filePats = new ArrayList<>();
        filePats.add(filePath);
        mQScannerMananger.scanUninstallApks(type, filePats, listener, 10000L);
        // If nothing was collected by the time the call returns, a result with code -100 is
        // returned. Otherwise the first collected result is used.
        if (listener.mScanResult == null || listener.mScanResult.size() < 1) {
            ScanResult res = new ScanResult();
            res.result = -100;
            return res;
        }
        return listener.mScanResult.get(0);
    }

    @Override
    public ScanResult scanInstalledPackage(int scanType, String packageName) {
        Logger2
                .logInfo(
                        TAG, "scanInstalledPackage scanType" + scanType + " packageName:" + packageName);
        int type = convertScanTypeH2T(scanType);
        if (type == 0 || packageName == null) {
            ScanResult res = new ScanResult();
            res.result = -1;
            return res;
        }
        // Same pattern as scanApkFile, but for one installed package, so the result is marked as
        // not uninstalled.
        TQScanListener listener = new TQScanListener(null, false);
        ArrayList<String> packageNames = new ArrayList<>();
        packageNames.add(packageName);
        mQScannerMananger.scanInstalledPackages(
                type, packageNames, listener, 4, 10000L);
        if (listener.mScanResult == null || listener.mScanResult.size() < 1) {
            Logger2.logInfo(TAG, "listener.mScanResult is null");
            ScanResult res = new ScanResult();
            res.result = -100;
            return res;
        }
        return listener.mScanResult.get(0);
    }

    @Override
    public int startGlobalScan(int scanType, final ScanListener listener) {
        Logger2
                .logDebug(
                        TAG,
                        "startGlobalScan  scanType:"
                                + scanType
                                + " work queue size:"
                                + mExecutor.getQueue().size());
        final int tScanType = convertScanTypeH2T(scanType);
        // A null listener returns -1 silently. An unusable scan type also reports -1 through
        // onScanError.
        if (tScanType == 0 || listener == null) {
            if (listener != null) {
                listener.onScanError(-1);
            }
            return -1;
        }
        final TQScanListener tlistener = new TQScanListener(listener, false);
        // Global scans run two rounds, installed packages and then uninstalled APKs, and report
        // the combined results once at the end.
        tlistener.mNeedTwoRound = true;
        // The running flag is set only inside the worker task. So this interrupts only a scan that
        // has actually started; a task still waiting in the queue is untouched and runs after the
        // current one.
        if (mIsScanning) {
            TQScanListener lastListener = mLastListener;
            if (lastListener != null) {
                // 没执行完的操作，中断
                lastListener.onScanInterrupt();
            }
            cancelScan(); // 终止历史扫描
        }
        mExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Recorded on the worker thread before scanning so a later request can
                        // find and interrupt this scan.
                        mLastListener = tlistener;
                        mIsScanning = true;
                        int ret =
                                mQScannerMananger.scanInstalledPackages(
                                        tScanType,
                                        null,
                                        tlistener,
                                        4,
                                        10000L);
                        Logger2
                                .logInfo(
                                        TAG,
                                        LogUtil.newBuilder("startGlobalScan scanInstalledPackages over, mIsContinue : ")
                                                .append(tlistener.mIsContinue)
                                                .append(" ret : ")
                                                .append(ret)
                                                .toString());
                        // The second round runs only if the first was not cancelled or
                        // interrupted. Turning mIsFirstRound off makes its results append, and
                        // mIsUninstalled marks them as uninstalled APKs.
                        if (tlistener.mIsContinue) {
                            tlistener.mIsFirstRound = false;
                            tlistener.mIsUninstalled = true;
                            ret = mQScannerMananger.scanUninstallApks(tScanType, null, tlistener, 10000L);
                            ProfileUtils.logKeyValue(
                                    "startGlobalScan scanUninstallApks over ret : ", ret, TAG);
                        }
                        // Cleared after the last round has returned, whether or not the second
                        // round ran.
                        mIsScanning = false;
                    }
                });

        // 0 means only that the scan was queued. Outcomes arrive through the listener.
        return 0;
    }

    @Override
    public int startQuickScan(int scanType, final ScanListener listener) {
        Logger2
                .logDebug(
                        TAG,
                        "startQuickScan  scanType:"
                                + scanType
                                + " work queue size:"
                                + mExecutor.getQueue().size());
        final int tScanType = convertScanTypeH2T(scanType);
        // Same validation as the global scan: -1, with onScanError(-1) when a listener exists.
        if (tScanType == 0 || listener == null) {
            if (listener != null) {
                listener.onScanError(-1);
            }
            return -1;
        }
        // mNeedTwoRound stays false, so the results of the single round are reported as soon as
        // the scanner finishes.
        final TQScanListener tlistener = new TQScanListener(listener, false);
        if (mIsScanning) {
            TQScanListener lastListener = mLastListener;
            if (lastListener != null) {
                // 没执行完的操作，中断
                lastListener.onScanInterrupt();
            }
            cancelScan(); // 终止历史扫描
        }
        mExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mLastListener = tlistener;
                        mIsScanning = true;

                        PerfTraceLogger.log(
                                "TQScanListener", "\u8bfb\u53d6\u5e94\u7528\u8f6f\u4ef6\u5217\u8868");
                        // The package list comes from AntiVirusTools.getInstallApks for the app
                        // context, not the null list the global scan passes.
                        mQScannerMananger.scanInstalledPackages(
                                tScanType,
                                AntiVirusTools.getInstallApks(SystemUtils.getAppContext()),
                                tlistener,
                                4,
                                10000L);
                        mIsScanning = false;
                    }
                });

        return 0;
    }

    @Override
    public int updateVirusLib(final VirusLibUpdateListener listener) {
        Logger2.logVerbose(TAG, "updateVirusLib");
        // Reset for each request so a cancel from an earlier update does not block this one.
        mIsUpdateCancel = false;
        mExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        final UpdateManager updateManager =
                                ManagerCreatorC.getManager(UpdateManager.class);
                        // The check runs on the worker thread. When it finishes, the update is
                        // started from inside onCheckFinished with the check result's update list.
                        updateManager.check(
                                1073741824L,
                                new ICheckListener() {
                                    @Override
                                    public void onCheckCanceled() {
                                    }

                                    @Override
                                    public void onCheckEvent(int event) {
                                        if (listener != null) {
                                            Logger2.logVerbose(TAG, "onCheckEvent");
                                            // Every check event reaches the caller as
                                            // EVENT_CHECK_ERROR with value 3, whatever the SDK
                                            // event code.
                                            listener.onUpdateEvent(VirusLibUpdateListener.EVENT_CHECK_ERROR, 3);
                                        }
                                    }

                                    @Override
                                    public void onCheckFinished(CheckResult result) {
                                        VirusLibUpdateListener finalListener = listener;
                                        if (finalListener == null) {
                                            return;
                                        }
                                        // Check finish is always reported first. A null result
                                        // then ends the flow with EVENT_UPDATE_FINISH, and no
                                        // update runs.
                                        listener.onUpdateEvent(VirusLibUpdateListener.EVENT_CHECK_FINISH, 0);
                                        if (null == result) {
                                            Logger2.logVerbose(TAG, "onCheckFinished null == result");
                                            listener.onUpdateEvent(VirusLibUpdateListener.EVENT_UPDATE_FINISH, 0);
                                            return;
                                        }
                                        if (mIsUpdateCancel) {
                                            Logger2.logVerbose(TAG, "onUpdateCanceled mIsUpdateCancel");
                                            listener.onUpdateEvent(VirusLibUpdateListener.EVENT_UPDATE_CANCEL, 0);
                                            return;
                                        }
                                        updateManager.update(
                                                result.mUpdateInfoList,
                                                new IUpdateListener() {
                                                    @Override
                                                    public void onProgressChanged(UpdateInfo updateinfo, int progress) {
                                                    }

                                                    @Override
                                                    public void onUpdateCanceled() {
                                                        if (listener != null) {
                                                            Logger2.logVerbose(TAG, "onUpdateCanceled");
                                                            listener.onUpdateEvent(VirusLibUpdateListener.EVENT_UPDATE_CANCEL, 0);
                                                        }
                                                    }

                                                    @Override
                                                    public void onUpdateEvent(UpdateInfo updateinfo, int event) {
                                                        if (listener != null) {
                                                            Logger2.logVerbose(TAG, "onUpdateEvent");
                                                            // Every update event reaches the caller as
                                                            // EVENT_UPDATE_ERROR with value 3, whatever the SDK
                                                            // event code.
                                                            listener.onUpdateEvent(VirusLibUpdateListener.EVENT_UPDATE_ERROR, 3);
                                                        }
                                                    }

                                                    @Override
                                                    public void onUpdateFinished() {
                                                        if (listener != null) {
                                                            Logger2.logVerbose(TAG, "onUpdateFinished");
                                                            listener.onUpdateEvent(VirusLibUpdateListener.EVENT_UPDATE_FINISH, 0);
                                                        }
                                                    }

                                                    @Override
                                                    public void onUpdateStarted() {
                                                        if (listener != null) {
                                                            Logger2.logVerbose(TAG, "onUpdateStarted");
                                                            listener.onUpdateEvent(VirusLibUpdateListener.EVENT_UPDATE_START, 0);
                                                        }
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCheckStarted() {
                                        if (listener != null) {
                                            Logger2.logVerbose(TAG, "onCheckStarted");
                                            listener.onUpdateEvent(VirusLibUpdateListener.EVENT_CHECK_START, 0);
                                        }
                                    }
                                },
                                -1L);
                    }
                });

        // Returns 0 once the request is queued. Progress and outcome come only through the
        // listener, and a null listener is accepted and simply receives no events.
        return 0;
    }
}
