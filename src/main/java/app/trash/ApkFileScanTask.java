package app.trash;

import android.content.Context;

import app.brain.util.BrainUtils;
import app.cache.ItemInfo;
import app.event.ScanParams;

import java.util.ArrayList;

/**
 * ApkFileScanTask
 * Finds the installation packages (type 1024): every .apk file of the scan's storage, one ItemInfo
 * each, which reads the package from the archive.
 */
public final class ApkFileScanTask extends ChargeStrategy {
    public ApkFileScanTask(Context context) {
        super(context);
    }

    @Override
    public int getBatchSize() {
        return 256;
    }

    @Override
    public ArrayList<Long> getSizeThresholds() {
        // every non-empty file, then only the .apk ones are kept
        return BrainUtils.arrayListOf(1L);
    }

    @Override
    public void startScan(ScanParams scanParams) {
        sendFound(scanParams, (path, storagePath) -> path.toLowerCase().endsWith(".apk") ? new ItemInfo(context, path, storagePath) : null);
    }

    @Override
    public ArrayList<Long> getEventTypes() {
        return BrainUtils.arrayListOf(new Long[] {1024L});
    }

    @Override
    public String getTag() {
        return "ApkFileScanTask";
    }
}
