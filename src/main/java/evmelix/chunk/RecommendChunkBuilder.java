/*
 * Builds and maintains the recommended-cleanup chunk model, which is filled either from cached
 * trash records or from a live scan. createItem rebuilds the items from the mediator's cache and
 * is ready at once, or it seeds placeholder items and waits. onScanProgress feeds scanned sizes
 * into the model and into itemCache, and it calls onScanEnd once every required scan state is
 * finished; onScanEnd then merges that cache into the ordered items. onDetach writes the current
 * sizes back into the mediator's pendingItems and saves a cleanable total. The ready flag gates
 * shouldShow and decides whether onScanEnd and onDetach do any work.
 */
package evmelix.chunk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import config.AppListConfig;
import app.cache.ItemCacheWrapper;
import app.cleanup.EvmeLixSPUtils;
import app.cleanup.TrashUtils;
import app.context2.SystemUtils;
import app.feature2.ScreenUtilsKt;
import format.SizeFormatter;
import app.helper.SystemHelper;
import appinfo.AppInfoHelper;
import app.log.HwLog2;
import app.utils.CommonHelper;
import com.hihonor.systemmanager.R;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import space.setting.SpaceSettings;

public final class RecommendChunkBuilder extends ChunkItem {
    /**
     * True once the model holds final sizes, either from the cache in createItem or after
     * onScanEnd; onChunkItemAdded sets it back to false.
     */
    public boolean ready = false;

    @NonNull
    public RecommendChunk model;

    public RecommendChunkBuilder(@NonNull Activity context) {
        super(context);
        model = new RecommendChunk(context);
    }

    @Override
    public final ChunkItem createItem(ViewGroup parent) {
        RecommendClickListener recommendClickListener = owner;
        model.adapterHost = recommendClickListener;
        // Stays null unless the owner is a TrashMediator with a cached list; null selects the
        // scanning path below.
        SparseArray<ChunkItem2> recommendItems = null;
        // 如果有缓存的数据，优先使用
        if (recommendClickListener instanceof TrashMediator
                && ((TrashMediator) recommendClickListener).cachedTrashes != null) {
            TrashMediator mediator = (TrashMediator) recommendClickListener;
            // The loop iterates a copy of the cached list rather than mediator.cachedTrashes
            // itself.
            ArrayList<ItemCacheWrapper.ItemRecord> items = new ArrayList<>(mediator.cachedTrashes);
            recommendItems = new SparseArray<>();
            for (ItemCacheWrapper.ItemRecord item : items) {
                int type = mediator.getChunkItemType(item.category);
                // Each cache record becomes a {size, flags} pair for createChunkItem.
                long[] data = new long[] { item.size, item.flags };
                ChunkItem2 chunkItem = CommonHelper.createChunkItem(data, type);
                // Items without a positive size are dropped, and the SparseArray is keyed by type,
                // so a later record of the same type replaces an earlier one.
                if (chunkItem != null && chunkItem.size > 0) {
                    recommendItems.put(chunkItem.getAlreVanType(), chunkItem);
                }
            }
        }

        if (recommendItems != null) {
            model.stickyTitle = context.getString(R.string.evmelix_should_clean_trash_tip);
            model.enabled = true;
            for (int i = 0, size = recommendItems.size(); i < size; i++) {
                ChunkItem2 item = recommendItems.valueAt(i);
                int type = item.getAlreVanType();
                // extraSize goes into the second slot, matching the flags slot used when the
                // record was read.
                long[] data = new long[] { item.size, item.extraSize };
                CleanItem temp = RecommendChunk.createRecommendItem(data, type);
                if (temp == null) continue;
                ((SparseArray) model.items).put(temp.getAlreVanType(), temp);
            }
            // After the cached items, type 10 is always added as a sticky item built from size -1.
            ChunkItem2 temp = RecommendChunk.createRecommendItem(new long[] { -1 }, 10);
            model.addStickyItem(temp);
            ready = true;
        } else {
            // No cache: the chunk stays hidden until the scan ends, and each listed type is added
            // as a sticky placeholder built from {-1, -1}.
            ready = false;
            refreshClearUpStub();
            // Types are added in this order: 10, then 70 only when an SD card is available, 40,
            // 130, and 120 only when TrashUtils reports support.
            ArrayList<Integer> itemTypes = new ArrayList<>(10);
            itemTypes.add(10);
            if (TrashUtils.isSdCardAvailable()) {
                itemTypes.add(70);
            }
            itemTypes.add(40);
            itemTypes.add(130);
            if (TrashUtils.isSupportChinaMobile()) {
                itemTypes.add(120);
            }
            for (int type : itemTypes) {
                long[] data = new long[] { -1, -1 };
                ChunkItem2 temp = RecommendChunk.createRecommendItem(data, type);
                if (temp == null) {
                    HwLog2.warnLog("RecommendChunkBuilder", "createdItem is null");
                    continue;
                }
                model.addStickyItem(temp);
            }
        }

        return this;
    }

