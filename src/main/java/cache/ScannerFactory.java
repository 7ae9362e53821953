package cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.event.ScanParams;
import app.trash.ApkFileScanTask;
import app.trash.AppStorageScanTask;
import app.trash.CacheScanTask;
import app.trash.LargeFileScanTask;
import app.trash.MediaScanTask;
import app.trash.MoveSdCardScanTask;
import app.trash.RecycleBinScanTask;
import app.trash.RepeatFileScanTask;
import app.trash.UnusedAppScanTask;
import space.cleaner.FileRecord;

/**
 * Makes the scan tasks of a trash scan. The quick clean (scan type 3) looks only for what is
 * safe to clean without asking, the apps' caches; the other types, the automatic deep scan (4)
 * among them, also look for media files, for files that can move to the SD card, for large files
 * stored more than once, for large files and installation packages, for apps not used for a long time, for the storage each app takes and for the
 * recycle bin's files.
 */
public final class ScannerFactory {
    public final Context context;

    public ScannerFactory(Context context) {
        this.context = context;
    }

    public List<FileRecord> createScanner(ScanParams params) {
        List<FileRecord> tasks = new ArrayList<>();
        tasks.add(new CacheScanTask(context));
        if (params.scanType != 3) {
            tasks.add(new MediaScanTask(context));
            tasks.add(new MoveSdCardScanTask(context));
            tasks.add(new RepeatFileScanTask(context));
            tasks.add(new LargeFileScanTask(context));
            tasks.add(new ApkFileScanTask(context));
            tasks.add(new UnusedAppScanTask(context));
            tasks.add(new AppStorageScanTask(context));
            tasks.add(new RecycleBinScanTask(context));
        }
        return tasks;
    }
}
