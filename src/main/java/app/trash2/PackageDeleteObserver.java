/*
 * Receives a package-deletion callback, writes the outcome into slot 0 of a shared boolean array
 * and counts down a latch, so a thread waiting on that latch can then read the result.
 */
package app.trash2;

import app.log.HwLog2;

import com.hihonor.android.content.pm.IPackageDeleteObserverEx;

import java.util.concurrent.CountDownLatch;

public final class PackageDeleteObserver extends IPackageDeleteObserverEx {

    /**
     * Must have at least one element; only index 0 is ever written.
     */
    public final boolean[] success;

    public final CountDownLatch latch;

    public PackageDeleteObserver(boolean[] results, CountDownLatch countDownLatch) {
        this.success = results;
        this.latch = countDownLatch;
    }

    @Override
    public void packageDeleted(String pkName, int returnCode) {
        HwLog2.infoMasked("HwUnusedAppTrash", "End  delete app cache trash, pkg:" + pkName + ",result:" + returnCode);
        // Any negative code counts as failure; other codes are recorded as success.
        if (returnCode < 0) {
            this.success[0] = false;
        } else {
            this.success[0] = true;
        }
        this.latch.countDown();
    }
}
