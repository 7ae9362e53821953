package app.trash;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.UserManager;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.brain.util.BrainUtils;
import app.cleanup.AppUsageInfo;
import app.cleanup.UnusedApps;
import app.event.ScanParams;
import app.log.HwLog2;
import app.trash2.UnusedAppInfo;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import space.cleaner.FileRecord;
import space.cleaner.SpaceConst;

/**
 * Finds the apps not used for at least the unused-day threshold (type 2): the usage of the last
 * five years, else the last update time, filtered by UnusedApps. The size of each app is queried on
 * the executor (one UnusedAppSizeTask per app); the apps unused longest come first.
 */
public final class UnusedAppScanTask extends FileRecord {
    private static final String TAG = "UnusedAppScanTask";

    /**
     * How long the scan waits for all size queries.
     */
    private static final long SIZE_TIMEOUT_SECONDS = 30L;

    public UnusedAppScanTask(Context context) {
        super(context);
    }

    @Override
    public void doTask(ScanParams scanParams) {
        HashMap<String, AppUsageInfo> usageMap = new HashMap<>();
        UnusedApps.collectRecentUsage(usageMap);
        UnusedApps.collectInstalledApps(usageMap);
        ArrayList<AppUsageInfo> unusedApps = new ArrayList<>();
        UnusedApps.filterUnusedApps(unusedApps, usageMap);
        Collections.sort(unusedApps, UnusedApps.ageComparator);
        StorageStatsManager statsManager = context.getSystemService(StorageStatsManager.class);
        UserInfoEx userInfo = UserManagerEx.getUserInfoEx(context.getSystemService(UserManager.class),
                ContextEx.getUserId(context));
        if (statsManager == null || userInfo == null || unusedApps.isEmpty()) {
            HwLog2.infoLog(TAG, "no unused app to size, count: " + unusedApps.size());
            onTaskDone();
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        CountDownLatch latch = new CountDownLatch(unusedApps.size());
        for (AppUsageInfo usage : unusedApps) {
            if (isCanceled()) {
                latch.countDown();
                continue;
            }
            SpaceConst.executor.execute(new UnusedAppSizeTask(this, packageManager, userInfo, statsManager, usage, latch));
        }
        try {
            if (!latch.await(SIZE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                HwLog2.warnLog(TAG, "size queries not all done in time, left: " + latch.getCount());
            }
        } catch (InterruptedException e) {
            HwLog2.errorLog(TAG, "wait for app sizes interrupted");
        }
        onTaskDone();
    }

    /**
     * Queries the app's storage (code and data, the cache included) for the user and reports it as an unused
     * app, ranked by the days it was not used.
     */
    public void fetchAppSize(PackageManager packageManager, UserInfoEx userInfo, StorageStatsManager statsManager,
            AppUsageInfo usage) throws PackageManager.NameNotFoundException, IOException {
        String packageName = usage.getPkgName();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        StorageStats stats = statsManager.queryStatsForPackage(applicationInfo.storageUuid, packageName,
                UserHandleEx.getUserHandle(userInfo.getUserInfoId()));
        long size = stats.getAppBytes() + stats.getDataBytes();
        AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(PackageManager.MATCH_UNINSTALLED_PACKAGES, packageName);
        if (appInfo != null && !isCanceled()) {
            addTrash(new UnusedAppInfo(appInfo, size, usage.getDayNotUsed()));
        }
    }

    @Override
    public int getPriority() {
        return 256;
    }

    @Override
    public ArrayList<Long> getEventTypes() {
        return BrainUtils.arrayListOf(new Long[] {2L});
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
