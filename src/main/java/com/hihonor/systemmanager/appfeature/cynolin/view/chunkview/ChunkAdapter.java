/*
 * Shows the chunks of a ChunkViewDirectory as one flat RecyclerView list. Each chunk takes
 * getChildItemCount() consecutive positions, in list order. Position-based methods walk the chunks
 * from the start, subtracting counts until they find the owning chunk and the position inside it.
 * Entries whose getChunk() returns null take no positions. Views are created by the first chunk
 * that returns a holder for the view type; full binds go to the directory, and binds with payloads
 * go straight to the owning chunk.
 */
package com.hihonor.systemmanager.appfeature.cynolin.view.chunkview;

import app.context2.SystemUtils;
import app.helper.LogUtil;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import evmelix.chunk.Chunk;
import evmelix.chunk.ChunkItem;
import evmelix.chunk.ChunkViewDirectory;
import evmelix.chunk.RecommendChunkBuilder;
import evmelix.chunk.RefreshChunkBuilder;
import evmelix.chunk.TrashSpecialChunkManager;

public class ChunkAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
    @NonNull
    public final ChunkViewDirectory chunkManager;

    public ChunkAdapter(@NonNull ChunkViewDirectory chunkManager) {
        this.chunkManager = chunkManager;
        // The directory holds the adapter only through a weak reference, so it does not keep the
        // adapter alive.
        chunkManager.adapterRef = new WeakReference<>(this);
    }

    @Override
    public final int getDividerPaddingStart(int groupPos) {
        // Starts from magic_dimens_max_start, and each getDimensionPlus call takes the previous
        // result as its base. groupPos is ignored, so every group gets the same padding.
        int paddingStart = SystemUtils.appContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        paddingStart = LogUtil.getDimensionPlus(SystemUtils.appContext, R.dimen.image_width, paddingStart);
        return
                LogUtil.getDimensionPlus(SystemUtils.appContext, R.dimen.magic_dimens_element_horizontal_large, paddingStart);
    }

    @Override
    public final int getGroupId(int position) {
        // Returns -1 for refresh items and for the first item of a recommend or trash-special
        // chunk, and the chunk's index for that chunk's other items. Other items return their own
        // position, and a position past every chunk returns 0. With sizes 2 and 3 and the second a
        // RecommendChunkBuilder, position 2 gives -1 and position 3 gives 1.
        int groupId = 0;
        int groupStart = 0;
        for (ChunkItem chunkItem : chunkManager.chunks) {
            Chunk chunk = chunkItem.getChunk();
            if (chunk == null) {
                continue;
            }
            // maxCount is the exclusive end of this chunk's positions; a position at or past it
            // moves groupStart forward and the next chunk is tested.
            int maxCount = chunk.getChildItemCount() + groupStart;
            // This is the index in the whole list, so entries with a null chunk still count toward
            // it.
            int groupBelongsTo = chunkManager.chunks.indexOf(chunkItem);
            if (position >= maxCount) {
                groupStart = maxCount;
                continue;
            }
            if (chunkItem instanceof RecommendChunkBuilder || chunkItem instanceof TrashSpecialChunkManager) {
                if (position != groupStart) {
                    groupId = groupBelongsTo;
                } else {
                    groupId = -1;
                }
            } else if (chunkItem instanceof RefreshChunkBuilder) {
                groupId = -1;
            } else {
                groupId = position;
            }
            break;
        }
        return groupId;
    }

    @Override
    public final int getItemCount() {
        int itemCount = 0;
        // Null entries and null chunks add nothing to the total.
        for (ChunkItem builder : chunkManager.chunks) {
            if (builder != null) {
                Chunk chunk = builder.getChunk();
                if (chunk != null) {
                    itemCount += chunk.getChildItemCount();
                }
            }
        }
        return itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        int innerPosition = position;
        for (ChunkItem chunkItem : chunkManager.chunks) {
            Chunk chunk = chunkItem.getChunk();
            if (chunk == null) {
                continue;
            }
            // With chunk sizes 2 and 3, position 3 is not below 2, so innerPosition drops to 1 and
            // the second chunk's view type for child 1 is returned.
            if (innerPosition < chunk.getChildItemCount()) {
                return chunkItem.getChunk().getChildViewType(innerPosition);
            }
            Chunk passedChunk = chunkItem.getChunk();
            if (passedChunk != null) {
                innerPosition -= passedChunk.getChildItemCount();
            }
        }
        // Reached when position is not below the total item count.
        throw new IllegalStateException("position " + position + " is in wrong state!");
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        chunkManager.bindViewHolder(viewHolder, position);
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
            int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full rebind, handled the same way as the two-argument overload.
        if (!payloads.isEmpty()) {
            // partial bind: forward the payloads to the chunk owning this position
            Iterator<ChunkItem> iterator = chunkManager.chunks.iterator();
            int innerPosition = position;
            while (true) {
                if (!iterator.hasNext()) {
                    throw new IllegalStateException("position " + position + " is in wrong state!");
                }
                ChunkItem chunkItem = iterator.next();
                Chunk chunk = chunkItem.getChunk();
                if (chunk == null) {
                    // Null chunks are skipped without changing innerPosition, matching
                    // getItemViewType.
                    continue;
                }
                if (innerPosition < chunk.getChildItemCount()) {
                    chunkItem.getChunk().bindViewHolderPayloads(viewHolder, innerPosition, payloads);
                    break;
                }
                Chunk passedChunk = chunkItem.getChunk();
                if (passedChunk != null) {
                    innerPosition -= passedChunk.getChildItemCount();
                }
            }
        } else {
            chunkManager.bindViewHolder(viewHolder, position);
        }
        // The superclass runs after the chunk binding in both branches.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        for (ChunkItem chunkItem : chunkManager.chunks) {
            Chunk chunk = chunkItem.getChunk();
            RecyclerView.ViewHolder holder;
            if (chunk != null) {
                holder = chunk.createViewHolder(viewGroup, viewType);
            } else {
                holder = null;
            }
            // The first non-null holder wins, so for a given view type a chunk earlier in the list
            // takes precedence over later ones.
            if (holder != null) {
                return holder;
            }
        }
        // Thrown when no chunk creates a holder for this view type.
        throw new IllegalStateException("onCreateViewHolder(): wrong view type: " + viewType);
    }
}
