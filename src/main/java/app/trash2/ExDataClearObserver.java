/*
 * Callback for AppCacheTrash.delete: when cache removal completes it rescans the app's leftover
 * cache, then releases the waiting thread; the result flag is ignored.
 */
package app.trash2;

import com.hihonor.android.content.pm.IPackageDataObserverEx;

import java.util.concurrent.CountDownLatch;

public final class ExDataClearObserver extends IPackageDataObserverEx {
    public final CountDownLatch latch;
    
    public final AppCacheTrash listener;

    public ExDataClearObserver(AppCacheTrash trash, CountDownLatch latch) {
        super();
        listener = trash;
        this.latch = latch;
    }

    public final void onRemoveCompleted(String packageName, boolean result) {
        AppCacheTrash.scanRemainderCache(listener);
        latch.countDown();
    }
}
