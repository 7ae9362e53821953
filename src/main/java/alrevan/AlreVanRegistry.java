/*
 * Keeps one registry of deep-scan items keyed in a SparseArray, built once by init and then polled
 * for completion. init fills a local array through putItem, publishes it to items, and can run a
 * first completion check on every item. processItems later asks each unfinished item to check
 * itself against a ScanResult2 and returns only those that turned finished on that call, while
 * finishedItems returns every finished one. The flags field shapes the keys chosen by putItem, so
 * it must be set before init to take effect.
 */
package alrevan;

import android.util.SparseArray;

import java.util.ArrayList;

import trash.deep.AppDataAlreVan;
import trash.deep.ApkFileAlreVan;
import trash.deep.AlreVan;
import trash.deep.AlreVanBase;
import trash.deep.LargeFileAlreVan;
import trash.deep.MoveSdCardAlreVan;
import trash.deep.MusicAlreVan;
import trash.deep.PhotoAlreVan;
import trash.deep.RecycleBinAlreVan;
import trash.deep.RepeatFileAlreVan;
import trash.deep.SpecificFileAlreVan;
import trash.deep.UnusedAppAlreVan;
import trash.deep.VideoAlreVan;

import app.event.ScanResult2;

import app.helper.LogUtil;
import app.log.HwLog2;

import app.cleanup.TrashUtils;

public final class AlreVanRegistry {

    /**
     * Empty until init runs; init treats a non-empty array as already built and does nothing.
     */
    public SparseArray<AlreVan> items = new SparseArray<>(32);

    /**
     * Bit mask compared with each item's trash type in putItem; with zero, no item goes under key
     * 0.
     */
    public long flags = 0L;

    public AlreVanRegistry() {
    }

    /**
     * Stores the item under its type, or under key 0 when its trash type matches the flags.
     */
    public final void putItem(SparseArray items, AlreVanBase item) {
        // Example: flags 0b0100 and trash type 0b0110 AND to 0b0100, so the item goes under key 0;
        // with trash type 0b0010 the AND is 0 and the item keeps its level as key. Items that
        // share a key replace each other, and the last one put wins.
        boolean isHideItem = (item.getTrashType() & flags) > 0L;
        int key = isHideItem ? 0 : item.getLevel();
        items.put(key, item);
    }

    /**
     * Checks the unfinished items and returns those that have now finished.
     *
     * @param result scan handle used for the check
     * @return the newly finished items
     */
    public final ArrayList processItems(ScanResult2 result) {
        ArrayList finishedItems = new ArrayList(items.size());
        int count = items.size();
        for (int idx = 0; idx < count; idx++) {
            AlreVan item = items.valueAt(idx);
            // Items finished earlier are skipped so they are not checked again and not returned a
            // second time.
            if (item.checkFinished) {
                continue;
            }

            // With no handle the item is not checked and its flag is left as it was, so nothing is
            // added for it on this call.
            if (result == null) {
                HwLog2.errorLog("AlreVan","check if finish, but handle is null");
            } else {
                item.onCheckFinished(result);
            }

            boolean isFinished = item.checkFinished;
            if (isFinished) {
                finishedItems.add(item);
            }
        }
        return finishedItems;
    }

    /**
     * Unlike processItems, checks nothing and returns every item whose flag is already set, in key
     * order.
     */
    public final ArrayList finishedItems() {
        int count = items.size();
        ArrayList finishedItems = new ArrayList(count);
        for (int idx = 0; idx < count; idx++) {
            AlreVan item = items.valueAt(idx);
            if (item.checkFinished) {
                finishedItems.add(item);
            }
        }
        return finishedItems;
    }

    /**
     * Builds the item list once and optionally checks each item.
     *
     * @param result scan handle used for the check
     * @param checkFinished whether to check the items after building them
     */
    public final void init(ScanResult2 result, boolean checkFinished) {
        // A second call keeps the existing items and also skips the check below, even when
        // checkFinished is true.
        if (items.size() != 0) {
            return;
        }

        // Filled locally and assigned to items in one step, so items never holds a partly built
        // set.
        SparseArray<AlreVan> itemsSparseArray = new SparseArray<>(32);

        putItem(itemsSparseArray, new LargeFileAlreVan());
        putItem(itemsSparseArray, new VideoAlreVan());
        putItem(itemsSparseArray, new PhotoAlreVan());
        putItem(itemsSparseArray, new MusicAlreVan());
        putItem(itemsSparseArray, new ApkFileAlreVan());
        putItem(itemsSparseArray, new UnusedAppAlreVan());
        putItem(itemsSparseArray, new AppDataAlreVan());
        putItem(itemsSparseArray, new RepeatFileAlreVan());
        // Only these two entries depend on device conditions; the others are always added.
        if (TrashUtils.isSupportChinaMobile()) {
            putItem(itemsSparseArray, new SpecificFileAlreVan());
        }
        putItem(itemsSparseArray, new RecycleBinAlreVan());
        if (TrashUtils.isSdCardAvailable()) {
            putItem(itemsSparseArray, new MoveSdCardAlreVan());
        }

        items = itemsSparseArray;

        if (!checkFinished) {
            return;
        }

        // Results of this check are not collected here; callers read them later through
        // finishedItems or processItems.
        int count = itemsSparseArray.size();
        for (int idx = 0; idx < count; idx++) {
            AlreVan item = items.valueAt(idx);
            if (result == null) {
                HwLog2.errorLog("AlreVan", "check if finish, but handle is null");
            } else {
                item.onCheckFinished(result);
            }
        }
    }
}
