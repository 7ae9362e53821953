/*
 * Binder callback for a package data clear: it logs the package and result, then counts down the
 * latch so a thread waiting on it resumes.
 */
package app.trash2;

import android.content.pm.IPackageDataObserver;

import app.log.HwLog2;

import java.util.concurrent.CountDownLatch;

public final class DataClearObserver extends IPackageDataObserver.Stub {

    public final CountDownLatch latch;

    public DataClearObserver(CountDownLatch countDownLatch) {
        super();
        latch = countDownLatch;
    }

    @Override
    public final void onRemoveCompleted(String packageName, boolean succeeded) {
        StringBuilder sb = new StringBuilder();
        sb.append("End  delete app data trash, pkg:");
        sb.append(packageName);
        sb.append(",result:");
        sb.append(succeeded);
        HwLog2.infoMasked("HwApkDataTrash", sb.toString());
        // Counted down whether or not the clear succeeded.
        latch.countDown();
    }
}
