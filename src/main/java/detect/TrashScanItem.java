package detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.event.ScanParams;
import app.event.TaskListener;
import app.log.HwLog2;
import app.trash2.TrashGroup;
import app.trash2.TrashTypeTitles;
import format.SizeFormatter;
import norlevia.EvmeLixFeatureWrapper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A check-up item that runs one scan of the space cleaner (app.event.ScanResult2) and sums the
 * trash of one type it found. The item is at risk while that trash is not empty; a click opens
 * the space cleaner.
 */
public abstract class TrashScanItem extends DetectItem {
    private static final long SCAN_TIMEOUT_SECONDS = 30L;

    public volatile long trashSize;

    /**
     * The trash type summed (the keys of app.trash2.TrashTypeTitles).
     */
    public abstract long getTrashType();

    /**
     * The cleaner's scan type: 3 is the quick scan of the apps' caches, 0 the full scan.
     */
    public int getScanType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return TrashTypeTitles.getTypeTitle(getTrashType());
    }

    @Override
    public String getStatusText(Context context) {
        if (context == null || trashSize <= 0) {
            return "";
        }
        return SizeFormatter.formatSize(trashSize, context);
    }

    /**
     * Runs the scan on the cleaner's executor and waits for its end (each result view tells it).
     */
    @Override
    public void refresh() {
        app.event.ScanResult2 handler = app.event.ScanResult2.FACTORY.create();
        final CountDownLatch done = new CountDownLatch(1);
        handler.addListener(new TaskListener.NoOpListener() {
            @Override
            public void onItemUpdated(int type, boolean matched, long delta) {
                done.countDown();
            }
        });
        ScanParams params = new ScanParams();
        params.scanType = getScanType();
        params.timestamp = System.currentTimeMillis();
        long size = 0L;
        try {
            handler.start(params);
            if (!done.await(SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                HwLog2.warnLog(getName(), "scan did not end in time");
            }
            TrashGroup group = handler.getTrashGroup(getTrashType());
            size = group == null ? 0L : group.getSize();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            handler.destroy();
        }
        trashSize = size;
        setStatus(size > 0 ? STATUS_RISK : STATUS_SAFE);
    }

    @Override
    public Intent buildJumpIntent(Activity activity) {
        if (activity == null) {
            return new Intent();
        }
        return EvmeLixFeatureWrapper.createActivityIntent(activity);
    }
}