    @Override
    public final Chunk getChunk() {
        return model;
    }

    @Override
    public final boolean shouldShow() {
        return ready;
    }

    @Override
    public final void onCleanEnd(boolean isCleaned, int type, long... cleanedSizes) {
        // A finished clean subtracts the cleaned amount and shows a toast; otherwise the given
        // sizes are written directly into the item.
        if (isCleaned) {
            refreshCleanedItem(type, cleanedSizes);
        } else {
            model.updateItem(true, type, cleanedSizes);
        }
    }

    @Override
    public final void onCleaned(int type, long size) {
        RecommendChunk chunk = model;
        // During cleaning, a TrashFileChunk row gets a subtitle that shows the size being cleaned.
        ChunkItem2 old = chunk.items.get(type);
        if (old instanceof TrashFileChunk) {
            String subtitle = chunk.context.getString(
                    R.string.main_app_cache_item_subtitle_cleaning,
                    SizeFormatter.formatSize(size));
            ((TrashFileChunk) old).scanningHint = subtitle;
        }
        // SparseArray keeps its keys sorted, so indexOfKey gives the row's rank among types; for
        // example, keys {0, 10, 40} and type 40 give index 2, which becomes row 3.
        int position = chunk.items.indexOfKey(type);
        position += 1;  // 加1是因为第一个Item是模型的头部状态
        chunk.updateChunkItem(position, 1);
    }

    private void refreshCleanedItem(int itemType, long... cleanedSize) {
        RecommendChunk chunk = model;
        // Only cleanedSize[0] is used below, so an empty array leaves the row untouched.
        if (cleanedSize.length == 0) {
            HwLog2.warnLog("RecommendChunk", "refreshCleanedItem error, cleanedSize is null or length is 0");
            return;
        }

        ChunkItem2 oldItem = chunk.items.get(itemType);
        if (oldItem == null) {
            HwLog2.warnLog("RecommendChunk", "refreshCleanedItem: item is null, type:" + itemType);
            return;
        }

        if (oldItem instanceof TrashFileChunk) {
            ((TrashFileChunk) oldItem).cleaning = false;
        }

        // 重新设置该项的空间大小为：减去已磁盘清理的大小后得到的大小
        long size = 0;
        // The result is clamped at zero. For example, old 500 and cleaned 200 give 300, while
        // cleaned 600 gives 0 instead of -100.
        if (oldItem.size >= cleanedSize[0]) {
            size = oldItem.size - cleanedSize[0];
        }
        // 刷新被清理的项的值
        chunk.updateItem(true, itemType, size);
        String toastInfo = chunk.context.getString(R.string.space_clean_successfully_cleaned,
                SizeFormatter.formatSize(cleanedSize[0]));
        Toast.makeText(chunk.context, toastInfo, Toast.LENGTH_SHORT).show();

        // 刷新header模式的状态
        if (chunk.holder != null) {
            // The header is told how much was cleaned, but only when a holder is attached.
            chunk.holder.refreshHeader(cleanedSize[0]);
        }
    }

