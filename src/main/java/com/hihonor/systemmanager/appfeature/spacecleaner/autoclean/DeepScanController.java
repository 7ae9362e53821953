/*
 * Reacts to the end of an automatic deep scan. The inner callback ignores item additions. When an
 * uncanceled scan of category 256 ends, it caches one summary record per finished item and then
 * the full scan result. Only if both caches succeed does it store today's success flag and the
 * recommended cleanable size, and then check whether to notify. The scanHandler and startTime
 * fields must be set before the callback fires, since the caching steps and the cost-time log read
 * them. Whatever the cache outcome, an uncanceled 256 scan ends by logging the elapsed time and,
 * when a listener is set, calling AutoCleanService.finishScan().
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.autoclean;

import android.content.Context;
import android.content.SharedPreferences;

import app.cache.CacheEngine;
import app.cache.ItemCacheWrapper;
import app.hideicon.CallbackRouter;
import space.clean.AutoCleanNotificationHandler;
import app.cleanup.EvmeLixSPUtils;
import alrevan.AlreVanRegistry;
import trash.deep.AlreVan;
import trash.deep.MoveSdCardAlreVan;
import trash.deep.RepeatFileAlreVan;
import trash.deep.UnusedAppAlreVan;
import app.log.HwLog2;
import app.event.ScanResult2;
import app.event.TaskListener;
import app.context2.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class DeepScanController {
    /**
     * Only its presence is checked. When it is non-null it is cast to CallbackRouter at scan end,
     * so a listener set here must be a CallbackRouter or that cast throws ClassCastException.
     */
    public DeepScanController.ScanResultListener listener;

    /**
     * Scan result read by both caching steps. When it is null the UI cache counts as failed, but
     * the value is still passed to CacheEngine.saveCache.
     */
    public ScanResult2 scanHandler;

    // 记录扫描耗时
    public long startTime;

    /**
     * Single callback instance to register with the scanner. As a non-static inner class it reads
     * this controller's scanHandler, startTime and listener at the moment the scan ends.
     */
    public DeepScanController.ScanEndCallback scanEndCallback = new ScanEndCallback();

    private final class ScanEndCallback extends TaskListener.NoOpListener {
        @Override
        public void onItemAdded(int category, String path, long size) {
            // nothing
        }

        /**
         * Receives the scanner type, a cancel flag and a bit mask that is only logged in binary.
         * Canceled scans and every type other than 256 return before any cache is touched, so no
         * scan time or success flag is written for them.
         */
        @Override
        public void onItemUpdated(int category, boolean canceled, long errorCode) {
            HwLog2.infoMessages("AutoDeepScan", "receive onScanEnd, scannerType:", category,
                    ", canceled:", canceled, ", support type:", Long.toBinaryString(errorCode));
            if (canceled) {
                HwLog2.warnLog("AutoDeepScan", "scan canceled! do not cache the scan result.");
                return;
            }

            if (category != 256) {
                return;
            }

            // Cache the deep scan items for the UI.
            boolean isUIOk;
            if (scanHandler == null) {
                HwLog2.errorLog("AutoDeepScan", "cacheUIItem error. handler is null");
                isUIOk = false;
            } else {
                // A fresh registry is built from the scan result, and finishedItems() supplies the
                // items to summarize.
                AlreVanRegistry registry = new AlreVanRegistry();
                registry.init(scanHandler, true);
                ArrayList items = registry.finishedItems();
                // An empty list counts as a UI cache failure, which also blocks the success flag
                // below.
                if (!items.isEmpty()) {
                    ArrayList<ItemCacheWrapper.ItemRecord> records = new ArrayList<>(items.size());
                    // RepeatFileAlreVan counts files and UnusedAppAlreVan counts apps.
                    // MoveSdCardAlreVan is left out of the cache entirely, and every other item
                    // is cached with count 0.
                    for (AlreVan item : (ArrayList<AlreVan>) items) {
                        long size = item.getTotalSize();
                        int count;
                        if (item instanceof RepeatFileAlreVan) {
                            count = ((RepeatFileAlreVan) item).countValidTrash();
                        } else {
                            if (item instanceof MoveSdCardAlreVan) {
                                continue;
                            }
                            if (item instanceof UnusedAppAlreVan) {
                                count = ((UnusedAppAlreVan) item).getFirstTrashSize();
                            } else {
                                HwLog2.debugObjects("ItemCacheWrapper", "Need not update size and count for: ", item);
                                count = 0;
                            }
                        }
                        // Each record takes its category from the item's level and stores the
                        // count in flags. For example, a RepeatFileAlreVan totalling 3 MB with 12
                        // valid files yields size 3 MB and flags 12.
                        ItemCacheWrapper.ItemRecord record = new ItemCacheWrapper.ItemRecord(item.getLevel());
                        record.size = size;
                        record.flags = count;
                        records.add(record);
                        HwLog2.infoMessages("ItemCacheWrapper", "cache item : ", record.category, ", size: ", size,
                                ", count: ", count);
                    }
                    isUIOk = ItemCacheWrapper.cacheSimpleItems(records);
                } else {
                    HwLog2.warnLog("ItemCacheWrapper", "cacheDeepItems(): items is null or empty!");
                    isUIOk = false;
                }
            }
            // Runs even when the UI cache failed, so the full result is saved regardless. Both
            // results must be true for the success branch.
            boolean isTrashOk = CacheEngine.getInstance().saveCache(scanHandler);

            // Save scan flag in preference.
            if (isUIOk && isTrashOk) {
                EvmeLixSPUtils.saveScanTime();

                SharedPreferences.Editor editor = SystemUtils.appContext
                        .getSharedPreferences("space_auto_deep_scan", Context.MODE_MULTI_PROCESS).edit();
                // The key is today's date as eight digits (yyyyMMdd) followed by
                // _cache_successful, so each day gets its own flag. Locale.ENGLISH keeps the
                // digits ASCII on any device locale.
                editor.putBoolean(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
                        .format(Calendar.getInstance().getTime()) + "_cache_successful", true);
                // commit() writes synchronously, and a false return is only logged. The steps
                // below run either way.
                if (!editor.commit()) {
                    HwLog2.errorLog("EvmeLixSPUtils", "saveScanSuccessful(): save fail!");
                }

                // update the recommended cleanable size
                long recommendCleanableSize;
                if (scanHandler == null) {
                    HwLog2.errorLog("AutoDeepScan", "calculateRecommendCleanableSize error. handler is null");
                    recommendCleanableSize = 0L;
                } else {
                    // A second registry is built from the same result, and its finished items feed
                    // the recommended-size calculation.
                    AlreVanRegistry registry = new AlreVanRegistry();
                    registry.init(scanHandler, true);
                    recommendCleanableSize = ItemCacheWrapper.calculateRecommendCleanableSize(registry.finishedItems());
                }
                EvmeLixSPUtils.saveRecommendCleanableSize(recommendCleanableSize);

                // The notification check runs only after both caches and the recommended size have
                // been saved.
                new AutoCleanNotificationHandler().checkNotification(scanHandler);
            } else {
                HwLog2.errorLog("AutoDeepScan", "onScanEnd(): cache fail: UI:" + isUIOk
                        + ", Trash detail: " + isTrashOk);
            }

            // The elapsed time relies on startTime having been set when the scan began. It is
            // logged whether or not caching succeeded.
            HwLog2.infoMessages("AutoDeepScan", "scan end, cost time: ",
                    System.currentTimeMillis() - DeepScanController.this.startTime, "ms");
            DeepScanController.ScanResultListener resultListener = DeepScanController.this.listener;
            if (resultListener != null) {
                AutoCleanService service = (AutoCleanService) ((CallbackRouter) resultListener).target;
                HwLog2.infoLog("AutoCleanService", "auto deep scan finished!");
                // finishScan() is called statically, so it is the listener's presence, not its
                // identity, that decides whether the service is told the scan has finished.
                AutoCleanService.finishScan();
            }
        }
    }

    /**
     * The callback to notify the completion of deep scan service.
     */
    public interface ScanResultListener {
    }
}
