package app.trash;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.IOException;
import java.util.ArrayList;

import app.brain.util.BrainUtils;
import app.event.ScanParams;
import app.log.HwLog2;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import space.cleaner.FileRecord;
import trash.AppCustomTrash;

/**
 * AppStorageScanTask
 * Finds the storage each installed app takes (code, data and cache, as the storage stats report
 * them) for the app managers: one AppCustomTrash per app, of type 2048 for the apps the user
 * installed and 2097152 for system apps. An app whose storage can't be read is left out.
 */
public final class AppStorageScanTask extends FileRecord {
    private static final String TAG = "AppStorageScanTask";

    public AppStorageScanTask(Context context) {
        super(context);
    }

    @Override
    public void doTask(ScanParams scanParams) {
        StorageStatsManager statsManager = context.getSystemService(StorageStatsManager.class);
        for (AppInfo2 app : AppInfoHelper.getInstance().getAppInfoList()) {
            if (isCanceled()) {
                break;
            }
            try {
                StorageStats stats = statsManager.queryStatsForPackage(app.applicationInfo.storageUuid, app.packageName,
                        Process.myUserHandle());
                addTrash(new AppCustomTrash(app, app.isSystemApp() ? 2097152L : 2048L,
                        stats.getAppBytes() + stats.getDataBytes() + stats.getCacheBytes()));
            } catch (PackageManager.NameNotFoundException | IOException | SecurityException e) {
                HwLog2.warnLog(TAG, "query storage of " + app.packageName + " failed: " + e.getClass().getSimpleName());
            }
        }
        onTaskDone();
    }

    @Override
    public ArrayList<Long> getEventTypes() {
        return BrainUtils.arrayListOf(new Long[] {2048L, 2097152L});
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
