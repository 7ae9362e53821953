/*
 * Swaps the base photo grid's cell for SimilarPhotoContentHolder. All other adapter behaviour
 * comes from BasePhotoExpandGridAdapter.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import app.hideicon.CallbackRouter;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.ContentHolder;

public final class SimilarPhotoExpandGridAdapter extends BasePhotoExpandGridAdapter {
    public SimilarPhotoExpandGridAdapter(Activity activity, CallbackRouter callbackRouter, Fragment fragment) {
        super(activity, callbackRouter, fragment);
    }

    @Override
    public final ContentHolder createContentHolder() {
        // Inflated with no parent, so the layout's root layout_ attributes are not applied.
        View itemView = mInflater.inflate(R.layout.list_grid_photo_item, null);
        return new SimilarPhotoContentHolder(itemView);
    }
}
