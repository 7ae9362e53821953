/*
 * Pager adapter that creates one HwImageView per page and loads the photo at that position with
 * Glide. The page count and each page's photo come from the PhotoPage registered under operatorId,
 * looked up again on every call, so a missing page gives zero pages. instantiateItem adds each
 * view to the container and destroyItem removes it. The view itself serves as the page key that
 * isViewFromObject compares.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.cleanup.TrashUtils;
import app.scan.compat.LegacyDetectTask;
import imageload.ImageLoadHolder;
import app.photo.PhotoBean;
import app.photo.PhotoPage;
import app.singleton.SingletonContainer;
import trash.TrashItem;


import java.util.Objects;


public final class PhotoListViewPagerAdapter extends PagerAdapter {

    public final Activity activity;

    public final ImageLoadHolder holder;

    public final Long operatorId;

    public PhotoListViewPagerAdapter(Activity activity, Long operatorId) {
        this.activity = activity;
        this.operatorId = operatorId;
        this.holder = new ImageLoadHolder();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Keys that are not Views are ignored, so nothing is removed for them.
        View view = (View) (!(object instanceof View) ? null : object);
        if (view != null) {
            viewGroup.removeView(view);
        }
    }

    @Override
    public int getCount() {
        int size;
        Long id = this.operatorId;
        PhotoPage photoPage = id != null ? (PhotoPage) SingletonContainer.SingletonRegistry.getSingleton(id) : null;
        if (photoPage == null) {
            return 0;
        }
        // The size is read under the page lock; a missing page gives 0.
        synchronized (photoPage.lock) {
            size = photoPage.photos.size();
        }
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return Objects.equals(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        TrashItem trashItem;
        String hint;
        // The view is added before any loading, so a page with no photo or no hint still shows an
        // empty image view.
        HwImageView hwImageView = new HwImageView(this.activity);
        viewGroup.addView(hwImageView);
        Long id = this.operatorId;
        PhotoPage photoPage = id != null ? (PhotoPage) SingletonContainer.SingletonRegistry.getSingleton(id) : null;
        String path = null;
        PhotoBean photoBean = photoPage != null ? photoPage.getPhoto(position) : null;
        if (!(photoBean == null || (trashItem = photoBean.photo) == null || (hint = trashItem.getHint()) == null)) {
            path = hint;
        }
        if (path != null) {
            // The hint is converted by TrashUtils.getLocalPath. The holder's default resource is
            // shown as a placeholder while loading, and fitCenter scales the whole image into the
            // page.
            String localPath = TrashUtils.getLocalPath(path);
            ImageLoadHolder loadHolder = this.holder;
            Activity context = this.activity;
            LegacyDetectTask loader = loadHolder.loader;
            int resId = loadHolder.defaultResId;
            loader.getClass();
            RequestManager requestManager = Glide.with(context);
            requestManager.getClass();
            requestManager.as(Drawable.class)
                    .load(localPath)
                    .fitCenter()
                    .placeholder(resId)
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(hwImageView);
        }
        return hwImageView;
    }
}
