/*
 * Builds the special chunk section for a TrashMediator owner and moves its item sizes to and from
 * the mediator's record lists. createItem() fills the section either from mediator.cachedTrashes,
 * turning each cached category into section item types, or with six default types whose size is
 * -1. The restored flag records whether real sizes are held. It controls shouldShow() and whether
 * onDetach() appends the items to mediator.pendingItems. Scan progress and clean results reach
 * refreshItem() by type, and onScanEnd() enables the section and sets restored.
 */
package evmelix.chunk;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.cache.ItemCacheWrapper;
import app.log.HwLog2;
import app.utils.CommonHelper;

import java.util.ArrayList;

public final class TrashSpecialChunkManager extends ChunkItem {
    private static final String TAG = "TrashMediator";

    @NonNull
    public final SpecialChunkSection chunk;
    /**
     * True once items came from the cache or a scan has ended; false for default items or after
     * onChunkItemAdded.
     */
    public boolean restored = false;

    /**
     * constructor
     *
     * @param context the activity
     */
    public TrashSpecialChunkManager(@NonNull Activity context) {
        super(context);
        this.chunk = new SpecialChunkSection(context);
    }

    @Override
    public final ChunkItem createItem(ViewGroup parent) {
        this.chunk.showDescription = false;
        // update adapter.
        SparseArray<CleanableItemBase> cachedItems = null;
        if (owner instanceof TrashMediator) {
            // The mediator becomes the handler for grid cell clicks as well as the source of
            // cached records.
            this.chunk.adapterHost = (TrashMediator) this.owner;
            cachedItems = restoreSpecialChunkItems((TrashMediator) this.owner);
        }

        // Check the restored data.
        if (cachedItems != null) {
            // Cached sizes are already known, so enabled is set at once and the grid shows sizes
            // rather than the scanning text.
            this.chunk.enabled = true;
            // fill with the cached data.
            final int CACHED_SIZE = cachedItems.size();
            for (int i = 0; i < CACHED_SIZE; i++) {
                CleanableItemBase cachedItem = cachedItems.valueAt(i);
                // Each cached entry is rebuilt as a new typed item with the same type and size;
                // entries for which createTypedItem returns null are skipped.
                TrashCategorySpec item = CommonHelper.
                        createTypedItem(cachedItem.getAlreVanType(), cachedItem.size);
                if (null != item) {
                    this.chunk.chunkItems.put(item.getAlreVanType(), item);
                }
            }
            this.restored = true;
        } else {
            this.restored = false;
            // These are the default types. Each starts at size -1, so its cell shows the scanning
            // text until a size arrives.
            int[] deepTypes = new int[]{1, 11, 21, 31, 41, 51};
            // create the default items, their size is not known yet (-1).
            for (int type : deepTypes) {
                if (null == chunk) {
                    continue;
                }
                CleanableItemBase item = CommonHelper.createTypedItem(type, -1);
                if (null == item) {
                    continue;
                }
                this.chunk.chunkItems.put(item.getAlreVanType(), item);
            }
        }
        return this;
    }

    @Override
    public final Chunk getChunk() {
        return this.chunk;
    }

    @Override
    public final boolean shouldShow() {
        return this.restored;
    }

    @Override
    public final void onCleanEnd(boolean canceled, int deepType, long... cleanedSize) {
        // Only cleanedSize[0] is used, and it replaces the item's size rather than being
        // subtracted from it.
        this.chunk.refreshItem(deepType, cleanedSize[0]);
    }

    @Override
    public final void onDetach() {
        // Items are written back only when they hold cached or scanned sizes, so default -1 sizes
        // never reach pendingItems.
        if (!restored) {
            return;
        }

        if (this.owner instanceof TrashMediator) {
            cacheSpecialChunkItems((TrashMediator) this.owner, this.chunk.chunkItems);
        }
    }

    @Override
    public final void onScanEnd() {
        if (this.chunk != null) {
            this.chunk.resetAdapter();
        }
        this.restored = true;
    }

    @Override
    public final void onScanProgress(long[] data, int type) {
        // An empty array is ignored; otherwise data[0] becomes the new size of the item with that
        // type.
        if (data.length == 0) {
            return;
        }
        long size = data[0];

        // refresh item.
        if (chunk != null) {
            this.chunk.refreshItem(type, size);
        }
    }

    @Override
    public final void onChunkItemAdded(int index) {
        // Adding another chunk item clears restored. That makes shouldShow false and stops
        // onDetach from caching until onScanEnd sets the flag again.
        this.restored = false;
    }

    // restore the special type item form cache.
    // IF the result which is from cache, true restored
    private SparseArray<CleanableItemBase> restoreSpecialChunkItems(TrashMediator mediator) {
        SparseArray<CleanableItemBase> items = null;
        if (null != mediator.cachedTrashes) {
            // the mOwner is TrashMediator, the array type is TrashCategorySpec.
            ArrayList<ItemCacheWrapper.ItemRecord> itemRecords = new ArrayList<>(mediator.cachedTrashes);
            final int COUNT = itemRecords.size();
            items = new SparseArray<>(COUNT);
            for (ItemCacheWrapper.ItemRecord record : itemRecords) {
                // change the cached storage type to the corresponding ui type.
                for (int chunkItemType : mediator.getChunkItemTypes(record.category)) {
                    TrashCategorySpec item = CommonHelper.createTypedItem(chunkItemType, record.size);
                    if (null != item) {
                        items.put(item.getAlreVanType(), item);
                    }
                }
            }
        } else {
            // Null is returned in this case, which makes createItem fall back to the default
            // items.
            HwLog2.errorLog(TAG, "restoreSpecialChunkItems, mItemsFromCache is null");
        }
        return items;
    }

    // cache the special type item to prepare for main page refresh,
    // IF the result which is from main page refresh, true re-instantiate.
    private void cacheSpecialChunkItems(TrashMediator mediator, SparseArray<CleanableItemBase> items) {
        if (items == null || items.size() == 0) {
            HwLog2.warnLog(TAG, "cacheSpecialChunkItems(): items is null or empty!");
            return;
        }
        // write the special chunk items to the cache, then change their type to adapt the storage module.
        final int COUNT = items.size();
        if (null == mediator.pendingItems) {
            HwLog2.warnLog(TAG, "cacheSpecialChunkItems(): mItemsToCache is null");
            // A new list is created only when pendingItems is null. Otherwise records are
            // appended, so each restored detach adds another full set.
            mediator.pendingItems = new ArrayList<>(COUNT);
        }
        for (int i = 0; i < COUNT; i++) {
            CleanableItemBase item = items.valueAt(i);
            int chunkItemType = item.getAlreVanType();
            // Each section type is mapped back to its stored category through chunkTypeMap, and
            // the record keeps the item's current size.
            int cachedCategory = mediator.chunkTypeMap.get(chunkItemType);
            long size = item.size;
            ItemCacheWrapper.ItemRecord record = new ItemCacheWrapper.ItemRecord(cachedCategory, size);
            mediator.pendingItems.add(record);
        }
        HwLog2.infoMessages(TAG, "cacheSpecialChunkItems(): items size: ", COUNT);
    }
}
