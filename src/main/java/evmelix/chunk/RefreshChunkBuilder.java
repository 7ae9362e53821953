/*
 * Connects a pull-to-refresh chunk to its owner. createItem inflates the refresh layout, builds a
 * RefreshChunk with this object as its listener, and installs a TouchDispatchListener on the
 * parent. When the chunk's listener fires, onRefresh forwards to onPullRefresh if the owner
 * implements TrashCallbacks. getChunk returns an empty RefreshChunk when createItem has not built
 * one.
 */
package evmelix.chunk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.photo.TouchDispatchListener;
import callback.TrashCallbacks;
import com.hihonor.systemmanager.R;

public final class RefreshChunkBuilder extends ChunkItem implements RefreshChunk.RefreshListener {
    public RefreshChunk refreshChunk;
    public boolean isTouching;
    public int touchStartY;
    public int pullDistance;
    public int touchSlop;
    public int chunkType = -1;

    public final TouchDispatchListener touchListener = new TouchDispatchListener(1, this);

    public RefreshChunkBuilder(Activity activity) {
        super(activity);
    }

    @Override
    public final ChunkItem createItem(ViewGroup parent) {
        Context context;
        // Without a context no view is inflated and refreshChunk stays null, so getChunk uses its
        // fallback.
        if ((context = this.context) == null) {
            return this;
        } else {
            View refreshView =
                    LayoutInflater.from(context).inflate(R.layout.main_refresh_chunk, parent, false);
            RefreshChunk chunk = new RefreshChunk(this.context, refreshView);
            chunk.listener = this;
            this.refreshChunk = chunk;

            if (parent != null) {
                // The touch listener goes on the parent itself, so it sees touches for the whole
                // list.
                parent.setOnTouchListener(this.touchListener);
            }

            return this;
        }
    }

    @Override
    public final Chunk getChunk() {
        RefreshChunk chunk = this.refreshChunk;
        if (chunk == null) {
            // The fallback is not stored, so each call without a built chunk returns a new empty
            // instance.
            chunk = new RefreshChunk(this.context, null);
        }

        return chunk;
    }

    @Override
    public final void onRefresh() {
        TrashCallbacks callbacks;
        if (owner instanceof TrashCallbacks) {
            callbacks = (TrashCallbacks) owner;
        } else {
            callbacks = null;
        }

        // An owner that does not implement TrashCallbacks makes a refresh do nothing.
        if (callbacks != null) {
            callbacks.onPullRefresh();
        }
    }
}
