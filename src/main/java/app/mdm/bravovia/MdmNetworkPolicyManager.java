/*
 * Mirrors enterprise device-management policy into this app's network, notification and power
 * settings. The static initializer resolves the two network policy managers and caches the policy
 * lists read from DeviceHwSystemManager. onMdmBroadcast routes each policy broadcast to the
 * refresh that rereads the matching list. Refreshing the super white list or the
 * disallow-close-internet list lifts network restrictions for each listed app, while
 * refreshEnterpriseWhitelist recomputes enterprise mode and then has applyNetworkPolicies restrict
 * the network apps that are not whitelisted. The query methods answer from the cached lists or
 * flags, except the battery-optimize and boot-completed checks, which ask the device manager on
 * each call.
 */
package app.mdm.bravovia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.util.SparseIntArray;

import com.hihonor.android.app.admin.DeviceHwSystemManager;
import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager;
import com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager;

import java.util.ArrayList;
import java.util.List;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.applist.NotificationHelper;
import app.battery.PowerModeHelper;
import app.callback.EnvironmentUtil;
import app.context2.SystemUtils;
import device.DeviceModeUtils;
import app.log.HwLog2;
import app.notification2.LazyLogMessage;
import app.pelnotia.SmartAppControlUtils;
import app.policy.PolicyHelper;
import app.brain.util.BrainUtils;
import app.helper.FragmentUtils;
import app.helper.LogUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import netapp.cache.NetApp;
import netapp2.NetAppUtils;
import bravovia.BravoViaUtils;

public final class MdmNetworkPolicyManager {
    /**
     * True only while the enterprise white list is non-null and non-empty. It makes
     * isEnterpriseWhitelisted strict and lets applyNetworkPolicies run.
     */
    public static boolean enterpriseMode;
    /**
     * Remembers whether the last applyNetworkPolicies pass ran in enterprise mode, which allows
     * one more pass after the mode turns off.
     */
    private static boolean enterprisePoliciesApplied;
    public static final MdmNetworkPolicyManager INSTANCE = new MdmNetworkPolicyManager();
    /**
     * Not final; each policy query and refresh in this class reads through this field.
     */
    public static DeviceHwSystemManager deviceManager = new DeviceHwSystemManager();
    public static final IHwNetworkPolicyManager hwNetworkPolicyManager;
    public static final INetworkPolicyManager networkPolicyManager;
    public static final PolicyHelper policyHelper;
    /**
     * The code here never leaves this null: a null result from the device manager becomes an empty
     * list, both at load and in updateSuperWhiteList.
     */
    public static ArrayList<String> superWhiteList;
    /**
     * May be null when the device manager returns none; it is passed straight to
     * updateSilentFlags.
     */
    public static ArrayList<String> notificationApps;
    /**
     * Cached for isCloseInternetDisallowed. A refresh in onMdmBroadcast that returns null resets
     * it to an empty list, though the value read at load may be null.
     */
    public static ArrayList<String> disallowCloseInternetApps;
    /**
     * Read by refreshEnterpriseMode, which appends the first two device admin packages to this
     * list whenever it is non-empty.
     */
    public static ArrayList<String> enterpriseWhiteList;
    public static boolean isDataSaverMode;
    public static boolean powerSaveModeDisabled;

