/*
 * Binds a grid cell for similar photos. It first runs the base ContentHolder binding and then adds
 * a badge. The badge is shown only for a non-null item that does not need privilege, and is hidden
 * otherwise, so recycled cells never keep a stale badge.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Fragment;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.ContentHolder;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.GridItemState;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import view.listener.OnViewClickListener;

import util.misc.ObjectPool;

import trash.TrashItem;

public final class SimilarPhotoContentHolder extends ContentHolder {
    public final HwTextView bestIcon;

    public SimilarPhotoContentHolder(View view) {
        super(view);
        // findViewById returns null when the layout lacks this id, which is why bind checks it
        // before use.
        this.bestIcon = (HwTextView) view.findViewById(R.id.best_icon);
    }

    @Override
    public final void bind(TrashItem trashItem, GridItemState gridItemState, ObjectPool objectPool, Fragment fragment, OnViewClickListener onViewClickListener) {
        super.bind(trashItem, gridItemState, objectPool, fragment, onViewClickListener);
        boolean showBadge = false;
        // A null item counts the same as one that needs privilege: the badge stays hidden.
        if (trashItem != null && !trashItem.needsPrivilege()) {
            showBadge = true;
        }
        HwTextView hwTextView = this.bestIcon;
        if (showBadge) {
            if (hwTextView != null) {
                hwTextView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        if (hwTextView != null) {
            hwTextView.setVisibility(View.GONE);
        }
    }
}