    @Override
    public final void onAttach() {
        RecommendChunk chunk = model;
        // Row width comes from a tablet or phone dimension read in pixels; the whole list is then
        // redrawn if the host reference still yields a view with an adapter.
        int resId = ScreenUtilsKt.isTablet() ? R.dimen.btn_main_recommend_chunk_pad :
                R.dimen.btn_main_recommend_chunk;
        chunk.itemWidth = (int) chunk.context.getResources().getDimension(resId);
        if (chunk.hostRef != null) {
            ChunkViewDirectory chunkView = chunk.hostRef.get();
            if (chunkView == null) {
                return;
            }
            if (chunkView.getAdapter() != null) {
                chunkView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onDetach() {
        // Nothing is cached until the model has reached its final state.
        if (!ready) {
            return;
        }
        // 缓存推荐项的类型和大小
        if (owner instanceof TrashMediator) {
            TrashMediator mediator = (TrashMediator) owner;
            SparseArray<ChunkItem2> items = model.items;
            if (items != null && items.size() != 0) {
                int size = items.size();
                if (mediator.pendingItems == null) {
                    HwLog2.warnLog("TrashMediator", "cacheRecommendChunkItems(): mItemsToCache is null");
                    mediator.pendingItems = new ArrayList<>(size);
                }
                // totalSize sums type 10 plus every other type whose mapped category
                // ItemCacheWrapper counts as cleanable; type 10 itself is never written to
                // pendingItems.
                long totalSize = 0L;
                for (int i = 0; i < size; i++) {
                    ChunkItem2 item = items.valueAt(i);
                    if (item != null) {
                        if (item.getAlreVanType() == 10) {
                            totalSize += item.size;
                        } else {
                            // chunkTypeMap gives the category stored in the record, which
                            // createItem later passes to getChunkItemType.
                            int category = mediator.chunkTypeMap.get(item.getAlreVanType());
                            if (ItemCacheWrapper.isCleanableType(category)) {
                                totalSize += item.size;
                            }
                            ItemCacheWrapper.ItemRecord record = new ItemCacheWrapper.ItemRecord(category, item.size);
                            // flags carries extraSize, which comes back as the second data slot in
                            // createItem.
                            record.flags = item.extraSize;
                            mediator.pendingItems.add(record);
                        }
                    }
                }
                EvmeLixSPUtils.saveRecommendCleanableSize(totalSize);
                HwLog2.infoMessages("TrashMediator", "cacheRecommendChunkItems(): items size: ", size);
            } else {
                HwLog2.warnLog("TrashMediator", "cacheRecommendChunkItems(): items is null or empty!");
            }
        }
    }

    @Override
    public final void onShow() {
        RecommendChunk chunk = model;
        // The clear-up stub is synced with the daily-clean setting first, and rows are pruned
        // after that.
        refreshClearUpStub();
        AppInfoHelper appInfoHelper = AppInfoHelper.getInstance();
        // 删除没安装的图标
        if (!appInfoHelper.isInstalled("com.tencent.mm")) {
            // Types 30 and 32 are removed when their apps are not installed.
            chunk.removeItem(30, false);
        }
        if (!appInfoHelper.isInstalled("com.tencent.mobileqq")) {
            chunk.removeItem(32, false);
        }
        // 删除未安装应用对应的推荐项
        if (SystemHelper.isNotOptb156()) {
            // packageMapLazy maps package names to item types; each type whose package is not
            // installed is removed.
            for (Map.Entry entryPair : (Set<Map.Entry>) ((Map) AppListConfig.packageMapLazy.getValue()).entrySet()) {
                boolean installed = AppInfoHelper.getInstance().isInstalled((String) entryPair.getKey());
                if (!installed) {
                    int type = (Integer) entryPair.getValue();
                    chunk.removeItem(type, true);
                }
            }
        }
        // 删除0数据项
        ArrayList<Integer> zeroTypes = new ArrayList<>(chunk.items.size());
        for (int i = 0, size = chunk.items.size(); i < size; i++) {
            if (chunk.items.valueAt(i).size == 0L) {
                zeroTypes.add(chunk.items.keyAt(i));
            }
        }
        for (Integer type : zeroTypes) {
            chunk.removeItem(type, false);
        }
        // 更新RecommendChunk
        if (chunk.hostRef != null) {
            ChunkViewDirectory chunkView = chunk.hostRef.get();
            if (chunkView == null) {
                return;
            }
            if (chunkView.getAdapter() != null) {
                chunkView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onScanEnd() {
        HwLog2.infoLog("RecommendChunkBuilder", "All trash scanned end!");
        // Once ready, this returns at once, so the merge runs at most once per scan cycle until
        // onChunkItemAdded clears ready.
        if (ready) {
            return;
        }

        // 扫描结束到显示RecommendChunk，可以改变RecommendChunk标题
        RecommendChunk chunk = model;
        String title = SystemUtils.getStringRes(R.string.evmelix_should_clean_trash_tip);
        // An empty or null resource string falls back to "" before it is set as the title.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        chunk.stickyTitle = title;
        // Row 0 is the sticky title row and is refreshed so the new title shows.
        chunk.updateChunkItem(0, 2);
        // 把缓存的数据更新到有序列表中
        for (int i = chunk.itemCache.size() - 1; i >= 0; i--) {
            ChunkItem2 item = chunk.itemCache.valueAt(i);
            if (chunk.items.indexOfKey(item.getAlreVanType()) >= 0) {
                chunk.updateItem(true, item.getAlreVanType(), item.size, item.extraSize);
            } else if (item.size > 0) {
                chunk.items.put(item.getAlreVanType(), item);
                int insertPos = chunk.items.indexOfKey(item.getAlreVanType());
                chunk.insertChunkItems(insertPos + 1);
            }
        }

        // 清空缓存列表
        chunk.itemCache.clear();

        chunk.refreshEmptyState();
        // enabled marks the scan as done, which onChunkItemRemoved checks.
        chunk.enabled = true;
        ready = true;
    }

    @Override
    public final void onScanProgress(long[] largedOldItem, int newItemTypeKey) {
        RecommendChunk chunk = model;
        boolean isFinish = true;

        ChunkItem2 item = RecommendChunk.createRecommendItem(largedOldItem, newItemTypeKey);
        // 把扫描到的项放入临时容器
        if (item == null) {
            HwLog2.warnLog("RecommendChunk", "addItemToTempContainer(): the item is null!");
        } else {
            // Every scanned item updates the model with false as the first argument, the opposite
            // of the true passed after a clean.
            chunk.updateItem(false, item.getAlreVanType(), item.size, item.extraSize);
            // Types 30 and 32 update the model but never enter itemCache, so onScanEnd does not
            // merge or insert them.
            if (item.getAlreVanType() != 30 && item.getAlreVanType() != 32) {
                chunk.itemCache.put(item.getAlreVanType(), item);
            }
        }

        TrashMediator mediator;
        if (owner instanceof TrashMediator) {
            mediator = (TrashMediator) owner;
        } else {
            return;
        }

        // 如果所有需要的项都已扫描完成，则认为扫描结束
        int[] untreatedNeeded = {10, 20, 30, 32, 40, 60, 130, 70, 80, 90, 100, 110, 120};
        // 转换为扁平化后的类型
        int[] neededItems = new int[untreatedNeeded.length];
        for (int i = 0; i < neededItems.length; i++) {
            neededItems[i] = mediator.chunkTypeMap.get(untreatedNeeded[i]);
        }

        for (int i = 0; i < neededItems.length; i++) {
            var scanState = mediator.listMachine.stateTable.states.get(neededItems[i]);
            // A type with no state entry counts as finished; only an entry whose finished flag is
            // false delays the end.
            if (scanState == null ? false : !scanState.finished) {
                isFinish = false;
                break;
            }
        }
        if (isFinish) {
            onScanEnd();
        }
    }

    @Override
    public final void onChunkItemAdded(int type) {
        RecommendChunk chunk = model;
        // A new item restarts scanning: the model is disabled, ready is cleared so onScanEnd can
        // merge again, the title switches to scanning, and the type's size is reset to -1.
        chunk.enabled = false;
        ready = false;
        // 更改RecommendChunk标题为：扫描中
        chunk.stickyTitle = context.getString(R.string.main_recommend_chunk_scanning_title);
        chunk.updateChunkItem(0, 2);
        chunk.updateItem(false, type, -1L);
    }

    @Override
    public final void onChunkItemRemoved(int type) {
        // 扫描已经完成
        RecommendChunk chunk = model;
        // When enabled, the scan has already finished, so no row needs a stop status.
        if (chunk.enabled) {
            HwLog2.infoLog("RecommendChunk", "refresh stop status but it has scan finished.");
            return;
        }
        // 还处于扫描状态，获取ChunkItem的position
        if (chunk.items.indexOfKey(type) < 0) {
            HwLog2.infoLog("RecommendChunk", "refresh stop status but the item type is not in container.");
            return;
        }
        // Unlike onCleaned, this adds the title offset only when stickyTitle is set.
        int position = chunk.items.indexOfKey(type);
        position += chunk.stickyTitle == null ? 0 : 1;  // 第一个Item是头部状态
        // 更新ChunkItem的状态
        chunk.updateChunkItem(position, 3);
    }

    public final void refreshClearUpStub() {
        // 根据是否缓存判断是否显示【立即清理】
        Context context = this.context;
        SpaceSettings settings = SpaceSettings.instance;
        // The daily cache-clean preference decides the stub: when it is true the type 0 row is
        // removed, and otherwise the row is added if missing. A null context reads as false.
        boolean typeStub = context == null
                ? false
                : context.getSharedPreferences("space_prefence", Context.MODE_PRIVATE)
                        .getBoolean("space_clean_cache_daily", false);
        RecommendChunk chunk = model;
        if (typeStub) {
            // 删除立即清理桩
            boolean removed = chunk.removeItem(0, false);
            if (removed) {
                chunk.refreshEmptyState();
            }
        } else {
            // 增加立即清理桩
            if (chunk.items.get(0) == null) {
                // With a title but no inserted rows yet, the title row is inserted first, and
                // hasItems is set so this happens once.
                if (chunk.stickyTitle != null && !chunk.hasItems) {
                    chunk.insertChunkItems(0);
                    chunk.hasItems = true;
                }
                ClearUpItem clearUpItem = new ClearUpItem(0);
                chunk.items.put(0, clearUpItem);
                // The stub goes right after the title row, or at 0 without a title, since key 0 is
                // the smallest type used here.
                chunk.insertChunkItems(chunk.stickyTitle != null ? 1 : 0);
            }
        }
    }
}
