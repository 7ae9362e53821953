/*
 * Shows the photos of one PhotoPage as swipeable full-size pages and reports the selected photo to
 * the host activity. The page is looked up in SingletonContainer.SingletonRegistry with the
 * "operator_id" fragment argument, which the pager adapter and the page listener both use, so that
 * argument must be set before the view is created. onCreateView wires the ViewPager to the adapter
 * and the page listener. onViewCreated then moves to the photo whose hint matches the intent's
 * "photo_trash_path" extra and calls the listener directly for that start position.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.brain.util.BrainUtils;
import app.cleanup.FileUtil;
import app.log.HwLog2;
import app.photo.PhotoBean;
import app.photo.PhotoPage;
import app.photo.PhotoSelectListener;
import app.singleton.SingletonContainer;
import trash.TrashItem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

public final class PhotoListViewFragment extends Fragment {

    /**
     * Set in onAttach only when the host activity implements PhotoSelectListener; otherwise it
     * stays null and selection events are dropped.
     */
    public PhotoSelectListener listener;

    public ViewPager pager;

    /**
     * Emptied in onDestroyView; no code in this class adds entries.
     */
    public LinkedHashMap<Integer, View> cache = new LinkedHashMap<>();

    public final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {

        // Resolves the photo at the selected position. A missing file only produces a log entry
        // and a toast showing its path; the photo is still passed on to the listener.
        @Override
        public void onPageSelected(int position) {
            Long operateId = PhotoListViewFragment.this.getArguments().getLong("operator_id");
            PhotoPage photoPage = null;
            if (operateId != null) {
                photoPage = (PhotoPage) SingletonContainer.SingletonRegistry.getSingleton(operateId);
            }
            if (photoPage != null) {
                PhotoBean photo = photoPage.getPhoto(position);
                if (photo != null) {
                    PhotoListViewFragment fragment = PhotoListViewFragment.this;
                    TrashItem trashItem = photo.photo;
                    String photoPath = trashItem != null ? trashItem.getHint() : null;
                    // A null hint skips the existence check entirely.
                    if (photoPath != null && !FileUtil.fileExists(photoPath)) {
                        HwLog2.errorLog("PhotoListViewFragment", "The photo file is not exist");
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            Context context = fragment.getActivity();
                            Toast.makeText(activity, context != null ? context.getString(R.string.space_clean_photo_not_exits_tip, photoPath) : null, Toast.LENGTH_SHORT).show();
                        }
                    }
                    PhotoSelectListener photoSelectListener = PhotoListViewFragment.this.listener;
                    if (photoSelectListener != null) {
                        photoSelectListener.onPhotoSelected(photo);
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        this.listener = activity instanceof PhotoSelectListener ? (PhotoSelectListener) activity : null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView;
        // Returns null when there is no inflater or inflation yields nothing, and pager is then
        // left unchanged.
        if (layoutInflater == null || (rootView = layoutInflater.inflate(R.layout.photo_list_viewer_content, viewGroup, false)) == null) {
            return null;
        }
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.photo_view_pager);
        if (viewPager != null) {
            Activity activity = getActivity();
            if (activity != null) {
                // The adapter gets the same operator id, so the page count and page images come
                // from the same PhotoPage that the listener reads.
                viewPager.setAdapter(new PhotoListViewPagerAdapter(activity, Long.valueOf(getArguments().getLong("operator_id"))));
                viewPager.setPageMargin(SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin_new));
                viewPager.addOnPageChangeListener(this.pageListener);
                this.pager = viewPager;
            } else {
                // With no activity the pager is not configured and the field keeps its previous
                // value.
                return rootView;
            }
        } else {
            this.pager = null;
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.cache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String photoPath = BrainUtils.getStringValueOrDefault(intent, "photo_trash_path", null);
                if (photoPath != null) {
                    Long operateId = getArguments().getLong("operator_id");
                    PhotoPage photoPage = operateId != null ? (PhotoPage) SingletonContainer.SingletonRegistry.getSingleton(operateId) : null;
                    // Stays 0 when the page is missing. For hints a, b, c and path b the loop
                    // stops at 1; with no match it ends at 3, the list size.
                    int index = 0;
                    if (photoPage != null) {
                        // Walks the list under the same page lock that the adapter holds when it
                        // reads the size.
                        synchronized (photoPage.lock) {
                            Iterator<TrashItem> it = photoPage.photos.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                } else if (Objects.equals(photoPath, it.next().getHint())) {
                                    break;
                                } else {
                                    index++;
                                }
                            }
                        }
                    }
                    ViewPager viewPager = this.pager;
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                    // Called directly so the missing-file check and the listener notification also
                    // run for the starting photo.
                    this.pageListener.onPageSelected(index);
                }
            }
        }
    }
}
