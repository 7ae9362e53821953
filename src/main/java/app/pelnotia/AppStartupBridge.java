/*
 * Reads and writes per-app startup settings held by the system multi-task manager service, and
 * turns them into AutoStartSetting and AppControlItem objects. Every read goes through
 * retrieveStartupSettings. That method fetches the service afresh on each call and asks it for
 * settings matching a package list and filter. It then drops entries with a null name, the first
 * two device admin packages, and GMS packages that checkGmsInstall reports as absent. The other
 * readers differ only in filter and in which of the four show, policy and modifier slots they
 * copy. updateSettings and removeStartupSetting write back, and clean requests are forwarded to
 * ProcessCleaner.
 */
package app.pelnotia;

import app.appcontrol.AppControlItem;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import autostart.AutoStartSetting;
import app.callback.EnvironmentUtil;
import app.charge.FeatureFlags;
import app.context2.SystemUtils;
import app.gms.GmsCheckUtil;
import app.helper.LogUtil;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import app.listdisplay.ListDisplayModeUtils;
import app.log.HwLog2;
import netapp.cache.RemoveWifiWhitelist;
import pelsadex.ProcessCleaner;
import app.rogue.HighConsumeAppUtils;
import app.utils.CommonHelper;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.systemmanager.appcontrol.iaware.HwAppStartupSettingEx;
import com.hihonor.android.systemmanager.appcontrol.iaware.HwAppStartupSettingFilterEx;
import com.hihonor.android.systemmanager.appcontrol.iaware.HwIAwareManager;
import com.hihonor.android.systemmanager.appcontrol.iaware.IMultiTaskManager;
import com.hihonor.android.systemmanager.appcontrol.iaware.appmng.IAppCleanCallbackEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AppStartupBridge {

    /**
     * Does the same forwarding as FwkBinderAccess.sendCleanCallback.
     */
    public static final void dispatchCleanCallback(ArrayList<String> apkPaths,
                                                   IAppCleanCallbackEx callback) {
        ProcessCleaner.cleanApps(apkPaths, callback);
    }

    /**
     * Holds no state. Each method obtains the service itself, so the service may be present for
     * one call and absent for the next.
     */
    public static final class FwkBinderAccess {
        private static final String TAG = "FwkBinderAccess";

        /**
         * Checks only whether the service can be obtained right now. The other methods here do
         * their own null check and do not rely on this one.
         */
        public static boolean isMultiTaskAvailable() {
            return HwIAwareManager.getMultiTaskManager() != null;
        }

        public static void sendCleanCallback(ArrayList<String> apkPaths, IAppCleanCallbackEx paramIPelnoTiaCallbackEx) {
            ProcessCleaner.cleanApps(apkPaths, paramIPelnoTiaCallbackEx);
        }

        /**
         * Returns a setting only when the read yields exactly one entry and its name equals
         * pkgName. A null or empty name, a missing service, no match, or two or more entries all
         * give null. For pkgName "a" and results [a], the slots are copied and one
         * AutoStartSetting is built; for results [a, b], every entry fails the size test.
         */
        public static AutoStartSetting getAppCtrlPolicy(final String pkgName) {
            if (pkgName == null || pkgName.length() == 0) {
                return null;
            }
            AutoStartSetting autoStartSetting = null;
            HwAppStartupSettingFilterEx filter = new HwAppStartupSettingFilterEx();
            // No show mask is set here, unlike the list readers below, which pass {1, -1, -1, -1}.
            filter.setShow(null);
            List<String> list = SystemUtils.singletonListOf(pkgName);
            List<HwAppStartupSettingEx> results = retrieveStartupSettings(list, filter);
            if (results != null) {
                for (HwAppStartupSettingEx setting : results) {
                    String name = setting.getPackageName();
                    if (name == null || !Objects.equals(name, pkgName) || results.size() != 1) {
                        continue;
                    }
                    // Copies the value for each index that untilRange(0, 4) yields into three
                    // parallel arrays of length four. AutoStartSetting takes them in policy,
                    // modifier, show order.
                    int[] show = new int[4];
                    int[] policy = new int[4];
                    int[] modifier = new int[4];
                    Iterator it = CommonHelper.untilRange(0, 4).iterator();
                    while (it.hasNext()) {
                        int item = ((IntIterator) it).nextInt();
                        show[item] = setting.getShow(item);
                        policy[item] = setting.getPolicy(item);
                        modifier[item] = setting.getModifier(item);
                    }
                    autoStartSetting = new AutoStartSetting(setting.getPackageName(), policy, modifier, show);
                }
            }
            // Passes a Function0 instead of a ready string, so building the message is left to
            // HwLog2. The class captures pkgName, which is why the parameter is final.
            final class FetchAppCtrlPolicyLog extends Lambda implements Function0 {
                FetchAppCtrlPolicyLog() {
                    super(0);
                }

                @Override
                public final Object invoke() {
                    return LogUtil.newBuilder("fetchAppCtrlPolicy, pkgName = ").append(pkgName).toString();
                }
            }
            HwLog2.infoMaskedLazy(TAG, new FetchAppCtrlPolicyLog());
            return autoStartSetting;
        }

        /**
         * True only when the read returns a non-empty list for pkgName. A missing service yields
         * null and a RemoteException an empty list, and both read as false. Device admin packages
         * are filtered out by retrieveStartupSettings, so they also read as absent.
         */
        public static boolean isAppInIAware(final String pkgName) {
            HwAppStartupSettingFilterEx filter = new HwAppStartupSettingFilterEx();
            filter.setShow(null);
            List<String> list = SystemUtils.singletonListOf(pkgName);
            List<HwAppStartupSettingEx> startups = retrieveStartupSettings(list, filter);
            boolean exist = false;
            if (startups != null && !startups.isEmpty()) {
                exist = true;
            }
            if (!(exist)) {
                final class AppNotExistLog extends Lambda implements Function0 {
                    AppNotExistLog() {
                        super(0);
                    }

                    @Override
                    public final Object invoke() {
                        return LogUtil.newBuilder("app is not existed in iaware, name:").append(pkgName).toString();
                    }
                }
                HwLog2.infoMaskedLazy(TAG, new AppNotExistLog());
                return false;
            }
            final class AppExistLog extends Lambda implements Function0 {
                AppExistLog() {
                    super(0);
                }

                @Override
                public final Object invoke() {
                    return LogUtil.newBuilder("app already existed in iaware, name:").append(pkgName).toString();
                }
            }
            HwLog2.infoMaskedLazy(TAG, new AppExistLog());
            return true;
        }

        /**
         * Asks the service to drop the stored setting for pkgName. Null or empty names and the
         * first two device admin packages are ignored, so getDeviceAdminPackages must return at
         * least two entries. The remote result is only logged, never returned.
         */
        public static void removeStartupSetting(final String pkgName) {
            if (pkgName == null || pkgName.length() == 0) {
                return;
            }

            boolean isAdminPackage = false;
            String[] availablePackages = EnvironmentUtil.getDeviceAdminPackages();
            for (int k = 0; k < 2; ++k) {
                if (Objects.equals(availablePackages[k], pkgName)) {
                    isAdminPackage = true;
                    break;
                }
            }
            if (isAdminPackage) {
                return;
            } else {
                HwLog2.infoMaskedLazy(TAG, new AppStartupRemoveLog(pkgName));
                // isResult stays false when the remote call throws, because add.element keeps its
                // default. It feeds only the finished log line.
                Ref.BooleanRef isResult = new Ref.BooleanRef();
                IMultiTaskManager service = HwIAwareManager.getMultiTaskManager();
                // unit becomes non-null only when a service was found, so a null unit after the
                // block means the service was missing.
                Unit unit = null;
                if (service != null) {
                    Ref.BooleanRef add = new Ref.BooleanRef();
                    try {
                        add.element = service.removeAppStartupSetting(pkgName);
                        HwLog2.infoMaskedLazy(TAG, () -> "remove AppStartupSetting " + pkgName + " result: " + add.element);
                    } catch (RemoteException e) {
                        HwLog2.errorLog(TAG, "remove StartupSetting RemoteException");
                    }
                    isResult.element = add.element;
                    HwLog2.infoMaskedLazy(TAG, () -> "remove AppStartupSetting " + pkgName + " finished: " + isResult.element);
                    unit = Unit.INSTANCE;
                }
                if (unit == null) {
                    HwLog2.infoLog(TAG, "remove StartupSetting no valid MultiTaskManagerService");
                    return;
                }
                return;
            }
        }

        /**
         * Collects the names of settings matching show mask {1, -1, -1, -1}, with no policy
         * filter. Returns null when the service is missing, and an empty list when the remote read
         * fails or matches nothing.
         */
        public static ArrayList<String> getShowPackageNames() {
            List<HwAppStartupSettingEx> settingLst;
            HwAppStartupSettingFilterEx filter = new HwAppStartupSettingFilterEx();
            ArrayList<String> pkgNameLst = null;
            filter.setPolicy(null).setShow(new int[]{1, -1, -1, -1});
            settingLst = retrieveStartupSettings(null, filter);
            if (settingLst != null) {
                pkgNameLst = new ArrayList<>();
                for (HwAppStartupSettingEx setting : settingLst) {
                    String pkgName = setting.getPackageName();
                    if (pkgName != null) {
                        pkgNameLst.add(pkgName);
                    }
                }
            }
            return pkgNameLst;
        }

        /**
         * Unlike getShowPackageNames, neither policy nor show is filtered, so every setting the
         * read keeps is listed. Returns null when the service is missing.
         */
        public static ArrayList<String> getAllStartupPackageNames() {
            List<HwAppStartupSettingEx> settingLst;
            HwAppStartupSettingFilterEx filter = new HwAppStartupSettingFilterEx();
            filter.setPolicy(null).setShow(null);
            settingLst = retrieveStartupSettings(null, filter);
            ArrayList<String> pkgNameLst = null;
            if (settingLst != null) {
                pkgNameLst = new ArrayList();
                for (HwAppStartupSettingEx setting : settingLst) {
                    pkgNameLst.add(setting.getPackageName());
                }
            }
            return pkgNameLst;
        }

        /**
         * Never returns null: a missing service or failed read gives an empty list. Each entry
         * with show mask {1, -1, -1, -1} becomes an AutoStartSetting with all four slots copied.
         */
        public static ArrayList<AutoStartSetting> getShowPolicyBeans() {
            List<HwAppStartupSettingEx> settingLst;
            ArrayList<AutoStartSetting> myStartupSettingList
                    = new ArrayList<>();
            HwAppStartupSettingFilterEx filter = new HwAppStartupSettingFilterEx();
            filter.setPolicy(null).setShow(new int[]{1, -1, -1, -1});
            settingLst = retrieveStartupSettings(null, filter);
            if (settingLst != null) {
                for (HwAppStartupSettingEx hwsetting : settingLst) {
                    int[] show = new int[4];
                    int[] policy = new int[4];
                    int[] modifier = new int[4];
                    Iterator it = CommonHelper.untilRange(0, 4).iterator();
                    while (it.hasNext()) {
                        int j = ((IntIterator) it).nextInt();
                        show[j] = hwsetting.getShow(j);
                        policy[j] = hwsetting.getPolicy(j);
                        modifier[j] = hwsetting.getModifier(j);
                    }
                    AutoStartSetting setting = new AutoStartSetting(
                            hwsetting.getPackageName(), policy, modifier, show);
                    myStartupSettingList.add(setting);
                }
            }
            return myStartupSettingList;
        }

        /**
         * Builds display items for settings with show mask {1, -1, -1, -1}, each with its app
         * label and HighConsumeAppUtils reason text; only policy and show are copied. With
         * isStrict false every item is kept. With isStrict true, system apps that are not launcher
         * packages are dropped, and so are packages for which isRemoveWifiEnabled is true. For
         * example, under isStrict a system launcher app is kept, while a non-launcher system app
         * is dropped. Never returns null.
         */
        public static ArrayList<AppControlItem> getAppControlList(boolean isStrict) {
            ArrayList<AppControlItem> appLst = new ArrayList<>();
            long beginTime = System.currentTimeMillis();
            List<HwAppStartupSettingEx> settingLst;
            HwAppStartupSettingFilterEx filter = new HwAppStartupSettingFilterEx();
            filter.setPolicy(null).setShow(new int[]{1, -1, -1, -1});
            settingLst = retrieveStartupSettings(null, filter);
            int addedCount = 0;
            // llt marks the start of the labelling loop, so the first cost log covers labels and
            // reasons only. beginTime also counts the remote read.
            long llt = System.currentTimeMillis();
            Context appContext = SystemUtils.getAppContext();
            HighConsumeAppUtils highUsageUtils = new HighConsumeAppUtils(appContext);
            if (settingLst != null) {
                setting:
                for (HwAppStartupSettingEx setting : settingLst) {
                    String pkgName = setting.getPackageName();
                    int[] policyLst = new int[4];
                    int[] showLst = new int[4];
                    Iterator it = CommonHelper.untilRange(0, 4).iterator();
                    while (it.hasNext()) {
                        int index1 = ((IntIterator) it).nextInt();
                        policyLst[index1] = setting.getPolicy(index1);
                        showLst[index1] = setting.getShow(index1);
                    }
                    String label = AppInfoHelper.getInstance().getAppLabel(pkgName);
                    String reason = highUsageUtils.getReasonText(pkgName);
                    AppControlItem item = new AppControlItem(pkgName, label,
                            reason, policyLst, showLst);
                    AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(item.packageName);
                    // cond0 is false when no AppInfo2 is found, so unknown packages are never
                    // dropped by the system-app rule.
                    boolean cond0 = (appInfo != null && appInfo.isSystemApp());
                    boolean condStrict = (isStrict && cond0 && !ListDisplayModeUtils.isLauncherPackage(item.packageName));
                    if (!(condStrict)) {
                        // Because of && short-circuiting, isRemoveWifiEnabled is not called unless
                        // isStrict is set.
                        boolean cond1 = (isStrict && RemoveWifiWhitelist.isRemoveWifiEnabled(pkgName));
                        if ((cond1)) {
                            continue;
                        }

                        appLst.add(item);
                        addedCount++;
                        // collect garbage after every 512 added items
                        if (addedCount > 512) {
                            addedCount = 0;
                            HwLog2.infoLog(TAG, "Start GC");
                            Runtime.getRuntime().gc();
                            continue setting;
                        }
                    }
                }
            }
            long endTime = System.currentTimeMillis();
            HwLog2.infoLog(TAG,
                    LogUtil.newBuilder("get label cost time ")
                            .append(endTime - llt)
                            .append("ms").toString());
            HwLog2.infoLog(TAG, "app control list " + " size " + appLst.size());
            long cost = System.currentTimeMillis() - beginTime;
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.getLogTag(),
                        TAG + ':' + LogUtil.newBuilder("cost time " + cost).toString());
            }
            return appLst;
        }

        /**
         * Serves as the read used by every other query here. startupPkgLst limits the packages
         * (the list readers pass null) and filter selects by show and policy. Returns null only
         * when the service is missing. After a RemoteException the list is empty or partly filled,
         * since it is created before the call.
         */
        public static ArrayList<HwAppStartupSettingEx> retrieveStartupSettings(
                List<String> startupPkgLst, HwAppStartupSettingFilterEx filter) {
            ArrayList<HwAppStartupSettingEx> settings = null;

            IMultiTaskManager hwMultiTaskService = HwIAwareManager.getMultiTaskManager();
            if (hwMultiTaskService != null) {
                settings = new ArrayList();
                try {
                    // Only indices 0 and 1 of this array are compared below, so it must hold at
                    // least two entries.
                    String[] pkgNameLst = EnvironmentUtil.getDeviceAdminPackages();
                    List<HwAppStartupSettingEx> startupLst =
                            hwMultiTaskService.retrieveAppStartupSettings(startupPkgLst, filter);
                    if (startupLst != null) {
                        for (HwAppStartupSettingEx node : startupLst) {
                            String packageName = node.getPackageName();
                            if (packageName == null) {
                                continue;
                                // skip invalid package
                            }
                            // A node is kept only if it is neither admin package and is not a GMS
                            // package that checkGmsInstall reports as not installed. Admin
                            // packages fall through to the skip log; dropped GMS packages are
                            // skipped without a log.
                            if (!Objects.equals(packageName, pkgNameLst[0])
                                    && !Objects.equals(packageName, pkgNameLst[1])) {
                                boolean cond0 = GmsCheckUtil.isGmsPackage(packageName)
                                        && !GmsCheckUtil.checkGmsInstall(packageName);
                                if (cond0) {
                                    continue;
                                } else {
                                    settings.add(node);
                                    continue;
                                }
                            }
                            HwLog2.infoMaskedLazy(TAG, () -> "skip device admin package " + packageName);
                        }
                        // The logged size is that of the remote list before filtering, so it can
                        // exceed the returned list.
                        if (HwLog2.infoEnabled) {
                            String tag = HwLog2.getLogTag();
                            Log.i(tag, TAG + ':' + ("StartupSettings lst size "
                                    + startupLst.size()));
                        }
                    }
                } catch (RemoteException e) {
                    HwLog2.errorLog(TAG, "retrieveAppStartupSettings RemoteException");
                }
            }
            if (hwMultiTaskService == null) {
                HwLog2.errorLog(TAG, "retrieve StartupSetting no valid MultiTaskManagerService");
            }
            return settings;
        }

        /**
         * Passes clearFirst through to the service unchanged, together with the filtered settings.
         * Entries with empty names and the first two device admin packages are dropped, and the
         * filtered list is sent even when every entry was dropped. beanLst must not be null.
         * Returns the service result, or false for an empty input, a missing service or a
         * RemoteException.
         */
        public static boolean updateSettings(ArrayList<AutoStartSetting> beanLst,
                                             boolean clearFirst) {
            HwLog2.infoLog(TAG, "updateSettings:");
            if (!beanLst.isEmpty()) {
                boolean isResult = false;
                ArrayList<HwAppStartupSettingEx> hwBeanLst =
                        new ArrayList<>();
                String[] adminPkgLst = EnvironmentUtil.getDeviceAdminPackages();
                for (AutoStartSetting item : beanLst) {
                    if (TextUtils.isEmpty(item.getPackageName()))
                        continue;

                    boolean isAdminPackage = false;
                    String pkgName = item.getPackageName();
                    for (int k = 0; k < 2; ++k) {
                        if (Objects.equals(adminPkgLst[k], pkgName)) {
                            isAdminPackage = true;
                            break;
                        }
                    }
                    if (!isAdminPackage) {
                        HwAppStartupSettingEx hwSetting =
                                new HwAppStartupSettingEx(item.getPackageName(), item.policy, item.modifier,
                                        item.show);
                        hwBeanLst.add(hwSetting);
                    }
                }
                IMultiTaskManager service = HwIAwareManager.getMultiTaskManager();
                Unit unit = null;
                if (service != null) {
                    try {
                        isResult = service.updateAppStartupSettings(hwBeanLst, clearFirst);
                        if (HwLog2.infoEnabled) {
                            String tag = HwLog2.getLogTag();
                            Log.i(tag, TAG + ":updateSettings clearFirst= " + clearFirst + " isResult= " + isResult);
                        }
                    } catch (RemoteException e) {
                        HwLog2.errorLog(TAG, "updateStartupSettings RemoteException");
                    }
                    unit = Unit.INSTANCE;
                }
                if (unit == null) {
                    HwLog2.errorLog(TAG, "updateSettings can't get valid MultiTaskManagerService");
                }
                return isResult;
            } else {
                HwLog2.infoLog(TAG, "empty BeanLst");
            }
            return false;
        }
    }
}
