/*
 * Base for an item of the recommend list that pairs a context and a click owner with the Chunk
 * that renders it. Every lifecycle, scan and clean hook here does nothing; TrashMediator calls the
 * scan, clean and add hooks on each item it holds, and subclasses override only what they need.
 */
package evmelix.chunk;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * recommend item
 */
public abstract class ChunkItem {
    public RecommendClickListener owner;
    public Context context;

    public ChunkItem(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 获取Chunk类型Item
     *
     * @return Chunk类型的Item
     */
    public abstract Chunk getChunk();

    public abstract ChunkItem createItem(ViewGroup parent);

    public boolean shouldShow() {
        return true;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onScanProgress(long[] extras, int itemType) {
    }

    public void onShow() {
    }

    public void onCleanEnd(boolean isMainUi, int itemType, long... extras) {
    }

    public void onCleaned(int itemType, long ejectedSize) {
    }

    public void onScanEnd() {
    }

    public void onChunkItemAdded(int position) {
    }

    public void onChunkItemRemoved(int position) {
    }
}
