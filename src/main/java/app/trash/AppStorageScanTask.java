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
import app.trash2.ApkInfo;
import app.trash2.AppCacheGroup;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import space.cleaner.FileRecord;

/**
 * AppStorageScanTask
 * Finds the storage each installed app takes (code and data, cache included, as the storage stats report
 * them): one ApkInfo (type 2048) per app, whose bytes its app group shows, and, for an app with
 * data that may be cleared, the app's group holding an ApkInfo of the data a clear frees, split into
 * the cache, which the cache scan counts, and the data beyond it, with the app's whole bytes as its
 * total, so that deleting the group clears that data, the group shows the app's whole size and the
 * cleanable-junk page and the app's pages count the data a clear frees.
 * The deep view binds them into the apps' AppCacheGroups: those the user may clean (2048), the
 * others, system apps, apart (2097152). An app whose storage can't be read is left out.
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
                ApkInfo data = new ApkInfo(app, stats.getAppBytes() + stats.getDataBytes(), 0L, 0L);
                addTrash(data);
                if (data.canClean() && stats.getDataBytes() > 0) {
                    // the app's group holds the data that a delete clears, the cache (which the
                    // cache scan counts) apart; its total is the app's, code included, and the deep
                    // view takes these bytes out of those the ApkInfo binds, so they count once
                    AppCacheGroup group = new AppCacheGroup();
                    group.packageName = data.packageName;
                    group.label = data.label;
                    ApkInfo cleared = new ApkInfo(app, stats.getCacheBytes(),
                            stats.getDataBytes() - stats.getCacheBytes(), 0L);
                    cleared.totalSize = data.getSize();
                    group.children.add(cleared);
                    group.extraBytes = data.getSize();
                    addTrash(group);
                }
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
