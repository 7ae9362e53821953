/*
 * Holds free-time scan results until the user unlocks the device, then asks VirusNotifyService to
 * show them. registerLockScreenReceiver loads the status-1 records and turns on control for those
 * at danger level 1 with restrict 1, dropping them from the list. It registers a USER_PRESENT
 * receiver only if records remain, keeping them in mScanResult. On unlock the receiver filters out
 * no-more-remind and restricted packages, shows a single-app or multi-app notice, then
 * unregisters, which clears mScanResult.
 */
package com.hihonor.securitycenter.antivirus.plugin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.behavior.PathIdProcessor;
import com.hihonor.securitycenter.antivirus.securitythreats.ui.VirusNotifyService;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;
import com.hihonor.securitycenter.plugin.pluginsdk.StatHelper;

import app.brain.util.BrainUtils;

import concurrent.SerialExecutor;

import app.helper.LogUtil;

import app.check.ProfileUtils;

import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;

import stat.client.NorleLor;

import app.user2.UserHandleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Notifies free time scan results to the user after the screen is unlocked
 */
public class FreeScanNotifyManager {
    private static final int E_VIRUS_FREE_SCAN_SHOW_LOG = 1217;
    private static final String TAG = "FreeScanHandleReceiver";
    private static final String FREE_TIME_SCAN_RESULT_SHOW = "VIEW_VIRUS";
    private static final Object LOCK = new Object();
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile FreeScanNotifyManager sInstance;

    private AlertDialog mFreeVirusMultiDialog;
    private Context mContext;
    /**
     * Guards unregisterReceiver and the clearing of mScanResult, so both run only after a
     * registration.
     */
    private boolean mIsRegisterLockScreenReceiver = false;

    /**
     * Set by registerLockScreenReceiver, read by the receiver on unlock, and cleared on
     * unregistration.
     */
    List<MaliAppInfo> mScanResult;

    private FreeScanNotifyManager(Context context) {
        HwLog.info(TAG, "FreeScanNotifyManager init.");
        this.mContext = context;
    }

    private static void freeTimeScanResultShow(int userAction) {
        NorleLor.statEventValues(4005,
                BrainUtils.constructParams(FREE_TIME_SCAN_RESULT_SHOW, String.valueOf(userAction)));
    }