    static {
        IHwNetworkPolicyManager hwBravoViaManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
        // Both managers must be non-null. Otherwise checkNotNullExpressionValue throws, which
        // fails loading of this class and every later use of it.
        Intrinsics.checkNotNullExpressionValue(hwBravoViaManager, "getHwNetworkPolicyManage\u2026obalContext.getContext())");
        hwNetworkPolicyManager = hwBravoViaManager;
        INetworkPolicyManager bravoViaManager = HwNetworkManager.getNetworkPolicyManager(SystemUtils.getAppContext());
        Intrinsics.checkNotNullExpressionValue(bravoViaManager, "getNetworkPolicyManager(\u2026obalContext.getContext())");
        networkPolicyManager = bravoViaManager;
        policyHelper = new PolicyHelper();
        if ((superWhiteList = deviceManager.getSuperWhiteListForHwSystemManger(null)) == null) {
            superWhiteList = new ArrayList<>();
            Unit unit = Unit.INSTANCE;
        }
        notificationApps = deviceManager.getNotificationApps(null);
        disallowCloseInternetApps = deviceManager.getDisallowCloseInternetApps(null);
        // These results are discarded; the battery-optimize and boot-completed lists are fetched
        // again on each query.
        deviceManager.getDisallowCloseBootCompletedApps(null);
        deviceManager.getDisallowBatteryOptimizeApps(null);
        enterpriseWhiteList = deviceManager.getEnterpriseWhiteList(null);
        // Must follow the enterpriseWhiteList assignment above, since enterprise mode is derived
        // from that list.
        refreshEnterpriseMode();
        isDataSaverMode = deviceManager.getDataSaverMode(null, true);
        powerSaveModeDisabled = deviceManager.isPowerSaveModeDisabled(null);
    }

