/*
 * Keeps data saver state in step with system broadcasts. onReceive hands each intent to
 * sendToBackground, and the work runs in doInBackground once BrainUtils.hasValidAction accepts it.
 * A custom update action re-applies data saver restrictions when the mode is on, and a new cloned
 * profile inherits whitelist entries for two social apps. Package add, remove and replace events
 * keep the process-to-package traffic table and the entry cache current. Each package branch that
 * passes its checks resets EntryCache so the next read rebuilds it.
 */
package com.hihonor.systemmanager.cyvemex.traffic.datasaver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.ArraySet;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.library.component.HsmBroadcastReceiver;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.datasaver.DataSaverDataCenter;
import app.datasaver.DataSaverEntry;
import app.datasaver.EntryCache;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.mdm.bravovia.MdmNetworkPolicyManager;
import app.pkgmap.AppPackageRegistry;
import packages.PackageUidUtil;
import traffic2.TrafficProcessToPackage;
import traffic2.TrafficUidRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSaverReceiver extends HsmBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // All handling happens in doInBackground, reached through sendToBackground.
        sendToBackground(context, intent);
    }

    @Override
    public void doInBackground(Context context, Intent intent) {
        if (!BrainUtils.hasValidAction(context, intent)) {
            return;
        }
        if ("com.hihonor.systemmanager.cyvemex.traffic.datasaver.update".equals(intent.getAction())) {
            // The mode is re-read before isDataSaverMode is checked, so the branch acts on the
            // current setting.
            MdmNetworkPolicyManager.refreshDataSaverMode();
            if (MdmNetworkPolicyManager.isDataSaverMode) {
                HwLog2.infoLog("DataSaverReceiver", "update data saver mode start");
                DataSaverDataCenter dataSaverDataCenter = new DataSaverDataCenter(context);
                ArrayList<DataSaverEntry> appEntries = BrainUtils.newArrayList();
                // Installed entries are collected, whitelisted apps are added, then background
                // restriction is turned on; nothing happens while the mode is off.
                dataSaverDataCenter.collectInstalledEntries(appEntries);
                dataSaverDataCenter.addWhiteListApps(appEntries);
                dataSaverDataCenter.setRestrictBackground(true);
                HwLog2.infoLog("DataSaverReceiver", "update data saver mode over");
            }
        } else if ("android.intent.action.USER_ADDED".equals(intent.getAction())) {
            // -1 is the fallback when the extra is missing, and such intents are ignored.
            int userId = BrainUtils.getIntValueOrDefault(intent, "android.intent.extra.user_handle", -1);
            if (userId != -1) {
                HwLog2.infoMessages("DataSaverReceiver", "user added, userId: ", userId);
                UserInfoEx userInfo = UserManagerEx.getUserInfoEx(context.getSystemService(UserManager.class), userId);
                if (userInfo != null && userInfo.isClonedProfile()) {
                    DataSaverDataCenter cloneDataCenter = new DataSaverDataCenter(context);
                    String[] socialApps = AppPackageRegistry.getSocialAppPackages();
                    // Only the first two names of the social package list are handled, so that
                    // array must hold at least two entries.
                    for (int i = 0; i < 2; i++) {
                        int appUid = SystemHelper.getUid(context, socialApps[i]);
                        if (appUid != -1) {
                            // toUserUid combines appUid with the new userId; if the owner's uid is
                            // whitelisted, the resulting uid is whitelisted under the same package
                            // name.
                            int uidKey = SystemHelper.toUserUid(appUid, userId);
                            if (cloneDataCenter.isWhiteListed(appUid)) {
                                HwLog2.infoMessages("DataSaverReceiver", "init clone app whitelist: ", uidKey);
                                cloneDataCenter.setWhiteListed(uidKey, socialApps[i], true);
                            }
                        }
                    }
                    // The temporary data center's listeners are dropped once the loop ends.
                    cloneDataCenter.removeAllListeners();
                }
            }
        } else {
            Uri data = intent.getData();
            if (data == null) {
                HwLog2.errorLog("DataSaverReceiver", "data is null!");
                return;
            }
            // For package broadcasts the data URI has the form package:<name>, so
            // package:com.example.app yields com.example.app.
            String packageName = data.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                HwLog2.errorLog("DataSaverReceiver", "pkgName is null!");
                return;
            }
            String action = intent.getAction();
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                // A package whose uid cannot be resolved is skipped before the cache is touched.
                int uid = SystemHelper.getUid(context, packageName);
                if (uid == -1) {
                    HwLog2.warnLog("DataSaverReceiver", "package add failed , the uid is invalid.");
                    return;
                }
                EntryCache.reset();
                HwLog2.infoMasked("DataSaverReceiver", "doPackageAdd : " + packageName);
                TrafficProcessToPackage processToPackage = new TrafficProcessToPackage();
                // One TrafficUidRecord is built per process name of the package, pairing the
                // truncated name with the full one, and all records are saved in a single call.
                ArraySet<String> processes = TrafficProcessToPackage.getProcessNamesForPackage(context, packageName);
                ArrayList<TrafficUidRecord> records = new ArrayList<>(processes.size());
                int packageUid = PackageUidUtil.getUid(packageName);
                for (String fullProcessName : processes) {
                    String processName = TrafficProcessToPackage.truncateFragmentName(fullProcessName);
                    TrafficUidRecord trafficUid = new TrafficUidRecord(processName, fullProcessName, packageName, packageUid);
                    records.add(trafficUid);
                }
                processToPackage.saveRecords(records);
                // The enterprise whitelist is refreshed before the new package is whitelisted.
                MdmNetworkPolicyManager.refreshEnterpriseWhitelist();
                DataSaverDataCenter.whitelistPackage(context, uid, packageName);
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                if (context == null) {
                    HwLog2.warnLog("DataSaverReceiver", "doPackageRemoved context is null!");
                } else if (TextUtils.isEmpty(packageName)) {
                    HwLog2.errorLog("DataSaverReceiver", "doPackageRemoved pkgName is null!");
                } else {
                    List<String> pkgList = Collections.singletonList(packageName);
                    TrafficProcessToPackage.TrafficTableSchema trafficTableSchema = new TrafficProcessToPackage.TrafficTableSchema();
                    HwLog2.infoLog("DataSaverReceiver", "doPackageRemoved : " + packageName);
                    if (pkgList == null || pkgList.isEmpty()) {
                        HwLog2.infoLog("TrafficProcessToPackage", "The size of input parameter packageNameList is less than zero!");
                    } else {
                        ContentResolver resolver = SystemUtils.appContext.getContentResolver();
                        if (resolver != null) {
                            // Deletes every traffic row whose PkgName equals the removed package;
                            // the count is only logged.
                            int resNum = resolver.delete(trafficTableSchema.getContentUri(), "PkgName = ?", pkgList.toArray(new String[0]));
                            HwLog2.infoMessages("TrafficProcessToPackage", "delete ", resNum, " processName of package from TrafficUID table");
                        } else {
                            HwLog2.infoLog("TrafficProcessToPackage", "The ContentResolver resolver is null");
                        }
                    }
                    EntryCache.reset();
                }
            } else if ("android.intent.action.PACKAGE_REPLACED".equals(action)) {
                if (TextUtils.isEmpty(packageName)) {
                    HwLog2.errorLog("DataSaverReceiver", "doPkgReplaced pkgName is null!");
                } else {
                    // A replaced package only invalidates the cache; the traffic table is left as
                    // is.
                    EntryCache.reset();
                }
            } else {
                HwLog2.infoLog("DataSaverReceiver", "unexpected thing happened ");
            }
        }
    }
}