    /**
     * 获取本单例
     *
     * @param context 调用context
     * @return 本单例
     */
    public static FreeScanNotifyManager getInstance(Context context) {
        // Once the instance exists, the context argument of later calls is ignored.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new FreeScanNotifyManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the first element is used, and onReceive calls this only when exactly one entry
     * remains. When isAbroad() is false, path-id control is handed to a new SerialExecutor before
     * the bundle is built.
     */
    final Optional<Bundle> getScanResultBundle(ArrayList<MaliAppInfo> virusResultList) {
        MaliAppInfo appInfo = virusResultList.get(0);
        if (appInfo == null) {
            HwLog.error(TAG, "getScanResultBundle entity is null.");
            return Optional.empty();
        }
        String pathId = appInfo.pathId;
        String pkgName = appInfo.appId;
        if (!AntiVirusTools.isAbroad()) {
            new SerialExecutor().execute(() -> applyControlForPathIds(pathId, pkgName));
        }
        Bundle bundle = new Bundle();
        bundle.putString("package_name", pkgName);
        bundle.putInt("risk_type", appInfo.category);
        bundle.putString("path_id", ProcessPathIdUtils.getDialogPathId(pathId));
        bundle.putBoolean("risk_proess_start_up", false);
        return Optional.of(bundle);
    }

    /**
     * Turn on control for paths that require protection restrictions
     *
     * @param pathIds The behavior path ids of the suspicious program
     * @param pkgName Package name
     */
    public static void applyControlForPathIds(String pathIds, String pkgName) {
        // The loop stops at the first of the three listed ids, so control is set at most once per
        // call, and nothing changes if none appears. Example: the set {2300001, 2300008} sets
        // control for pkgName once.
        Set<String> convertSet = ProcessPathIdUtils.convertToPathIdSet(pathIds);
        for (String pathId : convertSet) {
            boolean isPathId = TextUtils.equals(pathId, "2300005")
                    || TextUtils.equals(pathId, "2300006")
                    || TextUtils.equals(pathId, "2300008");
            if (isPathId) {
                // Traversing all path keys
                // If one is hit, turn on control for the package
                PathIdProcessor.getInstance().setControlStatus(pkgName, true);
                return;
            }
        }
    }

    final void notifyFreeMultiVirusToUI() {
        // The multi-app notice carries no package data, only the action.
        Intent intent = new Intent("com.hihonor.systemmanager.action.MULTI_VIRUS_NOTIFY");
        intent.setClass(mContext, VirusNotifyService.class);
        mContext.startService(intent);
    }

    final void notifyFreeSingleVirusToUI(Bundle virusBundle) {
        if (virusBundle == null) {
            return;
        }
        // Besides the bundle's package, risk type and path id extras, FREE_SCAN set to 1 marks
        // this single-app notice as coming from a free-time scan.
        Intent intent = new Intent("com.hihonor.systemmanager.action.VIRUS_NOTIFY");
        intent.setClass(mContext, VirusNotifyService.class);
        intent.putExtras(virusBundle);
        // New free time scanning results UI display
        intent.putExtra("FREE_SCAN", 1);
        mContext.startService(intent);
    }

    private void releaseFreeTimeScanDialog() {
        if (mFreeVirusMultiDialog != null) {
            mFreeVirusMultiDialog.dismiss();
            mFreeVirusMultiDialog = null;
        }
    }

    public void registerLockScreenReceiver() {
        if (mIsRegisterLockScreenReceiver) {
            HwLog.error(TAG, "Lock screen registration completed.");
        }
        ArrayList<MaliAppInfo> virusResultList = MaliInfoModel.getInstance()
                .queryByStatus(1);
        Iterator<MaliAppInfo> virusResultIterator = virusResultList.iterator();
        while (virusResultIterator.hasNext()) {
            MaliAppInfo appInfo = virusResultIterator.next();
            // Restricted records at danger level 1 get control at once and leave the list, so only
            // the rest wait for unlock. The Iterator's remove lets them be dropped during the
            // loop.
            if (appInfo.dangerLevel == 1 && appInfo.restrict == 1) {
                PathIdProcessor.getInstance().setControlStatus(appInfo.appId, true);
                virusResultIterator.remove();
            }
        }
        HwLog.info(TAG, LogUtil.newBuilder("registerLockScreenReceiver: ")
                .append(virusResultList.size()).toString());
        // With nothing left, no receiver is registered and mScanResult keeps its previous value.
        if (virusResultList.isEmpty()) {
            return;
        }
        mScanResult = virusResultList;
        IntentFilter intentFilter = ProfileUtils.buildIntentFilter("android.intent.action.USER_PRESENT");
        // Broadcasts are accepted only from senders holding the ACCESS_INTERFACE permission, and
        // the receiver is registered as exported.
        mContext.registerReceiver(mLockScreenReceiver, intentFilter,
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null, Context.RECEIVER_EXPORTED);
        mIsRegisterLockScreenReceiver = true;
    }

    public void unRegisterLockScreenReceiver() {
        if (mIsRegisterLockScreenReceiver) {
            HwLog.info(TAG, "freeTimeScan: unRegisterLockScreenReceiver");
            mContext.unregisterReceiver(mLockScreenReceiver);
            mIsRegisterLockScreenReceiver = false;
            mScanResult.clear();
        }
    }

    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AntiVirusTools.checkBroadcast(context, intent)) {
                HwLog.error(TAG, "onReceive params is error.");
                return;
            }
            String action = intent.getAction();
            HwLog.debug(TAG, "freeTimeScan: receive action:" + action);
            // Only the system user triggers the notice; for other users the receiver stays
            // registered.
            if (Intent.ACTION_USER_PRESENT.equals(action) && UserHandleUtils.isSystemUser()) {
                // A copy is filtered, so mScanResult keeps its entries until
                // unRegisterLockScreenReceiver clears it. Null entries pass the filter.
                ArrayList<MaliAppInfo> copyList = new ArrayList<>(mScanResult);
                copyList.removeIf(appInfo ->
                        appInfo != null && (AntiVirusTools.isPkgSetNoMoreRemindPkg(appInfo.
                                appId) || AntiVirusTools.isRestrictedStatus(appInfo.appId)));
                // Example: three stored apps, one no-more-remind and one restricted, leave one
                // entry, which gives the single-app notice. With zero left, no notice is shown,
                // but the receiver is still unregistered.
                if (copyList.size() == 1) {
                    StatHelper.statE(E_VIRUS_FREE_SCAN_SHOW_LOG);
                    HwLog.info(TAG, "freeTimeScan: completed scan unlock,virus is single");
                    getScanResultBundle(copyList).ifPresent(bundle -> notifyFreeSingleVirusToUI(bundle));
                }
                if (copyList.size() > 1) {
                    StatHelper.statE(E_VIRUS_FREE_SCAN_SHOW_LOG);
                    HwLog.debug(TAG, "freeTimeScan: completed scan unlock,virus is multi");
                    notifyFreeMultiVirusToUI();
                }
                // Unregistering here makes the notice one-shot for each registration.
                unRegisterLockScreenReceiver();
            }
        }
    };

    public enum UserActionFreeScanVirusShow {
        DISMISS_DIALOG,
        VIEW_RESULT,
    }
}
