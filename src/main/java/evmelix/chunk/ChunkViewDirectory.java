/*
 * Maps flat RecyclerView adapter positions onto an ordered list of chunks, where each chunk owns a
 * consecutive run of positions equal to its child count. bindViewHolder turns an adapter position
 * into a chunk-local one. notifyChunkChanged does the reverse before notifying the adapter, which
 * is held weakly and may be gone.
 */
package evmelix.chunk;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.LogBuilder;
import app.log.HwLog2;
import collections.impl.CollectionUtils2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ChunkViewDirectory {
    public final ArrayList<ChunkItem> chunks = new ArrayList<>();
    /**
     * Null until it is assigned from outside. getAdapter then returns null, as it also does after
     * the adapter has been collected.
     */
    public WeakReference<RecyclerView.Adapter<?>> adapterRef;

    public ChunkViewDirectory(ChunkItem... chunkItemArr) {
        this.chunks.addAll(CollectionUtils2.asList(chunkItemArr));
    }

    public final RecyclerView.Adapter<?> getAdapter() {
        RecyclerView.Adapter<?> adapter = null;
        if (this.adapterRef != null) {
            adapter = this.adapterRef.get();
        }
        return adapter;
    }

    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position is made relative to each chunk in turn
        int offset = position;
        // Items whose chunk is null take up no positions. With child counts 1, 3 and 2, position 5
        // becomes 4, then 1, and binds child 1 of the third chunk. Position 6 or more runs past
        // every chunk and throws below.
        for (ChunkItem chunkItem : this.chunks) {
            Chunk chunk = chunkItem.getChunk();
            if (chunk != null) {
                if (offset < chunk.getChildItemCount()) {
                    Chunk owningChunk = chunkItem.getChunk();
                    owningChunk.bindViewHolder(viewHolder, offset);
                    return;
                }
                Chunk passedChunk = chunkItem.getChunk();
                if (passedChunk != null) {
                    offset -= passedChunk.getChildItemCount();
                }
            }
        }
        throw new IllegalStateException(LogBuilder.concatWithInt("position ", position, " is in wrong state!"));
    }

    public final void notifyChunkChanged(Chunk chunk, int position, int itemCount, Integer payload) {
        int offset = 0;
        for (ChunkItem item : this.chunks) {
            if (item.getChunk() == chunk) {
                // The sum of the earlier chunks' counts plus the local position. With counts 1 and
                // 3 before the match, local position 1 becomes adapter position 5.
                int adapterPos = offset + position;
                RecyclerView.Adapter<?> adapter = this.getAdapter();
                if (adapter != null) {
                    adapter.notifyItemRangeChanged(adapterPos, itemCount, payload);
                } else {
                    HwLog2.errorLog("ChunkViewDirectory", "notify item range changed but adapter is null");
                }
                return;
            }
            Chunk item_chunk = item.getChunk();
            if (item_chunk != null) {
                offset += item_chunk.getChildItemCount();
            }
        }
        throw new IllegalStateException("chunk " + chunk + " not found!");
    }
}
