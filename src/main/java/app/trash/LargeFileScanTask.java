package app.trash;

import android.content.Context;

import app.brain.util.BrainUtils;
import app.event.ScanParams;
import app.trash2.LargeFileTrash;

import java.util.ArrayList;

/**
 * LargeFileScanTask
 * Finds the large files (type 4): every file of the scan's storage at least as large as the
 * repeat-file scan's large-file size, 512 MB, one LargeFileTrash each.
 */
public final class LargeFileScanTask extends ChargeStrategy {
    public LargeFileScanTask(Context context) {
        super(context);
    }

    @Override
    public int getBatchSize() {
        return 256;
    }

    @Override
    public ArrayList<Long> getSizeThresholds() {
        // 512 MB
        return BrainUtils.arrayListOf(536870912L);
    }

    @Override
    public void startScan(ScanParams scanParams) {
        sendFound(scanParams, LargeFileTrash::new);
    }

    @Override
    public ArrayList<Long> getEventTypes() {
        return BrainUtils.arrayListOf(new Long[] {4L});
    }

    @Override
    public String getTag() {
        return "LargeFileScanTask";
    }
}
