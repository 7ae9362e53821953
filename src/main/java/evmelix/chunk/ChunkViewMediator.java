/*
 * Holds chunks in a SparseArray keyed by slot number and answers two questions about them. The
 * first is whether the chunks in slots 2 and 4 are enabled. The second is whether the header in
 * slot 1 should reload its storage figures after a clean.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import app.log.HwLog2;

/**
 * Chunks keyed by slot number. Slot 1 must hold the HeaderChunk for refreshHeader to do anything.
 */
public final class ChunkViewMediator implements RecommendClickListener {
    @NonNull
    public final SparseArray<Chunk> chunks = new SparseArray<>();

    /**
     * A slot with no chunk counts as enabled, so an empty map returns true.
     */
    public final boolean isNoneVisible() {
        Chunk firstChunk = this.chunks.get(2);
        Chunk secondChunk = this.chunks.get(4);
        boolean firstEnabled = firstChunk == null ? true : firstChunk.enabled;
        boolean secondEnabled = secondChunk == null ? true : secondChunk.enabled;
        return firstEnabled && secondEnabled;
    }

    @Override
    public final void onClick(Context context, View view, Intent intent, CleanItem cleanItem) {}

    /**
     * A zero or negative size skips the refresh, and a positive size is only logged.
     */
    public final void refreshHeader(long size) {
        if (size <= 0) {
            return;
        }
        Chunk chunk = this.chunks.get(1);
        if (!(chunk instanceof HeaderChunk)) {
            HwLog2.warnLog("ChunkViewMediator", "refreshHeader(): header not in map, return.");
            return;
        }
        ((HeaderChunk) chunk).refreshStorageInfo();
        HwLog2.infoMessages("ChunkViewMediator", "refreshHeader(): cleaned size: ", size);
    }
}
