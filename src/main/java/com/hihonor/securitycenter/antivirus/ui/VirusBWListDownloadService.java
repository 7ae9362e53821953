/*
 * Runs on the IntentService worker thread and acts only on the update-virus-black-white-list
 * action. It gets from AppBehaviorDataHelper a map from package name to whitelisted signature,
 * then checks each stored malicious-app record against the signature MD5 of the installed package.
 * Each matching record is deleted and reported as a stat event. When at least one package is
 * released, a local broadcast tells listeners to refresh the antivirus view. The whole update is
 * skipped when AntiVirusTools reports the device as abroad.
 */
package com.hihonor.securitycenter.antivirus.ui;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.securitycenter.antivirus.behavior.PathIdProcessor;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.plugin.pluginsdk.AppBehaviorDataHelper;

import app.brain.util.BrainUtils;
import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import stat.client.NorleLor;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class VirusBWListDownloadService extends IntentService {
    public static final String ACTION_UPDATE_VIRUS_BW_LIST = "com.hihonor.securitycenter.action.update_virus_bw_list";

    private static final String APK_HASH_MARK = "apk_hash";

    private static final String APK_PACK_NAME = "name";

    private static final String APK_SECURITY_TYPE = "security_type";

    private static final String APK_SIGNATURE_MARK = "signature";

    public static final String LOCAL_BROADCAST_REFRESH_ANTIVIRUS = "com.hihonor.securitycenter.antivirusrefresh.broadcast";

    /**
     * Sent as the security_type value of every release report, so these events can be told apart
     * from other reports.
     */
    private static final String SECURITY_TYPE = "whitelist_update_urgently";

    public static final String TAG = "VirusBWListDownloadService";

    public VirusBWListDownloadService() {
        super("VirusBWListDownloadService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HwLog.info(TAG, "onDestroy");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // A null intent is ignored without a log, while any other action is logged as an error and
        // does nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_UPDATE_VIRUS_BW_LIST.equals(action)) {
                handleUpdateVirusBWList();
            } else {
                HwLog.error(TAG, "illegal action");
            }
        }
    }

    // Drops malicious records of installed apps whose signature now matches the urgent whitelist.
    private void handleUpdateVirusBWList() {
        if (AntiVirusTools.isAbroad()) {
            return;
        }
        HwLog.info(TAG, "begin updateVirusBWListUrgently");
        // Keys are package names and values are the signatures they must match; a null or empty
        // map leaves the release list empty, so nothing is deleted or broadcast.
        Map<String, String> needDeletePackageName = AppBehaviorDataHelper.getInstance().updateVirusBWListUrgently();
        ArrayList<String> releasedPackages = new ArrayList<>();
        if (needDeletePackageName != null && !needDeletePackageName.isEmpty()) {
            ArrayList<MaliAppInfo> maliAppInfos = MaliInfoModel.getInstance().queryAll();
            String packName;
            String packageSignatureMd5;
            String packageSha256;
            // Only packages that already have a malicious record are checked, not every key in the
            // map.
            for (MaliAppInfo maliAppInfo : maliAppInfos) {
                packName = maliAppInfo.appId;
                packageSignatureMd5 = AntiVirusTools.getPackageSignatureMd5(this, packName);
                // The SHA-256 is used only in the release report.
                packageSha256 = AntiVirusTools.getPackageSha256(this, packName);
                // A record is released when the installed signature MD5 equals the map value for
                // that package, e.g. map {"a.b": "x"} and an installed a.b whose MD5 is "x"
                // deletes its data.
                if (Objects.equals(packageSignatureMd5, needDeletePackageName.get(packName))) {
                    PathIdProcessor.getInstance().deleteMaliciousData(packName);
                    reportReleasedAppInfo(packName, packageSha256, packageSignatureMd5);
                    releasedPackages.add(packName);
                }
            }
        }
        // No broadcast is sent when nothing was released, so receivers refresh only after a real
        // change.
        if (!releasedPackages.isEmpty()) {
            Intent intent = new Intent(LOCAL_BROADCAST_REFRESH_ANTIVIRUS);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            HwLog.info(TAG, "updateVirusBWListUrgently, needDeleteVirusApp size: " + releasedPackages.size());
        }
    }

    public void reportReleasedAppInfo(String packageName, String hash, String signature) {
        // Keys and values go in as alternating arguments, giving name, security type, hash and
        // signature pairs for one event.
        String params = BrainUtils.constructParams(
                APK_PACK_NAME, packageName,
                APK_SECURITY_TYPE, SECURITY_TYPE,
                APK_HASH_MARK, hash,
                APK_SIGNATURE_MARK, signature
        );
        HwLog.info(TAG, "updateVirusBWListUrgently, reportReleasedAppInfo:" + params);
        NorleLor.statEventValues(2014, params);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers start the service with the action intent instead.
        return null;
    }
}
