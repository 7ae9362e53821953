/*
 * Finds app cache trash by asking StorageStatsManager for each installed app's cache bytes under
 * the current user. It adds one AppCacheTrash for each app whose cache is above zero and reports
 * progress after every app. onTaskDone ends the task in every case: a finished loop, a cancel, or
 * a missing stats manager.
 */
package app.trash;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.brain.util.BrainUtils;
import app.event.ScanParams;
import app.log.HwLog2;
import app.trash2.AppCacheTrash;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import space.cleaner.FileRecord;

/**
 * CacheScanTask
 * Finds the cache each installed app holds (type 1): one AppCacheTrash per app with cache bytes,
 * as the storage stats report them.
 */
public final class CacheScanTask extends FileRecord {
    private static final String TAG = "CacheScanTask";

    public CacheScanTask(Context context) {
        super(context);
    }

    @Override
    public void doTask(ScanParams scanParams) {
        // A null context or a missing service ends the task at once. Still calling onTaskDone lets
        // the overall scan finish instead of waiting on this task.
        StorageStatsManager statsManager = context == null ? null : context.getSystemService(StorageStatsManager.class);
        if (statsManager == null) {
            HwLog2.errorLog(TAG, "cache scan, but storage stats manager is null.");
            onTaskDone();
            return;
        }
        List<AppInfo2> apps = AppInfoHelper.getInstance().getAppInfoList();
        int count = apps.size();
        // The cancel check runs before each app. The remaining apps are skipped, but onTaskDone
        // below still runs.
        for (int i = 0; i < count && !isCanceled(); i++) {
            AppInfo2 app = apps.get(i);
            long cacheBytes = queryCacheBytes(statsManager, app);
            if (cacheBytes > 0L) {
                addTrash(new AppCacheTrash(app, cacheBytes));
            }
            // Integer percent of the apps done. With count 3 it reports 33, 66 and then 100. With
            // count 0 the loop never runs, so there is no division by zero.
            updateProgress((i + 1) * 100 / count, null);
        }
        onTaskDone();
    }

    /** The app's cache bytes, or 0 when they can't be read. */
    private static long queryCacheBytes(StorageStatsManager statsManager, AppInfo2 app) {
        // Without applicationInfo there is no storage uuid to query, so the app counts as having
        // no cache and gets no trash.
        if (app.applicationInfo == null) {
            return 0L;
        }
        try {
            StorageStats stats = statsManager.queryStatsForPackage(app.applicationInfo.storageUuid, app.packageName,
                    Process.myUserHandle());
            return stats.getCacheBytes();
        } catch (PackageManager.NameNotFoundException | IOException | SecurityException e) {
            HwLog2.warnLog(TAG, "query cache of " + app.packageName + " failed: " + e.getClass().getSimpleName());
            return 0L;
        }
    }

    @Override
    public ArrayList<Long> getEventTypes() {
        return BrainUtils.arrayListOf(new Long[] {1L});
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