    /**
     * Dispatches on the intent action. Super white list actions branch on the policy extra, data
     * saver actions reread the data saver flag, a policy change refreshes the silent notification
     * config, enterprise white list actions reapply network policies, and the power-save disable
     * action rereads its flag. Any other action is only logged.
     */
    public static void onMdmBroadcast(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "$intent");
        Intrinsics.checkNotNullParameter(context, "$context");
        boolean isSuperWhiteListAction = Intrinsics.areEqual(intent.getAction(), "com.hihonor.notificationmanager.superwhitelist");
        // Stays null unless the disallow-close-internet list came back non-null; the null check
        // after the loop uses this to store an empty list instead.
        Unit unit = null;
        if (!isSuperWhiteListAction && !Intrinsics.areEqual(intent.getAction(), "com.hihonor.notificationmanager.superwhitelist.remove")) {
            if (!Intrinsics.areEqual(intent.getAction(), "com.hihonor.systemmanager.cyvemex.traffic.datasaver.update")
                    && !Intrinsics.areEqual(intent.getAction(),
                    "com.hihonor.systemmanager.cyvemex.traffic.datasaver.update.remove")) {
                if (Intrinsics.areEqual(intent.getAction(), "com.hihonor.devicepolicy.action.POLICY_CHANGED")) {
                    String policyName = BrainUtils.getStringExtra(intent, "policy_name");
                    // An empty policy name is treated like the notification white list policy, so
                    // any unnamed policy change also refreshes the silent config.
                    if (FragmentUtils.isEmpty(policyName) || Intrinsics.areEqual(policyName, "com.hihonor.systemmanager.update_notification_white_list_data")) {
                        NotificationHelper.refreshSilentConfig(context);
                    }
                } else if (!Intrinsics.areEqual(intent.getAction(), "com.hihonor.systemmanager.traffic.enterprisewhitelist.add")
                        && !Intrinsics.areEqual(intent.getAction(), "com.hihonor.systemmanager.traffic.enterprisewhitelist.remove")) {
                    if (Intrinsics.areEqual(intent.getAction(), "com.hihonor.systemmanager.powersavemode.disable")) {
                        powerSaveModeDisabled = deviceManager.isPowerSaveModeDisabled(null);
                        // With power saving disabled by the policy, a current mode of 4 is switched
                        // to mode 1.
                        if (powerSaveModeDisabled) {
                            PowerModeHelper.Provider provider = PowerModeHelper.provider;
                            provider.getInstance(context);
                            if (PowerModeHelper.getCurrentMode() == 4) {
                                provider.getInstance(context).setMode(1, context);
                            }
                        }
                    } else {
                        HwLog2.infoLog("HwMdmManager", "Mdm broadcast not handle ");
                    }
                } else {
                    refreshEnterpriseWhitelist();
                }
            } else {
                refreshDataSaverMode();
            }
        } else {
            HwLog2.infoLog("HwMdmManager", LogUtil.newBuilder("Mdm action is ").append(intent.getAction()).toString());
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                String policy = extras.getString("policy");
                // A missing or empty policy extra makes the broadcast do nothing beyond the log
                // line above.
                if (policy != null && policy.length() != 0) {
                    HwLog2.infoLog("HwMdmManager", "Mdm whitelist operation is " + policy + " ");
                    if (policy.equals("super-whitelist-hwsystemmanager")) {
                        // The list is refreshed before updateSilentFlags reads it, so the flags
                        // follow the new list.
                        updateSuperWhiteList();
                        NotificationHelper.updateSilentFlags(context, getSuperWhiteList());
                        SmartAppControlUtils.getInstance(context).startSync();
                    } else if (policy.equals("HnSystemManager-diallow-close-internet-list")) {
                        ArrayList<String> internetApps = deviceManager.getDisallowCloseInternetApps(null);
                        disallowCloseInternetApps = internetApps;
                        if (internetApps != null) {
                            for (String packageName : internetApps) {
                                AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(packageName);
                                // Packages unknown to AppInfoHelper are skipped here but stay in
                                // the cached list, so isCloseInternetDisallowed still reports
                                // them.
                                if (appInfo != null) {
                                    int uid = appInfo.getUid();
                                    // Lift all network restrictions for the uid
                                    hwNetworkPolicyManager.removeHwUidPolicy(uid, 4);
                                    hwNetworkPolicyManager.removeHwUidPolicy(uid, 1);
                                    hwNetworkPolicyManager.removeHwUidPolicy(uid, 2);
                                    // Sets the same background policy as the whitelisted branch of
                                    // applyNetworkPolicies.
                                    networkPolicyManager.setUidPolicy(uid, networkPolicyManager.getBackgroundPolicy(1));
                                }
                            }
                            unit = Unit.INSTANCE;
                        }
                        if (unit == null) {
                            disallowCloseInternetApps = new ArrayList<>();
                        }
                    } else if (policy.equals("HnSystemManager-notification-list")) {
                        // The refreshed list is cached and handed to updateSilentFlags in one
                        // step; it may be null.
                        NotificationHelper.updateSilentFlags(context, notificationApps = deviceManager.getNotificationApps(null));
                    }
                }
            }
        }
    }

    public static void refreshEnterpriseMode() {
        ArrayList<String> whiteList = enterpriseWhiteList;
        Unit unit;
        if (whiteList != null) {
            if (!whiteList.isEmpty()) {
                enterpriseMode = true;
                String[] deviceAdminPackages = EnvironmentUtil.getDeviceAdminPackages();
                // Needs at least two device admin packages, since exactly the first two are
                // appended; a third or later entry is never added.
                for (int i = 0; i < 2; i++) {
                    whiteList.add(deviceAdminPackages[i]);
                }
            } else {
                enterpriseMode = false;
            }
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        // A null white list also turns enterprise mode off.
        if (unit == null) {
            enterpriseMode = false;
        }
    }

    /**
     * Asks the device manager on every call instead of caching, and may return null.
     */
    public static ArrayList<String> getDisallowCloseBootCompletedApps() {
        return deviceManager.getDisallowCloseBootCompletedApps(null);
    }

    /**
     * The apps the enterprise policy keeps from having their auto-start closed: startup control
     * leaves them allowed.
     */
    public static ArrayList<String> getThirdAppsList() {
        return getDisallowCloseBootCompletedApps();
    }

    /**
     * The enterprise super white list, which startup control also leaves allowed.
     */
    public static ArrayList<String> getWhiteList() {
        return getSuperWhiteList();
    }

    /**
     * Reloads through updateSuperWhiteList while DeviceModeUtils reports the list uninitialized,
     * and that reload also lifts network restrictions for each listed app.
     */
    public static final ArrayList<String> getSuperWhiteList() {
        if (!DeviceModeUtils.isSuperWhiteListInitialized()) {
            updateSuperWhiteList();
        }
        return superWhiteList;
    }

    /**
     * Does nothing outside enterprise mode, except for one pass after enterprise mode ends, which
     * treats every app as whitelisted and so lifts the restrictions. Otherwise it expands each uid
     * from getInternetAppUids into its packages and sets every qualifying app restricted or
     * unrestricted by whitelist membership. A uid shared by several packages is processed once
     * per package.
     */
    public static final void applyNetworkPolicies() {
        // Example: while the mode is on, each call runs and leaves the flag true. After the mode
        // turns off, the next call still runs, sets the flag false and finds every app
        // whitelisted. Later calls return here.
        if (!enterpriseMode && !enterprisePoliciesApplied) {
            HwLog2.infoLog("HwMdmManager", "Not in enterprise mode, so return.");
            return;
        }
        enterprisePoliciesApplied = enterpriseMode;
        SparseIntArray internetAppUids = NetAppUtils.getInternetAppUids();
        ArrayList<String> packageNames = new ArrayList<>();
        int size = internetAppUids.size();
        for (int i = 0; i < size; i++) {
            int uid = internetAppUids.keyAt(i);
            // A uid with no packages, or a null result, adds nothing; a uid shared by two packages
            // adds both names.
            String[] packagesForUid = SystemUtils.appContext.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid != null && packagesForUid.length > 0) {
                for (String packageName : packagesForUid) {
                    packageNames.add(packageName);
                }
            }
        }
        HwLog2.infoLazy("NetAppUtils", new LazyLogMessage(size, 1));
        ArrayList<AppInfo2> netApps = new ArrayList<>();
        PackageManager packageManager = SystemUtils.appContext.getPackageManager();
        for (String packageName : packageNames) {
            AppInfo2 info = AppInfoHelper.getInstance().getAppInfo(packageName);
            // Keeps only apps with known info whose package passes isNetAppPackage and whose uid
            // is an app uid or exactly 1000.
            if (info == null || !NetApp.isNetAppPackage(packageManager, info.packageName) || !DeviceModeUtils.isAppUid(info.uid) && info.uid != 1000) {
                continue;
            }
            netApps.add(info);
        }
        int netAppCount = netApps.size();
        int index = 0;
        while (true) {
            if (index >= netAppCount) {
                return;
            }
            final AppInfo2 appInfo = netApps.get(index);
            if (appInfo != null) {
                int uid = appInfo.uid;
                boolean whiteListed = isEnterpriseWhitelisted(appInfo.packageName);
                // Unrestricted uids get policy 0 added first, and the whitelist branch below still
                // adds or removes the others.
                if (BravoViaUtils.isUidUnrestricted(uid)) {
                    hwNetworkPolicyManager.addHwUidPolicy(uid, 0);
                }
                INetworkPolicyManager policyManager;
                int backgroundPolicy;
                // A package that is not whitelisted gets policies 4, 2 and 1 added and the
                // background policy for 2. A whitelisted one has those three removed and gets the
                // background policy for 1, as updateSuperWhiteList does.
                if (!whiteListed) {
                    hwNetworkPolicyManager.addHwUidPolicy(uid, 4);
                    hwNetworkPolicyManager.addHwUidPolicy(uid, 2);
                    hwNetworkPolicyManager.addHwUidPolicy(uid, 1);
                    policyManager = networkPolicyManager;
                    backgroundPolicy = policyManager.getBackgroundPolicy(2);
                } else {
                    hwNetworkPolicyManager.removeHwUidPolicy(uid, 4);
                    hwNetworkPolicyManager.removeHwUidPolicy(uid, 1);
                    hwNetworkPolicyManager.removeHwUidPolicy(uid, 2);
                    policyManager = networkPolicyManager;
                    backgroundPolicy = policyManager.getBackgroundPolicy(1);
                }
                policyManager.setUidPolicy(uid, backgroundPolicy);
                final class DeniedMessage extends Lambda implements Function0 {
                    public DeniedMessage() {
                        super(0);
                    }

                    @Override
                    public final Object invoke() {
                        return LogUtil.newBuilder("Denied the package ").append(appInfo.packageName)
                                .append(" network access permission.").toString();
                    }
                }
                // The lambda builds the message only if the logger evaluates it, not at this call.
                HwLog2.infoLazy("HwMdmManager", new DeniedMessage());
            }
            index++;
        }
    }

    /**
     * Queried fresh on every call; a null list means no package is reported.
     */
    public static final boolean isDisallowBatteryOptimize(String pkgName) {
        List disallowBatteryOptimizeApps = deviceManager.getDisallowBatteryOptimizeApps(null);
        return disallowBatteryOptimizeApps != null && disallowBatteryOptimizeApps.contains(pkgName);
    }

    /**
     * Answers from the cached list, so the result follows the last load or disallow-close-internet
     * broadcast; a null cache yields false.
     */
    public static final boolean isCloseInternetDisallowed(String pkgName) {
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        List internetApps = disallowCloseInternetApps;
        return internetApps != null && internetApps.contains(pkgName);
    }

    /**
     * Outside enterprise mode every package counts as whitelisted. In the mode, with a list of [a,
     * b], a gives true and c gives false; a null list gives false for all.
     */
    public static final boolean isEnterpriseWhitelisted(String pkgName) {
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        boolean inEnterpriseMode = enterpriseMode;
        boolean result = true;
        if (inEnterpriseMode) {
            List whiteList = enterpriseWhiteList;
            if (whiteList == null || !whiteList.contains(pkgName)) {
                result = false;
            }
        }
        return result;
    }

    public static final boolean isBootCompletedDisallowed(String pkgName) {
        List disallowCloseBootCompletedApps = deviceManager.getDisallowCloseBootCompletedApps(null);
        return disallowCloseBootCompletedApps != null && disallowCloseBootCompletedApps.contains(pkgName);
    }

    public static final boolean isPowerSaveModeDisabled() {
        return powerSaveModeDisabled;
    }

    /**
     * Like getSuperWhiteList, it may reload and lift restrictions before checking membership.
     */
    public static final boolean isSuperWhitelisted(String pkgName) {
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        if (!DeviceModeUtils.isSuperWhiteListInitialized()) {
            updateSuperWhiteList();
        }
        List whiteList = superWhiteList;
        return whiteList != null && whiteList.contains(pkgName);
    }

    public static final void refreshDataSaverMode() {
        isDataSaverMode = deviceManager.getDataSaverMode(null, true);
    }

    /**
     * Order matters: the list is reread, the mode is recomputed from it, and only then are
     * policies applied with that mode.
     */
    public static final void refreshEnterpriseWhitelist() {
        enterpriseWhiteList = deviceManager.getEnterpriseWhiteList(null);
        refreshEnterpriseMode();
        applyNetworkPolicies();
    }

    /**
     * Each listed package with known app info has all three uid policies removed and gets
     * background policy 1, before callers such as onMdmBroadcast use the list.
     */
    public static final void updateSuperWhiteList() {
        DeviceHwSystemManager manager = deviceManager;
        Unit unit = null;
        ArrayList<String> superWhiteListForHwSystemManger = manager.getSuperWhiteListForHwSystemManger(null);
        superWhiteList = superWhiteListForHwSystemManger;
        if (superWhiteListForHwSystemManger != null) {
            for (String packageName : superWhiteListForHwSystemManger) {
                AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(packageName);
                if (appInfo != null) {
                    int uid = appInfo.getUid();
                    // Lift all network restrictions for the uid
                    hwNetworkPolicyManager.removeHwUidPolicy(uid, 4);
                    hwNetworkPolicyManager.removeHwUidPolicy(uid, 1);
                    hwNetworkPolicyManager.removeHwUidPolicy(uid, 2);
                    networkPolicyManager.setUidPolicy(uid, networkPolicyManager.getBackgroundPolicy(1));
                }
            }
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            superWhiteList = new ArrayList<>();
        }
    }
}
