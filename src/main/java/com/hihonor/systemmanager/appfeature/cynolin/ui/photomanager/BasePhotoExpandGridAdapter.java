/*
 * Shows trash items, grouped into ItemGroup lists, as an expandable photo grid. setData builds the
 * expand state from the groups, refreshes the view and hands the same groups to photoPage. Group
 * rows are title holders from the photo group layout, and child rows come from
 * createContentHolder. Tapping a view tagged with a TrashItem opens PhotoListViewActivity for that
 * item's trash type and hint.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.TitleHolder;
import com.hihonor.systemmanager.appfeature.cynolin.ui.listbase.ExpandableListTrashBaseAdapter;

import java.util.List;

import trash.ItemGroup;
import trash.TrashItem;

import app.hideicon.CallbackRouter;

import expandable.ExpandableList;

/**
 * Photo适配器
 */
public class BasePhotoExpandGridAdapter extends BaseExpandGridAdapter {

    // 上下文环境
    public final Context activity;

    public BasePhotoExpandGridAdapter(Activity context,
                                      CallbackRouter onSizeChangeListener, Fragment fragment) {
        super(context, onSizeChangeListener, fragment);
        // The Activity is kept so that onViewClick can use it as the context when it starts the
        // photo list screen.
        this.activity = context;
    }

    @Override
    public final void onViewClick(View v) {
        Object tag = null;
        if (v != null) {
            // The item is read from the tag stored under the tvTagName key.
            tag = v.getTag(R.id.tvTagName);
        }
        TrashItem itemObject = tag instanceof TrashItem ? (TrashItem) tag : null;
        // A null view, a missing tag or a tag that is not a TrashItem does nothing.
        if (itemObject == null) {
            return;
        }
        PhotoListViewActivity.Companion.start(itemObject.getTrashType(), photoPage.pageId, activity,
                itemObject.getHint());
    }

    @Override
    public final TitleHolder createTitleHolder(ViewGroup parent) {
        // Passing false for attachToRoot uses parent only for layout params; the list attaches the
        // row itself.
        return new TitleHolder(mInflater
                .inflate(R.layout.photo_grid_group_item, parent, false));

    }

    @Override
    public ExpandableListTrashBaseAdapter.ChildViewHolder createChildViewHolder(ViewGroup parent,
                                                                                int viewType) {
        // Every child holder comes from createContentHolder, whatever the parent or viewType.
        return createContentHolder();
    }

    @Override
    public final ExpandableListTrashBaseAdapter.GroupViewHolder createGroupViewHolder(
            ViewGroup parent, int viewType) {
        // Every group viewType maps to the same title holder.
        return createTitleHolder(parent);
    }

    public final void setData(List<ItemGroup> result) {
        // A null result keeps the current expand state and the groups already on photoPage.
        if (result == null)
            return;

        // Replaces the whole previous expand state instead of merging into it.
        expandState = new ExpandableList(result, true);
        notifyDataSetChanged();
        // The same list reference given to ExpandableList also goes to photoPage.
        photoPage.setGroups(result);

    }

}
