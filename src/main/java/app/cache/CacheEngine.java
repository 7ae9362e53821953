/*
 * Supplies scan tasks for two scan types and keeps the scanned trash detail result in an
 * ObjectCache store named trash_detail, which clearCache empties together with the ui_cache store.
 * getInstance lazily creates one shared instance. Callers that ask for the cached value before any
 * reference is set are queued in restoreCallbacks under lock, and destroy empties that queue and
 * drops the reference. canScan accepts scan type 8 only when the trash_detail store opens, and
 * createTask builds the matching composite task, which runs on the shared SpaceConst executor.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.SystemUtils;
import app.event.ScanParams;
import app.event.ScanResult2;
import app.event.TaskListener;
import app.log.HwLog2;
import app.trash.CacheScanTask;
import app.trash.TinyFileScanTask;
import objectcache.ObjectCache;
import space.cleaner.CompositeTask;
import space.cleaner.FileRecord;
import space.cleaner.Initializer;
import space.cleaner.SpaceConst;
import space.cleaner.TaskProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

/**
 * CacheEngine.
 *
 */
public final class CacheEngine implements TaskProvider {
    private static final String TAG = "CacheEngine";
    public static CacheEngine instance;
    public final Object lock = new Object();
    /**
     * Weak reference to the restored cache object. While it is null, getCacheOrWait queues the
     * caller instead of answering.
     */
    public volatile WeakReference<Object> cachedRef = null;
    /**
     * Set to true at the start of saveCache and back to false after a write attempt on an opened
     * store.
     */
    public volatile boolean caching = false;
    @NonNull
    public final ArrayList restoreCallbacks = new ArrayList<>(4);
    @NonNull
    public final Vector<TaskListener.Action2> pendingCallbacks = new Vector<>(4);
    public SystemUtils initializers;

    public CacheEngine() {
        initializers = SystemUtils.INSTANCE;
    }

    /**
     * Clear the trash detail cache and then the ui cache.
     *
     * @return true if both caches were cleared
     */
    public static boolean clearCache() {
        ObjectCache detailCache = ObjectCache.open("trash_detail");
        // The ui_cache store is only touched after trash_detail clears. If trash_detail fails to
        // open or to clear, the result stays false and ui_cache is not tried.
        boolean isCleared = false;
        if (detailCache != null && detailCache.clearCache()) {
            ObjectCache uiCache = ObjectCache.open("ui_cache");
            boolean uiCleared;
            if (uiCache != null) {
                uiCleared = uiCache.clearCache();
            } else {
                uiCleared = false;
            }
            HwLog2.infoMessages("ItemCacheWrapper", "clearCache(): result: ", uiCleared);
            if (uiCleared) {
                isCleared = true;
            }
        }
        return isCleared;
    }

    /**
     * Get instance.
     *
     * @return CacheEngine
     */
    public static synchronized CacheEngine getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create a single
        // instance.
        CacheEngine localInstance = instance;
        if (instance == null) {
            localInstance = new CacheEngine();
            instance = localInstance;
        }
        return localInstance;
    }

    @Override
    @Nullable
    public FileRecord createTask(ScanParams params) {
        // Scan type 8 pairs a tiny-file scan with a cache scan, listed in that order, and type 9
        // wraps an empty task list. Every other type returns null.
        switch (params.scanType) {
            case 8:
                CacheScanTask cacheScanTask = new CacheScanTask(SystemUtils.appContext);
                TinyFileScanTask tinyFileScanTask = new TinyFileScanTask(SystemUtils.appContext);
                CompositeTask compositeTask = new CompositeTask(SystemUtils.appContext, "CacheEngine",
                        new FileRecord[]{tinyFileScanTask, cacheScanTask});
                compositeTask.setExecutor(SpaceConst.executor);
                return compositeTask;
            case 9:
                ArrayList tasks = new ArrayList<>();
                CompositeTask scanCompositeTask = new CompositeTask(SystemUtils.appContext, "CacheEngine_RESCAN", tasks);
                scanCompositeTask.setExecutor(SpaceConst.executor);
                return scanCompositeTask;
            default:
                return null;
        }
    }

    @Override
    public boolean canScan(ScanParams params) {
        // True only for scan type 8 when the trash_detail store opens; any other type gives false.
        boolean isSucess = false;
        if (params.scanType == 8) {
            ObjectCache objectCacher = ObjectCache.open("trash_detail");
            HwLog2.infoMessages(TAG, "init(): get cache instance: ", objectCacher);
            if (objectCacher != null) {
                isSucess = true;
            } else {
                isSucess = false;
            }
        }
        return isSucess;
    }

    @Override
    public Initializer getState() {
        return initializers;
    }

    /**
     * Add restoreCallback.
     *
     * @param callback callback
     */
    public final void addRestoreCallback(@NonNull final TaskListener.ValueCallback callback) {
        // contains compares with equals, so a callback that is already queued is logged and not
        // added a second time.
        synchronized (lock) {
            if (restoreCallbacks.contains(callback)) {
                HwLog2.warnLog(TAG, "add restore callback, but callback is already added, return!");
            } else {
                restoreCallbacks.add(callback);
            }
        }
    }

    @Override
    public final void destroy() {
        synchronized (lock) {
            restoreCallbacks.clear();
            cachedRef = null;
        }
        HwLog2.infoLog(TAG, "on destroyed!");
    }

    /**
     * Get instance while it exists.
     *
     * @param callback callback
     */
    public final void getCacheOrWait(@NonNull final TaskListener.ValueCallback callback) {
        // The whole check runs under lock, so destroy cannot null cachedRef between the null test
        // and get. addRestoreCallback takes the same lock again, which Java monitors allow because
        // they are reentrant.
        Object icache = null;
        synchronized (lock) {
            if (cachedRef == null) {
                addRestoreCallback(callback);
            } else {
                icache = cachedRef.get();
                // A reference that is set but whose target has been collected reports failure
                // rather than queuing the caller.
                if (icache == null) {
                    callback.onRestoreFailed();
                } else {
                    callback.onRestored(icache);
                }
            }
        }
    }

    /**
     * Save the cache.
     *
     * @param cacheinfo Some cache objects
     */
    public final boolean saveCache(final ScanResult2 cacheinfo) {
        // Null input returns false before the caching flag is touched.
        if (cacheinfo == null) {
            return false;
        }
        caching = true;
        System.currentTimeMillis();
        boolean result;
        ObjectCache cache = ObjectCache.open("trash_detail");
        if (cache == null) {
            HwLog2.errorLog(TAG, "create cache error!");
            result = false;
        } else {
            result = cache.cacheObject(cacheinfo);
            HwLog2.infoMessages(TAG, "cache result:", result);
            caching = false;
        }
        return result;
    }
}
