/*
 * Inflates the main header layout into a HeaderChunk, passes it the owner as adapter host when one
 * is set, and refreshes its storage info right after creation and again on each onShow.
 */
package evmelix.chunk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.log.HwLog2;
import com.hihonor.systemmanager.R;

public final class HeaderChunkBuilder extends ChunkItem {

    public HeaderChunk headerView;

    public HeaderChunkBuilder(@NonNull Activity context) {
        super(context);
    }

    @Override
    public ChunkItem createItem(ViewGroup parent) {
        // With a null parent nothing is inflated and headerView keeps its previous value, which is
        // null on a first call, so getChunk returns that.
        if (parent == null) {
            HwLog2.errorLog("HeaderChunkBuilder", "build(): container view is null, so return null");
            return this;
        }

        View view = LayoutInflater.from(context)
                .inflate(R.layout.main_header_chunk, parent, false);

        headerView = new HeaderChunk(context, view);
        if (owner != null) {
            headerView.adapterHost = owner;
        }
        headerView.refreshStorageInfo();

        return this;
    }

    @Override
    public Chunk getChunk() {
        return headerView;
    }

    @Override
	public void onShow() {
        if (headerView != null) {
            headerView.refreshStorageInfo();
        }
    }
}
