/*
 * Ties the trash items of the recommend list to a scan and clean state machine and a message
 * handler. Scan and clean callbacks arrive with a deep type, are mapped to chunk item types
 * through chunkTypeMap, and reach every held item. A click tags the view with this mediator so an
 * item can clean in place; otherwise it opens a detail activity with the resolved trash type and
 * current scan handler id. Clean results go through the handler into onCleaned or onCleanEnd, and
 * release tears down listeners, caches and the host's list.
 */
package evmelix.chunk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.View;

import androidx.annotation.NonNull;

import app.cache.CacheEngine;
import app.cache.ItemCacheWrapper.ItemList;
import app.cache.ItemCacheWrapper.ItemRecord;
import app.context2.SystemUtils;
import app.event.ScanResult2;
import app.log.HwLog2;
import app.stat.StatParams;
import app.brain.util.BrainUtils;
import callback.TrashCallbacks;
import common.handler.SafeHandler;
import config.AppListConfig;
import objectcache.ObjectCache;
import evmelix.RecommendStatusProvider;
import evmelix.EvmeLixFragment;
import stat.client.NorleLor;
import app.cleanup.TrashUtils;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * trash mediator
 */
public final class TrashMediator
        implements RecommendClickListener, TrashItem, ClickHandler, SafeHandler.MessageCallback, TrashCallbacks {
    /**
     * Returned by getChunkItemType when the deep item type has no entry in chunkTypeMap;
     * onCleanEnd stops on it, but onScanEnd passes it on to the items.
     */
    private static final int UNKNOWN_TYPE = -1;

    // Chunk Items
    @NonNull
    public final ArrayList<ChunkItem> items;

    // Handler
    @NonNull
    public final SafeHandler handler;

    /**
     * Keys are chunk item types and values are deep types; the lookups search it by value to get
     * from a deep type back to chunk types.
     */
    @NonNull
    public final SparseIntArray chunkTypeMap;

    /**
     * trash view host
     */
    public interface ViewHost {
    }

    // View host
    public ViewHost uiHost = null;

    // trash list state provider
    @NonNull
    public final RecommendStatusProvider listMachine;
    /**
     * Filled from the ui_cache object cache only when the saved list is under a day old and no SD
     * card is available; null otherwise, also when the cache holds no ItemList.
     */
    public List<ItemRecord> cachedTrashes;

    /**
     * Cleared on release.
     */
    public ArrayList pendingItems;

    /**
     * Null arguments are dropped, so items may hold fewer entries than were passed.
     */
    public TrashMediator(ChunkItem... trashes) {
        // Construct trash item list
        items = new ArrayList<>(trashes.length);
        for (ChunkItem item : trashes) {
            if (item != null) {
                items.add(item);
            }
        }

        listMachine = new RecommendStatusProvider();

        // Messages posted to this handler come back to handleMessage.
        handler = new SafeHandler(this);

        // make sure the cache engine is created
        CacheEngine.getInstance();
        // the cached trash list is older than one day
        boolean timeExpired = System.currentTimeMillis()
                - SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS).getLong("cache_trash_time", 0L)
                > 86400000L;
        boolean isSdCardAvailable = TrashUtils.isSdCardAvailable();
        HwLog2.infoMessages("CacheEngine", "more than one day: ", timeExpired,
                ", has sdcard: ", isSdCardAvailable, ", support qihoo: ");
        // Either condition throws the cache away so a new scan runs. Example: a missing
        // cache_trash_time reads as 0, so the elapsed time is far above one day.
        if (timeExpired || isSdCardAvailable) {
            HwLog2.infoLog("CacheEngine", "should scan again!");
            CacheEngine.clearCache();
        } else {
            ObjectCache uiCache = ObjectCache.open("ui_cache");
            List<ItemRecord> cachedItems = null;
            if (uiCache != null) {
                Object cacheValue = uiCache.getObjectFromCache(ItemList.class);
                if (cacheValue instanceof ItemList) {
                    cachedItems = ((ItemList) cacheValue).items;
                }
            }
            cachedTrashes = cachedItems;
        }

        chunkTypeMap = (SparseIntArray) AppListConfig.itemTypeMap.getValue();
    }

    @Override
    public void onClick(Context context, View view, Intent intent, CleanItem cleanItem) {
        if (context == null) {
            HwLog2.warnLog("TrashMediator", "click item but context is null");
            return;
        }

        // Tagged before onItemClick so TrashFileChunk can fetch this mediator from the button.
        if (view != null) {
            view.setTag(R.id.bt_main_recommend_chunk, this);
            // if item consume the event, should not do next click event.
            if (cleanItem != null && cleanItem.onItemClick(context, view)) {
                HwLog2.infoLog("TrashMediator", "click item but item has consumed the click event");
                return;
            }
        }

        Bundle bundle = BrainUtils.getBundleValue(intent);
        if (bundle == null) {
            HwLog2.warnLog("TrashMediator", "click item but bundle is null");
            return;
        }

        OpenSecondaryParam param = bundle.getParcelable("key_param");
        if (param == null) {
            HwLog2.warnLog("TrashMediator", "click item but param is null");
            return;
        }
        // The deep type also serves as the activity request code below.
        int subItemType = param.getAlreVanType();
        long trashType = ((SparseLongArray) AppListConfig.trashTypeMap.getValue()).get(subItemType);
        // SparseLongArray.get returns 0 for a missing key, which picks the chunkTypeMap value
        // under that key instead, itself 0 when absent. Example: with no trashTypeMap entry for
        // 10, the trash type becomes chunkTypeMap.get(10).
        param.setTrashType(trashType == 0L ? chunkTypeMap.get(subItemType) : trashType);

        if (intent != null) {
            long handlerId;
            ScanResult2 scanHandler = listMachine.scanHandler;
            // The detail page gets the live scan handler's id, 4095 while the state machine is
            // still in its initial state, and -1 in any other state without a handler.
            if (scanHandler != null) {
                handlerId = scanHandler.handlerId;
            } else if (listMachine.currentState == listMachine.initialState) {
                HwLog2.infoLog("EvmeLixListMachine", "get trash scan handler id and it is in initial state!");
                handlerId = 4095L;
            } else {
                HwLog2.errorLog("EvmeLixListMachine", "get trash scan handler id but can not get scan handler.");
                handlerId = -1L;
            }
            intent.putExtra("handler_id", handlerId);
        }

        try {
            // Only an Activity can start a page for result; any other context opens nothing.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, subItemType);
            }
        } catch (ActivityNotFoundException e) {
            HwLog2.errorLog("TrashMediator", "Activity no found exception!");
        }
    }

    @Override
    public void release() {
        // getInstance runs first so the engine exists before its cache is cleared.
        CacheEngine.getInstance();
        CacheEngine.clearCache();
        CacheEngine.getInstance().restoreCallbacks.remove(listMachine.cacheListener);
        ScanResult2 scanHandler = listMachine.scanHandler;
        if (scanHandler != null) {
            scanHandler.removeListener(listMachine.scanListener);
            if (listMachine.cleanListener != null) {
                listMachine.scanHandler.removeListener(listMachine.cleanListener);
            }
            listMachine.scanHandler.destroy();
        }
        if (cachedTrashes != null) {
            cachedTrashes.clear();
        }
        if (pendingItems != null) {
            pendingItems.clear();
        }
        // Rebuilds the host fragment's recycler view after the teardown; skipped when no host is
        // attached.
        if (uiHost != null) {
            // uiHost must be a EvmeLixFragment; any other ViewHost fails this cast.
            EvmeLixFragment fragment = (EvmeLixFragment) uiHost;
            View view = fragment.getView();
            if (view == null) {
                HwLog2.infoLog("EvmeLixFragment", "refresh UI, but not contain view!");
            } else {
                fragment.initRecyclerView(
                        (HwRecyclerView) view.findViewById(R.id.recycler_view_main_fragment_chunk_container));
            }
        }
    }

    /**
     * The list was pulled down: the items wait for the new scan as they do for a page's rescan,
     * with no type of their own, and the list scans again.
     */
    @Override
    public void onPullRefresh() {
        for (ChunkItem item : items) {
            item.onChunkItemAdded(-1);
        }
        listMachine.dispatchEvent(15);
    }

    /**
     * Reverse lookup by value returning one matching key. When several keys share a deep type,
     * scan progress uses getChunkItemTypes to reach them all. Example: with {3→10, 7→10},
     * getChunkItemTypes(10) gives [3, 7].
     */
    public int getChunkItemType(int alreVanType) {
        int index = chunkTypeMap.indexOfValue(alreVanType);
        // SparseIntArray.indexOfValue returns -1 when no value matches.
        if (index == -1) {
            HwLog2.infoLog("TrashMediator", "getChunkItemTypeFromAlreVanType(): the wrong logic type.");
            return UNKNOWN_TYPE;
        }
        return chunkTypeMap.keyAt(index);
    }

    /**
     * Every chunk type that shows the deep type, in key order (the app data shows as a special
     * cell and as a recommend card); UNKNOWN_TYPE alone when none does.
     */
    public List<Integer> getChunkItemTypes(int alreVanType) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < chunkTypeMap.size(); i++) {
            if (chunkTypeMap.valueAt(i) == alreVanType) {
                types.add(chunkTypeMap.keyAt(i));
            }
        }
        if (types.isEmpty()) {
            types.add(getChunkItemType(alreVanType));
        }
        return types;
    }

    /**
     * Unlike scan progress, a clean end reaches the items under one chunk type only.
     */
    public void onCleanEnd(boolean isMainUi, int alreVanType, long... extras) {
        int chunkItemType = getChunkItemType(alreVanType);
        HwLog2.infoMessages("TrashMediator", "onCleanEnd isMainUi : ", isMainUi,
                " trashType : ", alreVanType, " remainderSize : ", extras);
        if (chunkItemType == UNKNOWN_TYPE) {
            HwLog2.warnLog("TrashMediator", "itemType is UNKNOWN_TYPE!");
            return;
        }
        for (ChunkItem item : items) {
            item.onCleanEnd(isMainUi, chunkItemType, extras);
        }
    }

    /**
     * Notify the scanner object has scanned the given scan type
     *
     * @param extras   the scan results
     * @param itemType deep item type of the scanned trash, or 100 when all scans end
     */
    public void onScanEnd(long[] extras, int itemType) {
        // Every item gets onScanEnd and no progress call.
        if (itemType == 100) {
            for (ChunkItem item : items) {
                item.onScanEnd();
            }
            HwLog2.infoLog("TrashMediator", "onScanEnd(): all scan end");
            return;
        }

        // Example: two chunk types for the deep type and three items give six onScanProgress
        // calls; an unmapped type delivers UNKNOWN_TYPE to every item.
        for (int chunkItemType : getChunkItemTypes(itemType)) {
            for (ChunkItem item : items) {
                item.onScanProgress(extras, chunkItemType);
            }
        }
    }

    /**
     * The wait form posts what 512 after 100 ms and ends in onCleanEnd. The other form posts what
     * 274 at once and ends in onCleaned. arg1 is always 15 and is read back as the deep type.
     */
    public void sendResultMessage(long cleanSize, boolean scanToCleanWait) {
        Message msg = handler.obtainMessage();

        msg.what = scanToCleanWait ? 512 : 274;
        msg.arg1 = 15;
        // Autoboxed to Long, which handleMessage checks with instanceof before unboxing.
        msg.obj = cleanSize;

        handler.sendMessageDelayed(msg, scanToCleanWait ? 100 : 0);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what, including the 273 posted by TrashFileChunk.onItemClick, matches no case
        // and is ignored here.
        switch (msg.what) {
            case 274:
                if (msg.obj instanceof Long) {
                    long size = (Long) msg.obj;
                    // 15 is mapped like any deep type; if it is unmapped, items receive
                    // UNKNOWN_TYPE.
                    int chunkItemType = getChunkItemType(msg.arg1);
                    for (ChunkItem item : items) {
                        item.onCleaned(chunkItemType, size);
                    }
                }
                break;
            case 512:
                if (msg.obj instanceof Long) {
                    long cleanedSize = (Long) msg.obj;
                    // onCleanEnd drops the result when 15 maps to no chunk type, but the stat
                    // event is still recorded.
                    onCleanEnd(true, msg.arg1, cleanedSize);
                    NorleLor.statEventValues(1974, StatParams.constructParams(
                            "cleaned_size", String.valueOf(cleanedSize)));
                }
                break;
        }
    }
}
