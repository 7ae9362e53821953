/*
 * A ContentHolder for video cells: it binds like a photo cell, then shows a play icon found inside
 * the container.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.grid;

import android.app.Fragment;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.callback.EnvironmentUtil;
import view.listener.OnViewClickListener;
import app.log.HwLog2;
import util.misc.ObjectPool;
import trash.TrashItem;

public class VideoContentHolder extends ContentHolder {
    public HwImageView playImage;

    public VideoContentHolder(View view) {
        super(view);
        // Looked up inside container, which the parent constructor has already found.
        playImage = container.findViewById(R.id.play_image);
    }

    @Override
    public final void bind(TrashItem item, @NonNull GridItemState itemState, ObjectPool objectPool, Fragment fragment,
            @NonNull OnViewClickListener listener) {
        super.bind(item, itemState, objectPool, fragment, listener);
        // super.bind returns without telling the caller, so the null check is repeated. A null
        // item leaves the play icon as it was.
        if (item == null) {
            HwLog2.warnLog("VideoContentHolder", "bindViewHolder: item is null");
            return;
        }
        EnvironmentUtil.setViewVisible(playImage, true);
    }
}
