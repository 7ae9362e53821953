/*
 * Grid adapter for video items. Child rows are built from the video grid item layout wrapped in a
 * VideoContentHolder, and tapping an item opens the file whose path is stored in the TrashItem
 * tagged on the clicked view.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.grid;

import android.view.View;
import android.view.ViewGroup;

import app.cleanup.MediaUtil;
import app.log.HwLog2;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.listbase.ExpandableListTrashBaseAdapter;
import trash.TrashItem;

public class VideoListGridAdapter extends BaseExpandGridAdapter {

    protected VideoListGridAdapter() {
        super(null, null);
    }

    @Override
    public final ExpandableListTrashBaseAdapter.ChildViewHolder createChildViewHolder(ViewGroup parent,
        int viewType) {

        // Child rows reuse the content-holder construction, so the view type is ignored.
        return createContentHolder();
    }

    @Override
    public final ContentHolder createContentHolder() {
        View view = mInflater.inflate(R.layout.list_grid_video_item, null);
        return new VideoContentHolder(view);
    }

    @Override
    public final void onViewClick(View view) {
        if (view == null) {
            HwLog2.warnLog("VideoListGridAdapter", "view is null");
            return;
        }
        // The click relies on the bound TrashItem being stored under the tvTagName tag, and views
        // without one are only logged.
        Object tag = view.getTag(R.id.tvTagName);
        if (!(tag instanceof TrashItem)) {
            HwLog2.infoLog("VideoListGridAdapter", "tag can not convert!");
            return;
        }

        // The item's hint serves as the file path handed to the media viewer.
        String path = ((TrashItem) tag).getHint();
        MediaUtil.viewMediaFile(context, path);
    }

}
