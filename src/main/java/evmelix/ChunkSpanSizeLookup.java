/*
 * Makes each position inside the directory's chunks span all three columns of the grid that
 * EvmeLixFragment builds.
 */
package evmelix;

import androidx.recyclerview.widget.GridLayoutManager;

import app.helper.LogBuilder;
import evmelix.chunk.Chunk;
import evmelix.chunk.ChunkItem;
import evmelix.chunk.ChunkViewDirectory;

public final class ChunkSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final ChunkViewDirectory directory;

    public ChunkSpanSizeLookup(ChunkViewDirectory chunkViewDirectory) {
        this.directory = chunkViewDirectory;
    }

    @Override
    public final int getSpanSize(int position) {
        // Subtracts each non-null chunk's child count in order until the position falls inside
        // one; with counts 2 and 4, position 3 leaves 1, which is below 4, so 3 is returned.
        int remaining = position;
        for (ChunkItem chunkItem : this.directory.chunks) {
            Chunk chunk = chunkItem.getChunk();
            if (chunk != null) {
                if (remaining < chunk.getChildItemCount()) {
                    return 3;
                }
                Chunk passedChunk = chunkItem.getChunk();
                if (passedChunk != null) {
                    remaining -= passedChunk.getChildItemCount();
                }
            }
        }
        // Reached only for a position at or past the sum of all child counts.
        throw new IllegalStateException(LogBuilder.concatWithInt("position ", position, " is in wrong state!"));
    }
}
