/*
 * Base for one section of a RecyclerView list owned by a ChunkViewDirectory host, which it reaches
 * only through a weak reference. Subclasses create and bind view holders and report how many rows
 * they occupy. The final insert, remove and update helpers turn a chunk-local position into an
 * adapter position by adding up the child counts of every chunk listed before this one in the
 * host. They then notify both the RecyclerView adapter and the host. When the host is gone they do
 * nothing beyond a log line.
 */
package evmelix.chunk;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.log.HwLog2;
import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class Chunk {
    @NonNull
    public final Context context;

    /**
     * Null or cleared means every notify helper skips all work; held weakly so a chunk does not
     * keep its host alive.
     */
    public WeakReference<ChunkViewDirectory> hostRef;

    public ClickHandler adapterHost;

    public boolean enabled = false;

    public ChunkViewMediator holder;

    public Chunk(@NonNull Context context) {
        this.context = context;
    }

    @Nullable
    public abstract RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int alreVanType);

    public abstract void bindViewHolderPayloads(RecyclerView.ViewHolder holder, int position,
            @NonNull List<Object> payloads);

    public abstract int getItemCount();

    /**
     * Row count that insertChunkItems and removeChunkItems add to the offset of every chunk listed
     * after this one.
     */
    public abstract int getChildItemCount();

    public abstract int getChildViewType(int position);

    /**
     * Asks the host to refresh one row at the chunk-local index with the given flags; does nothing
     * when hostRef is unset or its host has been collected.
     */
    public final void updateChunkItem(int index, Integer changedFieldFlags) {
        ChunkViewDirectory recyclerAdapter = hostRef != null ? hostRef.get() : null;
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyChunkChanged(this, index, 1, changedFieldFlags);
        }
    }

    /**
     * A position of 0 or more inserts one row; a negative position falls back to
     * notifyDataSetChanged. Example: with chunks A (3 children) and B (2) listed before this one,
     * position 1 becomes adapter position 6. Throws IllegalStateException when the host does not
     * list this chunk.
     */
    public final void insertChunkItems(int position) {
        Unit notified;
        if (hostRef != null) {
            ChunkViewDirectory recyclerAdapter = hostRef.get();
            if (recyclerAdapter == null) {
                HwLog2.errorLog("AbsChunk", "insertChunkItems(): adapter instance has been recycled, so return.");
                return;
            }

            if (position > -1) {
                int offset = 0;
                for (ChunkItem chunkItem : recyclerAdapter.chunks) {
                    // Identity comparison: only the entry holding this exact instance matches.
                    if (chunkItem.getChunk() == this) {
                        int actualPos = offset + position;
                        RecyclerView.Adapter adapter = recyclerAdapter.getAdapter();
                        if (adapter != null) {
                            adapter.notifyItemRangeInserted(actualPos, 1);
                            notified = Unit.INSTANCE;
                        } else {
                            notified = null;
                        }
                        // notified only records whether an adapter existed; the host is told about
                        // the change either way.
                        if (notified == null) {
                            HwLog2.errorLog("ChunkViewDirectory", "notify item range inserted but adapter is null");
                        }
                        // The host gets the chunk-local position, not actualPos, with the flag
                        // value 0x1111.
                        recyclerAdapter.notifyChunkChanged(this, position, 1, 0x1111);
                        return;
                    }
                    // Entries without a chunk add nothing to the offset.
                    Chunk chunk = chunkItem.getChunk();
                    if (chunk != null) {
                        offset += chunk.getChildItemCount();
                    }
                }
                throw new IllegalStateException("chunk " + this + " not found!");
            }
            // Reached only for negative positions.
            RecyclerView.Adapter adapter = recyclerAdapter.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Positions are computed the same way as in insertChunkItems.
     */
    public final void removeChunkItems(int position, boolean notifyChildren) {
        Unit notified;

        // Same position arithmetic as insertion, but one row is removed from the adapter.
        if (hostRef != null) {
            ChunkViewDirectory recyclerAdapter = hostRef.get();
            if (recyclerAdapter == null) {
                HwLog2.errorLog("AbsChunk", "insertChunkItems(): adapter instance has been recycled, so return.");
                return;
            }

            if (position > -1) {
                int offset = 0;
                for (ChunkItem chunkItem : recyclerAdapter.chunks) {
                    if (chunkItem.getChunk() == this) {
                        int actualPos = offset + position;
                        RecyclerView.Adapter adapter = recyclerAdapter.getAdapter();
                        if (adapter != null) {
                            adapter.notifyItemRangeRemoved(actualPos, 1);
                            notified = Unit.INSTANCE;
                        } else {
                            notified = null;
                        }
                        if (notified == null) {
                            HwLog2.errorLog("ChunkViewDirectory", "notify item range removed but adapter is null");
                        }
                        // With notifyChildren the host hears about two rows starting one before
                        // position, with null flags; otherwise one row at position with 0x2222.
                        // Example: position 4 with notifyChildren gives start 3 and count 2.
                        recyclerAdapter.notifyChunkChanged(this, notifyChildren ? position - 1 : position, notifyChildren ? 2 : 1,
                                !notifyChildren ? (Integer) 0x2222 : null);
                        return;
                    }
                    Chunk chunk = chunkItem.getChunk();
                    if (chunk != null) {
                        offset += chunk.getChildItemCount();
                    }
                }
                throw new IllegalStateException("chunk " + this + " not found!");
            }
            RecyclerView.Adapter adapter = recyclerAdapter.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
