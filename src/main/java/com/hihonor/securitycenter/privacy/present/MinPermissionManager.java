/*
 * Keeps a cache of minimized permission levels per package and user, and uses it to build the
 * over-authorization list shown to the user and to push the minimized levels back onto apps.
 * getCurrentWillBeMerge picks installed packages through white lists and filters, then maps them
 * to MinPermissionInfo under the cache lock. The list it returns feeds either
 * createOverAuthorizationListOpt or mergePermissionToMin. A merge walks each package's map of
 * permission codes to levels, applies each level and records one stat event per permission name.
 * The cache and the merges use two separate monitors, so reads never wait on a merge's lock.
 */
package com.hihonor.securitycenter.privacy.present;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.context2.SystemUtils;
import app.helper.ApplyFunction;
import app.permission.data.PermissionDataAdapter;
import app.permission.util.FunctionDispatcher;
import app.permission.util.PermissionUtils;
import app.pkg2.PackageUtils;
import app.stat.StatParams;
import com.hihonor.android.app.admin.DeviceApplicationManager;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.privacy.model.origin.MinPermissionInfo;
import com.hihonor.securitycenter.privacy.ui.holder.OverAuthorizationDetailsItem;
import com.hihonor.securitycenter.privacy.ui.holder.OverAuthorizationSummaryItem;
import hi.SystemUtilsKt;
import app.sort.SortKeyProvider;
import stat.client.NorleLor;
import app.hsm.PermissionApp2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Process-wide singleton. Each instance method works on the single cache held in
 * mPackageMinPermissions.
 */
public class MinPermissionManager implements IminPermissionInterface {
    public static final String LOG_TAG = "MinPermissionManager";

    /**
     * Published with double-checked locking in getInstance. Being volatile, it lets other threads
     * see a fully constructed object.
     */
    private volatile static MinPermissionManager instance;
    /**
     * Cache keyed by (package name, user id). Every read or write happens inside synchronized
     * (mPackageMinPermissions), including the whole stream in getCurrentWillBeMerge(List).
     */
    private final Map<Pair<String, Integer>, MinPermissionInfo> mPackageMinPermissions = new HashMap<>();
    /**
     * Monitor used only by mergePermissionToMin, so two merges never apply levels at the same
     * time. It is separate from the cache lock.
     */
    private final byte[] locker = new byte[0];
    private Context context;
    private PackageManager pm;
    private AppOpsManager appOpsManager;

    private MinPermissionManager(Context context) {
        // Keeps the application context, so a short-lived context passed by the caller is not held
        // by the singleton.
        this.context = context.getApplicationContext();
        appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
        pm = this.context.getPackageManager();
    }

