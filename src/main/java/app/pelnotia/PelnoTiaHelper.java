/*
 * Gathers the running apps named in a clean parameter and forwards clean requests to the system
 * multi-task manager. getRunningApp walks the current user's running processes and keeps those
 * whose first package is in the parameter's string list and installed. It groups their pids into
 * one PelsaDexItem per package. queryAllRunningApps then builds a MemoryPredicate from all kept
 * pids, keeps the items it accepts, and sorts them with appComparator. cleanAppList and
 * requestCleanWithCallback pass an AppCleanParamEx and callback to the service and log when it is
 * absent.
 */
package app.pelnotia;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.badge.SortComparator;
import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import app.log.HwLog2;
import memory.MemoryPredicate;
import pelsadex.PelsaDexItem;

import android.app.ActivityManager;
import android.content.Context;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.systemmanager.appcontrol.iaware.HwIAwareManager;
import com.hihonor.android.systemmanager.appcontrol.iaware.IMultiTaskManager;
import com.hihonor.android.systemmanager.appcontrol.iaware.appmng.AppCleanParamEx;
import com.hihonor.android.systemmanager.appcontrol.iaware.appmng.IAppCleanCallbackEx;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class PelnoTiaHelper {
    private static final String TAG = "CleanAppsHelper";

    public static final PelnoTiaHelper instance = new PelnoTiaHelper();

    /**
     * Computed once, on the first getValue call, from the clone rule. getRunningApp casts the
     * value to String, so the supplier must return one.
     */
    public static final Lazy excludedPackageLazy =
            LazyKt.lazy(PelnoTiaDefaultsSupplier.INSTANCE);

    /**
     * Request the app list for user clean
     *
     * @param callback IAppCleanCallbackEx
     */
    public static final void cleanAppList(IAppCleanCallbackEx callback) {
        HwLog2.infoLog(TAG, "getAppListForUserClean");
        AppCleanParamEx param = AppCleanParamEx.getAppListParm();
        requestCleanWithCallback(param, callback);
    }

    /**
     * query All Running App Info
     */
    public static final List<PelsaDexItem> queryAllRunningApps(Context context, AppCleanParamEx param) {
        HwLog2.infoLog(TAG, "begin to queryAllRunningAppInfo");
        kotlin.Pair runningApp = getRunningApp(param);
        // The pair from getRunningApp holds all kept pids first and the per-package items second.
        List<Integer> pids = (List<Integer>) runningApp.getFirst();
        List<PelsaDexItem> shouldKeepBackground = (List<PelsaDexItem>) runningApp.getSecond();

        MemoryPredicate predicate = new MemoryPredicate(context, pids);
        predicate.executeTask();
        List<PelsaDexItem> appsStopped = new ArrayList<>();
        for (Object item : (Iterable<?>) shouldKeepBackground) {
            if (predicate.test((PelsaDexItem) item)) {
                appsStopped.add((PelsaDexItem) item);
            }
        }
        // Copies the accepted items into a new list and returns them sorted by appComparator; the
        // shared comparator is used for every call.
        return CollectionsKt.sortedWith(new ArrayList<>(appsStopped), appComparator);
    }

    /**
     * A RemoteException is logged, not thrown, so the caller cannot tell a failed request from a
     * sent one.
     */
    public static final void requestCleanWithCallback(AppCleanParamEx param,
                                                      IAppCleanCallbackEx callback) {
        HwLog2.infoAlways(TAG, "reqPelnoTiaWithCallback");
        Unit unit = null;
        IMultiTaskManager service = HwIAwareManager.getMultiTaskManager();
        if (service != null) {
            HwLog2.infoAlways(TAG, "requestPelnoTiaWithCallback before.");
            try {
                service.requestPelnoTiaWithCallback(param, callback);
            } catch (RemoteException e) {
                HwLog2.errorLog(TAG, "requestPelnoTiaWithCallback remote ex");
            }
            HwLog2.infoAlways(TAG, "requestPelnoTiaWithCallback after.");
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            HwLog2.errorLog(TAG, "clean app with callback but iaware manager is null");
        }
    }

    /**
     * Enable the clean param through reflection
     */
    public static void enableCleanParam() {
        // Looks up a setCleanParam(boolean) method on AppCleanParamEx and invokes it with true and
        // a null receiver, so the method must be static. If the method is not found, nothing
        // happens. Any Throwable, including checked reflection exceptions, is rethrown unwrapped
        // through rethrow.
        try {
            Method method = CommonUtils.getDeclaredMethod(AppCleanParamEx.class, "setCleanParam", boolean.class);
            if (method != null) {
                method.invoke(null, Boolean.valueOf(true));
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static final SortComparator appComparator = new SortComparator(4);

    /**
     * Collect the pids and the items of the running apps of the current user that are in the clean list
     */
    private static kotlin.Pair getRunningApp(AppCleanParamEx param) {
        // Each of the three early exits returns a pair of two empty lists rather than null.
        ActivityManager activityMgr = SystemUtils.getAppContext().getSystemService(ActivityManager.class);
        if (activityMgr == null) {
            java.util.List emptyList = kotlin.collections.CollectionsKt.emptyList();
            return new kotlin.Pair(emptyList, emptyList);
        }
        if (HwLog2.infoEnabled) {
            String tag = HwLog2.getLogTag();
            List<String> stringList = param.getStringList();
            Log.i(tag, TAG + ":get cleanapp size: " + (stringList != null ? Integer.valueOf(stringList.size()) : null));
        }
        List<ActivityManager.RunningAppProcessInfo> appList = activityMgr.getRunningAppProcesses();
        if (appList == null) {
            java.util.List emptyList = kotlin.collections.CollectionsKt.emptyList();
            return new kotlin.Pair(emptyList, emptyList);
        }
        List<String> stringList = param.getStringList();
        if (stringList == null) {
            java.util.List emptyList = kotlin.collections.CollectionsKt.emptyList();
            return new kotlin.Pair(emptyList, emptyList);
        }
        HashSet<String> cleanSet = CollectionsKt.toHashSet(stringList);
        ArrayMap<String, PelsaDexItem> appMap = new ArrayMap<>();
        List<Integer> result = new ArrayList<>();
        // User id of this process; processes belonging to any other user are skipped below.
        int userId = UserHandleEx.getUserId(android.os.Process.myUid());
        for (ActivityManager.RunningAppProcessInfo appProcess : appList) {
            String processName = appProcess.processName;
            boolean isProcessNameEmpty = processName == null || processName.length() == 0;
            String useProcName = processName;

            if (isProcessNameEmpty) {
                HwLog2.warnLog(TAG, "processName is empty!");
                useProcName = null;
            }

            if (useProcName == null) {
                continue;
            }

            // Keeps only uids above 10000; Android assigns uids below 10000 to system processes.
            if (appProcess.uid <= 10000) {
                continue;
            }
            int pAppUserId = UserHandleEx.getUserId(appProcess.uid);
            if (pAppUserId != userId) {
                HwLog2.infoMaskedLazy(TAG,
                        new RunningAppLogMessage(appProcess));
                continue;
            }
            String[] pkgNameList = appProcess.pkgList;
            String pkgName;
            // The first entry of pkgList names the process. A process without one is logged and
            // takes an empty name into the checks below.
            if (pkgNameList == null || (pkgName = kotlin.collections.ArraysKt.firstOrNull(pkgNameList)) == null) {
                HwLog2.infoMasked(TAG,
                        LogUtil.newBuilder("pkgNameList is null! processName:")
                                .append(appProcess.processName).toString());
                pkgName = "";
            }
            // The package from the clone rule is never collected.
            if (Objects.equals(pkgName, (String) excludedPackageLazy.getValue())) {
                pkgName = null;
            }

            if (pkgName == null) {
                continue;
            }
            if (!cleanSet.contains(pkgName)) {
                HwLog2.infoMaskedLazy(TAG, new NotCleanLogMessage(pkgName));
                continue;
            }
            // appMap groups processes by package. The first process of an installed package
            // creates the item, and later processes reuse it. An unknown or uninstalled package
            // caches nothing, so it is looked up and skipped again for each of its processes.
            PelsaDexItem pelsaDexItem = appMap.get(pkgName);
            if (pelsaDexItem == null) {
                AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(pkgName);
                if (appInfo != null) {
                    if (appInfo.isInstalled()) {
                        PelsaDexItem newItem = new PelsaDexItem(appInfo);
                        appMap.put(pkgName, newItem);
                        pelsaDexItem = newItem;
                    } else {
                        HwLog2.infoLog(TAG, "can not find uninstall package: " +
                                pkgName);
                        pelsaDexItem = null;
                    }
                } else {
                    pelsaDexItem = null;
                }
                if (pelsaDexItem == null) {
                    continue;
                }
            }
            HwLog2.infoMasked(TAG,
                    "from iAware find pkg:" + pkgName + ",processName:" + useProcName);
            // The pid goes both to the item, through addUserId, and to the shared pid list. For
            // package A with pids 101 and 102, this yields one item holding both pids and a result
            // of [101, 102].
            pelsaDexItem.addUserId(appProcess.pid);
            result.add(Integer.valueOf(appProcess.pid));
        }
        return new kotlin.Pair(result, new ArrayList<>(appMap.values()));
    }

    /**
     * The cast to T is erased, so the throwable is thrown as is, with no wrapping. The
     * RuntimeException return type only lets callers write throw rethrow(e); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
