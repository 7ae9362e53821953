/*
 * Runnable that fetches one app's size for a user by calling back into
 * UnusedAppScanTask.fetchAppSize, then counts down the shared latch. Several of these run against
 * one latch, so the scan can wait until each query has finished or failed.
 */
package app.trash;

import android.app.usage.StorageStatsManager;
import android.content.pm.PackageManager;
import app.cleanup.AppUsageInfo;
import app.log.HwLog2;
import com.hihonor.android.content.pm.UserInfoEx;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * UnusedAppSizeTask
 *
 *
 */
public final class UnusedAppSizeTask implements Runnable {

    public final PackageManager mPm;

    public final CountDownLatch latch;

    /**
     * Held as Object and cast to StorageStatsManager only in run; a wrong type would throw there
     * and be caught as a generic exception.
     */
    public final Object mStatsManager;

    public final UserInfoEx userInfo;

    public final AppUsageInfo mCallback;
    public final UnusedAppScanTask scanTask;

    /**
     * Argument intent becomes mStatsManager and eItemOperator becomes mCallback, the callback
     * passed on to fetchAppSize.
     */
    public UnusedAppSizeTask(UnusedAppScanTask scanTask, PackageManager packageManager, UserInfoEx userInfo, Object intent, AppUsageInfo eItemOperator, CountDownLatch countDownLatch) {
        this.scanTask = scanTask;
        this.mPm = packageManager;
        this.userInfo = userInfo;
        this.mStatsManager = intent;
        this.mCallback = eItemOperator;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        try {
            scanTask.fetchAppSize(this.mPm, this.userInfo, (StorageStatsManager) this.mStatsManager, this.mCallback);
        } catch (Exception exception) {
            // The size query may throw checked exceptions it does not declare
            if (exception instanceof IOException) {
                HwLog2.errorLog("UnusedAppScanTask", "IOException occurred while fetching app size!");
            } else if (exception instanceof PackageManager.NameNotFoundException) {
                HwLog2.errorLog("UnusedAppScanTask", "NameNotFoundException occurred while fetching app size!");
            } else {
                HwLog2.errorLog("UnusedAppScanTask", "Exception occurred while fetching app size!");
            }
        } finally {
            // the scan waits for every app's query, failed ones too
            this.latch.countDown();
        }
    }
}