    /**
     * Only the context of the first call is used. Arguments to later calls are ignored once the
     * instance exists.
     */
    public static MinPermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MinPermissionManager.class) {
                if (instance == null) {
                    instance =  new MinPermissionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取推荐的权限等级
     */
    public static int getRecommendLevel(String packageName, BigInteger permissionCode) {
        // Reads the cached info for the calling process's user. The value mapped from it must be a
        // HashMap of codes to levels, since UserIdFilter kind 4 and PermissionMapper cast it so. A
        // code with no entry yields null, which Optional.map turns into empty, so the result is
        // -1.
        return (Integer) getInstance(SystemUtils.appContext)
                .getMinPermission(packageName)
                .map(new FunctionDispatcher(16))
                .filter(new UserIdFilter(4))
                .map(new PermissionMapper(1, permissionCode))
                .orElse(-1);
    }

    /**
     * These public static forwarders, down to getLevelForKey, expose private instance methods as
     * static calls that take the manager explicitly. PermissionMapper uses getLevelForKey, and
     * doMergeInfoToMin uses mergePermissionLevel.
     */
    public static ApplicationInfo toApplicationInfo(PackageInfo packageInfo) {
        return getApplicationInfo(packageInfo);
    }

    public static void mergePermissionLevel(MinPermissionManager manager, int permissionLevel,
                                     BigInteger permissionCode, Set<String> appliedKeys,
                                     MinPermissionInfo minInfo, PermissionApp2 app) {
        manager.applyPermissionLevel(permissionLevel, permissionCode, appliedKeys, minInfo, app);
    }

    public static MinPermissionInfo findMinPermission(MinPermissionManager manager, String pkg) {
        return manager.lookupMinPermissionByName(pkg);
    }

    public static MinPermissionInfo findMinPermissionForApp(MinPermissionManager manager, ApplicationInfo appInfo) {
        return manager.lookupMinPermission(appInfo);
    }

    public static Optional<AppInfo> queryAppInfo(MinPermissionManager manager, MinPermissionInfo minInfo, String pkg) {
        return manager.queryAppInfoByName(minInfo, pkg);
    }

    public static void mergeInfoToMin(MinPermissionManager manager, MinPermissionInfo minInfo) {
        manager.doMergeInfoToMin(minInfo);
    }

    public static boolean shouldMergeInstalled(MinPermissionManager manager, List<String> whiteListA,
                                        List<String> whiteListB, PackageInfo packageInfo) {
        return manager.shouldMonitorInstalled(whiteListA, whiteListB, packageInfo);
    }

    public static MinPermissionInfo convertToNeed(MinPermissionManager manager, MinPermissionInfo minInfo) {
        return manager.recommendConvertToNeed(minInfo);
    }

    public static Integer getLevelForKey(BigInteger permissionCode, HashMap<BigInteger, Integer> permissionLevels) {
        return lookupLevel(permissionCode, permissionLevels);
    }

    private boolean shouldMonitorInstalled(List<String> superWhiteOne, List<String> superWhiteTwo,
                                           PackageInfo packageInfo) {
        return PermissionUtils.shouldMonitorPackage(context, packageInfo, superWhiteOne, superWhiteTwo, false);
    }

    private static ApplicationInfo getApplicationInfo(PackageInfo packageInfo) {
        return packageInfo.applicationInfo;
    }

    /**
     * Uses the user id encoded in the app's uid, so an app of another user is looked up under that
     * user.
     */
    private MinPermissionInfo lookupMinPermission(ApplicationInfo appInfo) {
        return getMinPermission(appInfo.packageName, UserHandleEx.getUserId(appInfo.uid)).orElse(null);
    }

    /**
     * Looks up under the calling process's user.
     */
    private MinPermissionInfo lookupMinPermissionByName(String pkg) {
        return getMinPermission(pkg).orElse(null);
    }

    private static Integer lookupLevel(BigInteger permissionCode,
                                    HashMap<BigInteger, Integer> permissionLevels) {
        return permissionLevels.get(permissionCode);
    }

    /**
     * Applies one level to one permission app, then reports it to stats unless its permission name
     * was already reported during this package's merge.
     */
    private void applyPermissionLevel(int permissionLevel, BigInteger permissionCode,
                                      Set<String> appliedKeys, MinPermissionInfo minInfo, PermissionApp2 app) {
        // The level is applied for every code, even when its permission name was already reported.
        IminPermissionInterface.changePermissionLevel(context, permissionLevel, app);
        String permName = PermissionUtils.lookupPermissionName(permissionCode);
        // Several codes can share one permission name. appliedKeys is shared across one package's
        // merge, so the event is sent once per name.
        if (!appliedKeys.contains(permName)) {
            int metricValue;
            // Maps the level to a stat value: 0→2, 1→5, 2→3, 3→1, 5→7, and anything else,
            // including 4, →6.
            switch (permissionLevel) {
                case 0:
                    metricValue = 2;
                    break;
                case 1:
                    metricValue = 5;
                    break;
                case 2:
                    metricValue = 3;
                    break;
                case 3:
                    metricValue = 1;
                    break;
                case 5:
                    metricValue = 7;
                    break;
                default:
                    metricValue = 6;
                    break;
            }
            Context ctx = context;
            String pkgName = minInfo.getPackageName();
            int sdkVer = SystemUtilsKt.getTargetSdkVersion(ctx, pkgName);
            // VAL is the stat value plus 300. For example, level 1 gives 5 and is sent as 305.
            NorleLor.statEventValues(36,
                    StatParams.constructParams(new String[]{"PKG", pkgName, "KEY", permName, "VAL",
                            String.valueOf(metricValue + 300), "SDKVER", String.valueOf(sdkVer)}));
        }
        appliedKeys.add(permName);
    }

    /**
     * Does nothing when the package cannot be resolved for the info's user. Codes for which no
     * permission app can be built are skipped, and the rest get their minimized level through
     * mergePermissionLevel.
     */
    private void doMergeInfoToMin(MinPermissionInfo info) {
        Optional<AppInfo> appInfoOpt = PermissionDataAdapter.getInstance().getAppInfo(info.getUserId(), pm, info.getPackageName());
        if (appInfoOpt.isPresent()) {
            Set<String> appliedKeys = new HashSet<>();
            for (Map.Entry<BigInteger, Integer> entry : info.getMinPermissionLevels().entrySet()) {
                BigInteger permCode = entry.getKey();
                int minLevel = entry.getValue();
                IminPermissionInterface.createPermissionApp(context, appInfoOpt.get(), permCode)
                        .ifPresent(app -> mergePermissionLevel(this, minLevel, permCode, appliedKeys, info, app));
            }
        }
    }

    private Optional<AppInfo> queryAppInfoByName(MinPermissionInfo info, String pkg) {
        return PermissionDataAdapter.getInstance().getAppInfo(info.getUserId(), pm, pkg);
    }

    /**
     * Returns null for null input, when no AppInfo is resolved, or when no code passes
     * isShowPermWarn. Otherwise it returns a new MinPermissionInfo holding only the codes that
     * pass, with their levels.
     */
    private MinPermissionInfo recommendConvertToNeed(MinPermissionInfo info) {
        Optional<AppInfo> appInfoOpt = Optional.ofNullable(info)
                .map(new FunctionDispatcher(17))
                .flatMap(new ApplyFunction(1, this, info));
        if (!appInfoOpt.isPresent()) {
            return null;
        }
        MinPermissionInfo converted = new MinPermissionInfo(info.getPackageName(), info.getUserId());
        for (Map.Entry<BigInteger, Integer> entry : info.getMinPermissionLevels().entrySet()) {
            if (IminPermissionInterface.isShowPermWarn(context, appInfoOpt.get(), entry.getKey())) {
                converted.addMinPermissionLevel(entry.getKey(), entry.getValue());
            }
        }
        return converted.getMinPermissionLevels().isEmpty() ? null : converted;
    }

    /**
     * 获取越权列表，数据通过缓存读取，数据有可能不是最新的
     */
    public List<OverAuthorizationSummaryItem> createOverAuthorizationList() {
        List<MinPermissionInfo> mergeList = getCurrentWillBeMerge();
        return createOverAuthorizationListOpt(true, mergeList);
    }

    /**
     * 获取越权列表，直接传入mergeList
     * @param mergeList 即将合并的最小化权限数据
     */
    public List<OverAuthorizationSummaryItem> createOverAuthorizationList(List<MinPermissionInfo> mergeList) {
        return createOverAuthorizationListOpt(true, mergeList);
    }

    /**
     * 获取越权列表
     * @param isReverse 列表项的勾选状态
     */
    public List<OverAuthorizationSummaryItem> createOverAuthorizationListOpt(boolean isReverse) {
        List<MinPermissionInfo> mergeList = getCurrentWillBeMerge();
        return createOverAuthorizationListOpt(isReverse, mergeList);
    }

    /**
     * 获取越权列表
     * @param mergeList 即将合并的最小化权限数据
     * @param isReverse 列表项的勾选状态
     */
    public List<OverAuthorizationSummaryItem> createOverAuthorizationListOpt(boolean isReverse,
                                                                             List<MinPermissionInfo> mergeList) {
        // One summary per package not on the fix list.
        List<OverAuthorizationSummaryItem> allList = new ArrayList<>(16);
        /* 白名单`fix_perm_app告知权限组件，跳过这些包名 */
        ArrayList<String> whiteFixApps = new DeviceApplicationManager()
                .getRuntimePermissionFixAppList(null);
        for (MinPermissionInfo keepDesire : mergeList) {
            /*
             * fix_perm_app白名单匹配包名: 跳过存在白名单的应用。
             */
            if (PermissionUtils.isInRuntimePermissionFixList(keepDesire.getPackageName(), whiteFixApps)) {
                continue;
            }
            List<OverAuthorizationDetailsItem> appDetailsItems = new ArrayList<>(16);
            // Codes that resolve to the same permission name produce a single detail item. The
            // first such code met in the map's iteration order supplies the level.
            final Set<String> promptedNames = new HashSet<>(16);
            for (Map.Entry<BigInteger, Integer> privEntry : keepDesire.getMinPermissionLevels().entrySet()) {
                final BigInteger privKey = privEntry.getKey();
                final String privName = PermissionUtils.lookupPermissionName(privKey);
                if (promptedNames.contains(privName)) continue;
                // Re-reads the cache for each entry. The level shown is the cached level for this
                // exact code, or 2 when the cache has none.
                Optional<MinPermissionInfo> currentInfoOpt = getMinPermission(keepDesire.getPackageName(), keepDesire.getUserId());
                final int currentLevel = currentInfoOpt.map(info -> {
                    HashMap<BigInteger, Integer> levels = info.getMinPermissionLevels();
                    Integer level = levels.get(privEntry.getKey());
                    return level != null ? level : 2;
                }).orElse(2);
                OverAuthorizationDetailsItem detailItem = OverAuthorizationDetailsItem.createItem(keepDesire.getPackageName(),
                        keepDesire.getUserId(),privName,currentLevel, System.currentTimeMillis());
                // createItem may return null. Such a permission is left out but still marked as
                // prompted, so other codes with that name are skipped too.
                if (detailItem != null) {
                    detailItem.setChecked(isReverse);
                    appDetailsItems.add(detailItem);
                }
                promptedNames.add(privName);
            }
            promptedNames.clear();
            // A summary is added even when all its detail items were dropped, leaving it with an
            // empty detail list.
            OverAuthorizationSummaryItem summaryItem = OverAuthorizationSummaryItem.createItem(keepDesire.getPackageName(),
                    keepDesire.getUserId(), appDetailsItems, System.currentTimeMillis(), isReverse);
            allList.add(summaryItem);
        }
        // Orders by app label, so the result does not follow the order of mergeList.
        allList.sort(new SortKeyProvider() {
            @Override
            public String getStringKey(Object item) {
                // 按照应用名称进行排序
                return ((OverAuthorizationSummaryItem) item).getAppLabel();
            }
        });
        return allList;
    }

    /**
     * 获得当前应用权限等级，未获取到时返回1
     *
     * @param packageName  应用包名
     * @param permissionId 权限id
     */

    public int getCurrentPermissionLevel(String packageName, int userId, BigInteger permissionId) {

        // Returns 1 when the package is not found for userId or no permission app can be built for
        // permissionId.
        PermissionDataAdapter dataAdapter = PermissionDataAdapter.getInstance();
        Optional<AppInfo> appInfoOptional = dataAdapter.getAppInfo(userId, pm, packageName);
        return appInfoOptional.flatMap(appInfo ->
                        IminPermissionInterface.createPermissionApp(context, appInfo, permissionId))
                .map(IminPermissionInterface::getPermissionLevel)
                .orElse(1);
    }

    /**
     * 得到当前即将将要merge到最小化的数据
     */
    @WorkerThread
    public List<MinPermissionInfo> getCurrentWillBeMerge() {
        ArrayList<PackageInfo> installedList = PackageUtils.getInstalledPackageInfos(context, false);
        // When no installed package is returned, neither the white lists nor the one-time
        // permission data are loaded.
        if (installedList.isEmpty()) return Collections.emptyList();

        ArrayList<String> superWhiteListA;
        // The white list is copied under SUPER_WHITE_LIST_APPS_LOCK, so the parallel stream below reads a
        // snapshot without holding the lock. It stays null when the manager has none.
        synchronized (PermissionUtils.SUPER_WHITE_LIST_APPS_LOCK) {
            ArrayList<String> nullable = PermissionUtils.SUPER_WHITE_LIST_MGR.getSupperWhiteListApps();
            superWhiteListA = nullable != null ? new ArrayList<>(nullable) : null;
        }

        List<String> superWhiteListB = PermissionUtils.getSuperWhiteList();
        PermissionDataAdapter.getInstance().loadOneTimePermissionInfo();

        // Null PackageInfos are dropped, each one is mapped to an ApplicationInfo (the type that
        // kind 6 and the result list cast to), and null results are dropped again.
        List<ApplicationInfo> perfList = (List<ApplicationInfo>) installedList.parallelStream()
                .filter(new MinPermissionFilter(this, superWhiteListA, superWhiteListB))
                .filter(new UserIdFilter(5)).map(new FunctionDispatcher(18))
                .filter(new UserIdFilter(6)).collect(Collectors.toList());
        return getCurrentWillBeMerge(perfList);
    }

    /**
     * 得到当前即将将要merge到最小化的数据
     */
    @WorkerThread
    public List<MinPermissionInfo> getCurrentWillBeMerge(List<ApplicationInfo> installList) {
        // Null or empty input returns an empty list without touching the cache.
        if (installList == null || installList.isEmpty()) return Collections.emptyList();

        // Holds the cache monitor for the whole sequential stream, so every mapping step runs on
        // this thread while other cache readers wait. Java monitors are reentrant, so
        // getMinPermission can still be entered from inside.
        synchronized (mPackageMinPermissions) {
            return (List<MinPermissionInfo>) installList.stream()
                    .filter(new UserIdFilter(7))
                    .map(new MinPermissionMapper(this, 1))
                    .filter(new UserIdFilter(8))
                    .map(new MinPermissionMapper(this, 2))
                    .filter(new UserIdFilter(9))
                    .collect(Collectors.toList());
        }
    }

    /**
     * 取最小化权限信息
     */
    public Optional<MinPermissionInfo> getMinPermission(String packageName) {
        return getMinPermission(packageName, UserHandleEx.myUserId());
    }

    /**
     * 取最小化权限信息
     */
    public Optional<MinPermissionInfo> getMinPermission(String packageName, int userId) {
        synchronized (mPackageMinPermissions) {
            Pair<String, Integer> key = new Pair<>(packageName, userId);
            MinPermissionInfo minInfo = mPackageMinPermissions.get(key);
            // Refetches when the entry is missing or older than 3,600,000 ms (one hour). For
            // example, an entry alive 3,600,001 ms is replaced, while one alive exactly an hour is
            // kept.
            if (minInfo == null || minInfo.getAliveTimeMs() > (60 * 60 * 1000)) {
                minInfo = IminPermissionInterface.getMinPermission(packageName, userId).orElse(null);
                /**
                 * 最小化权限信息不查看对应的UserId当前是否有对应的包，将结果包装为 MinPermissionInfo
                 */
                if (minInfo == null) {
                    // A package with no source data is cached as an empty info, so repeat lookups
                    // within the hour do not query again.
                    minInfo = new MinPermissionInfo(packageName, userId);
                }
                mPackageMinPermissions.put(key, minInfo);
            }
            // Hands out clone() rather than the cached instance itself.
            return Optional.of(minInfo.clone());
        }
    }

    public List<MinPermissionInfo> getMinPermissions(List<String> packageNames) {
        synchronized (mPackageMinPermissions) {
            // A null list gives an empty list. Each name is resolved by MinPermissionMapper kind 0
            // and null results are dropped, all under the cache lock.
            if (packageNames != null) {
                return (List<MinPermissionInfo>) packageNames.stream()
                        .map(new MinPermissionMapper(this, 0))
                        .filter(new UserIdFilter(3))
                        .collect(Collectors.toList());
            } else return Collections.emptyList();
        }
    }

    public void mergeAllOverAuthorizationToMin() {
        List<MinPermissionInfo> mergeList = getCurrentWillBeMerge();
        // Skips the merge and its data loading when nothing is pending.
        if (!mergeList.isEmpty()) {
            mergePermissionToMin(mergeList);
        }
    }

    /**
     * 合入到最小化权限
     */
    @WorkerThread
    @Override
    public void mergePermissionToMin(@NonNull List<MinPermissionInfo> mergeList) {
        // Returns at once for null or empty input.
        if (mergeList == null || mergeList.isEmpty()) return;
        PermissionDataAdapter.getInstance().loadOneTimePermissionInfo();
        // MinPermissionConsumer kind 1 handles each MinPermissionInfo in list order while the
        // merge lock is held.
        synchronized (locker) {
            mergeList.forEach(new MinPermissionConsumer(this, 1));
        }
    }

    /**
     * 合入到最小化权限
     */
    public void mergePermissionToMinByNames(List<String> packages) {
        // Names that resolve to nothing are dropped by getMinPermissions before merging.
        mergePermissionToMin(getMinPermissions(packages));
    }

    /**
     * 恢复到系统授权
     */
    public void mergePermissionToMinByOverAuthorizeDetail(
            List<OverAuthorizationDetailsItem> appDetails) {
        Optional<List<MinPermissionInfo>> mergeInfo =
                IminPermissionInterface.getMinPermissionsByItem(appDetails);
        // The consumer receives the whole list at once. It runs without the merge lock and without
        // loading one-time permission data first.
        mergeInfo.ifPresent(new MinPermissionConsumer(this, 0));
    }
}
