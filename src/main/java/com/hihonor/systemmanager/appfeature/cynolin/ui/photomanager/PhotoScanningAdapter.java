/*
 * Shows one row per photo scan category and keeps each row in step with the scan. Each row is
 * backed by a PhotoProgressBean in progressList. The scan callbacks onProgress and onUpdate change
 * beans in place and then call notifyDataSetChanged, which rebinds every row. onBindViewHolder
 * maps the bean type (2, 4 or 8) to an icon and title. It then shows either the live progress or,
 * once the category is finished, the size, the photo count and a click handler. Every row uses the
 * same layout and a PhotoViewHolder built with the activity context and the scan handler.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.context2.SystemUtils;
import app.cleanup.FileUtil;
import app.event.ScanResult2;
import app.helper.LogUtil;
import app.helper.FragmentUtils;
import app.log.HwLog2;
import app.photo.PhotoIntents.PhotoProgressBean;
import app.photo.PhotoViewHolder;
import app.photo.ScanCallback;

import com.hihonor.securitycenter.antivirus.ai.ui.DispatchingClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class PhotoScanningAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> implements ScanCallback {
    public final Context context;
    public final ScanResult2 scanHandler;
    /**
     * Rows appear in list order. The list starts empty and is filled from outside this class, so
     * getItemCount is 0 until then.
     */
    public ArrayList<PhotoProgressBean> progressList;

    public PhotoScanningAdapter(Activity activity, ScanResult2 scanHandler) {
        this.context = activity;
        this.scanHandler = scanHandler;
        this.progressList = new ArrayList<>();
    }

    @Override
    public final void onProgress(int typeMask, int progress) {
        Iterator<PhotoProgressBean> it = this.progressList.iterator();
        while (it.hasNext()) {
            PhotoProgressBean categoryProgress = it.next();
            int type = categoryProgress.type;
            // typeMask is a bit set. A bean matches when its type shares a bit with it.
            if ((type & typeMask) != 0) {
                categoryProgress.progress = progress;
                // The matched type's bits are flipped out of the mask, so a later bean with the
                // same single-bit type is skipped. For example, mask 6 with beans 2, 4, 8: bean 2
                // matches and leaves 4, bean 4 matches and leaves 0, and bean 8 never matches.
                typeMask ^= type;
            }
        }
        // Runs even when no bean matched, so every visible row is rebound on each progress tick.
        notifyDataSetChanged();
    }

    @Override
    public final void onUpdate(int type, int count, long size) {
        Iterator<PhotoProgressBean> it = this.progressList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PhotoProgressBean categoryProgress = it.next();
            // Unlike onProgress, this needs an exact type match. Only the first such bean is
            // marked finished before the loop stops.
            if (type == categoryProgress.type) {
                categoryProgress.size = size;
                categoryProgress.count = count;
                categoryProgress.finished = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.progressList.size();
    }

    @Override
    public final int getGroupId(int position) {
        // Every position reports the same group id, so the card adapter treats all rows as one
        // group.
        return 1;
    }

    @Override
    public final int getDividerPaddingStart(int position) {
        // The position is ignored, so every divider gets the same start inset. The base size is
        // passed through LogUtil.getDimensionPlus twice.
        Resources resources = SystemUtils.appContext.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int dimensionPlus = LogUtil.getDimensionPlus(SystemUtils.appContext, R.dimen.image_width, dimensionPixelSize);
        return LogUtil.getDimensionPlus(SystemUtils.appContext, R.dimen.magic_dimens_element_horizontal_large, dimensionPlus);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The card adapter binds first. Holders of another type, and positions outside the list,
        // keep only that binding.
        super.onBindViewHolder(viewHolder, position);
        if ((viewHolder instanceof PhotoViewHolder) && (0 <= position && position < this.progressList.size())) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            PhotoProgressBean photoProgressBean = this.progressList.get(position);
            int iconType = photoProgressBean.type;
            // An unknown type is only logged and no icon is set, so a recycled holder keeps the
            // icon it showed before.
            if (iconType == 2) {
                photoViewHolder.imageView.setImageResource(R.drawable.ic_duplicate_photo_list);
            } else if (iconType == 4) {
                photoViewHolder.imageView.setImageResource(R.drawable.ic_blur_photo_list);
            } else if (iconType != 8) {
                HwLog2.warnLog("PhotoOutlineTitleHolder", "Invalid type: " + iconType);
            } else {
                photoViewHolder.imageView.setImageResource(R.drawable.ic_screenshot_list);
            }
            // Uses the same type mapping as the icon. An unknown type leaves the previous title in
            // place.
            int titleType = photoProgressBean.type;
            if (titleType == 2) {
                photoViewHolder.titleView.setText(SystemUtils.getStringRes(R.string.space_clean_trash_similar_photo));
            } else if (titleType == 4) {
                photoViewHolder.titleView.setText(SystemUtils.getStringRes(R.string.space_clean_trash_blur_photo));
            } else if (titleType != 8) {
                HwLog2.warnLog("PhotoOutlineTitleHolder", "Invalid type: " + titleType);
            } else {
                photoViewHolder.titleView.setText(SystemUtils.getStringRes(R.string.space_folder_screenshot));
            }
            // A finished row shows size and photo count and becomes clickable. An unfinished row
            // shows the progress bar instead, and a recycled holder's click is taken off.
            if (photoProgressBean.finished) {
                photoViewHolder.subtitleView.setText(FileUtil.formatFileSize(photoProgressBean.size));
                // The plural form is picked by the photo count.
                photoViewHolder.descriptionView.setText(SystemUtils.appContext.getResources().getQuantityString(R.plurals.space_clean_photo_count, photoProgressBean.count, Integer.valueOf(photoProgressBean.count)));
                photoViewHolder.itemView.setOnClickListener(new DispatchingClickListener(6, photoViewHolder, photoProgressBean));
                photoViewHolder.progressBar.setVisibility(View.GONE);
                photoViewHolder.descriptionView.setVisibility(View.VISIBLE);
                photoViewHolder.arrowView.setVisibility(View.VISIBLE);
                return;
            }
            photoViewHolder.itemView.setOnClickListener(null);
            // setOnClickListener makes a view clickable even when given null, so clickability has
            // to be turned off after it.
            photoViewHolder.itemView.setClickable(false);
            photoViewHolder.descriptionView.setVisibility(View.GONE);
            photoViewHolder.arrowView.setVisibility(View.GONE);
            photoViewHolder.progressBar.setVisibility(View.VISIBLE);
            int progress = photoProgressBean.progress;
            // A progress of 0 shows the plain scanning text instead of a percentage. Any other
            // value is formatted through FragmentUtils.formatPercent.
            if (progress == 0) {
                photoViewHolder.subtitleView.setText(SystemUtils.getStringRes(R.string.scanning));
            } else {
                photoViewHolder.subtitleView.setText(SystemUtils.getStringFormatted(R.string.scanned_percent, FragmentUtils.formatPercent(progress, 0)));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = this.context;
        ScanResult2 scanHandler = this.scanHandler;
        // Inflating against the parent without attaching lets the row take the RecyclerView's
        // layout params, and RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.evmelix_common_list_item_twolines_image_progress, viewGroup, false);
        return new PhotoViewHolder(context, scanHandler, itemView);
    }
}
