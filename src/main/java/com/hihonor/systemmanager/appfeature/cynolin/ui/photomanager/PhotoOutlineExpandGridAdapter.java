/*
 * Expandable grid adapter for the photo outline list, with two header rows ahead of the groups
 * supplied through setData. A click on a group row reads the row's flat position tag.
 * onHeaderItemClick maps that position back into the ExpandableList, takes the ScanItemGroup found
 * there and starts the photo grid activity for that group's kind, passing the scan result's
 * handlerId. Group rows are bound by PhotoOutlineTitleHolder, which uses the same fileCount values
 * 2, 4 and 8 to pick an icon.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.TitleHolder;
import com.hihonor.systemmanager.appfeature.cynolin.ui.listbase.ExpandableListTrashBaseAdapter;

import java.util.List;
import java.util.Optional;

import trash.ScanItemGroup;
import trash.ItemGroup;

import kotlin.Triple;

import app.photo.PhotoIntents;

import app.cynerix.TrashArguments;

import app.log.HwLog2;

import app.event.ScanResult2;

import expandable.ExpandableList;
import expandable.ExpandablePosition;

import stat.client.NorleLor;

import app.context2.SystemUtils;

import app.helper.LogUtil;

public final class PhotoOutlineExpandGridAdapter extends BaseExpandGridAdapter {

    public final Context context;

    /**
     * Holds the scan result whose handlerId goes into the grid intent; when it is null, clicks
     * only write a log entry.
     */
    public final TrashArguments scanHolder;

    public PhotoOutlineExpandGridAdapter(Activity activity, TrashArguments holder, Fragment fragment) {
        super(activity, fragment);
        this.context = activity;
        this.scanHolder = holder;
    }

    @Override
    public int getGroupId(int position) {
        // Every position reports the same group id, 1.
        return 1;
    }

    public void setData(List<? extends ItemGroup> list) {
        // A new ExpandableList replaces the previous one, then all rows are refreshed.
        this.expandState = new ExpandableList((List) list, false);
        notifyDataSetChanged();
    }

    @Override
    public int getHeaderCount() {
        return 2;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // Built from the max start, image width and large horizontal element dimensions, combined
        // by LogUtil.getDimensionPlus; the position is not used.
        return LogUtil.getDimensionPlus(SystemUtils.appContext, R.dimen.magic_dimens_element_horizontal_large, LogUtil.getDimensionPlus(SystemUtils.appContext, R.dimen.image_width, SystemUtils.appContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start)));
    }

    @Override
    public void onViewClick(View view) {
        Object flatPositionTag = null;
        // Views without an Integer group_flat_position tag are ignored.
        Object tag = view != null ? view.getTag(R.id.group_flat_position) : null;
        if (tag instanceof Integer) {
            flatPositionTag = tag;
        }
        Integer num = (Integer) flatPositionTag;
        if (num != null) {
            // Adapter positions count the two header rows before the groups
            onHeaderItemClick(num.intValue() + 2);
        }
    }

    @Override
    public TitleHolder createTitleHolder(ViewGroup viewGroup) {
        View itemView;
        LayoutInflater inflater = this.mInflater;
        if (!(inflater == null || (itemView = inflater.inflate(R.layout.evmelix_common_list_item_twolines_image_progress, viewGroup, false)) == null)) {
            return new PhotoOutlineTitleHolder(itemView);
        }
        return null;
    }

    @Override
    public ExpandableListTrashBaseAdapter.GroupViewHolder createGroupViewHolder(ViewGroup viewGroup, int viewType) {
        return createTitleHolder(viewGroup);
    }

    /**
     * Takes an adapter position, so 2 is subtracted to skip the headers. For example, a tag of 0
     * arrives here as 2 and maps back to the first flat entry.
     */
    public void onHeaderItemClick(int position) {
        TrashArguments holder = this.scanHolder;
        Triple<Long, Integer, Integer> target = null;
        ScanResult2 scanHandler = holder != null ? holder.scanResult : null;
        if (this.context == null || scanHandler == null) {
            HwLog2.errorLog("PhotoOutlineExpandGridAdapter", "header item clicked but activity is null or trash scan handler is null");
        } else {
            Optional<ExpandablePosition> expandablePosition = expandState.getExpandablePosition(position - 2);
            if (!expandablePosition.isPresent()) {
                HwLog2.errorLog("PhotoOutlineExpandGridAdapter", "expandable list position is null");
                return;
            }
            ItemGroup itemGroup = expandState.getGroup(expandablePosition.get());
            ScanItemGroup scanGroup = itemGroup instanceof ScanItemGroup ? (ScanItemGroup) itemGroup : null;
            if (scanGroup != null) {
                // fileCount selects the group kind. Values 2 and 4 also record a
                // NorleLor.statSingle event and 8 does not. Any other value starts nothing.
                int type = scanGroup.fileCount;
                if (type == 2) {
                    NorleLor.statSingle(1899);
                    target = new Triple<>(32L, Integer.valueOf(scanGroup.fileCount), Integer.valueOf(R.string.space_clean_trash_similar_photo));
                } else if (type == 4) {
                    NorleLor.statSingle(1900);
                    target = new Triple<>(64L, Integer.valueOf(scanGroup.fileCount), Integer.valueOf(R.string.space_clean_trash_blur_photo));
                } else if (type == 8) {
                    target = new Triple<>(128L, Integer.valueOf(scanGroup.fileCount), Integer.valueOf(R.string.space_folder_screenshot));
                }
                if (target != null) {
                    // The Triple's first value, the group's fileCount and the title string
                    // resource are passed with the handler id to PhotoIntents.newPhotoGridIntent.
                    Intent newPhotoGridIntent = PhotoIntents.newPhotoGridIntent(this.context, scanHandler.handlerId, target.getFirst().longValue(), target.getSecond().intValue(), target.getThird().intValue());
                    try {
                        this.context.startActivity(newPhotoGridIntent);
                    } catch (ActivityNotFoundException unused) {
                        HwLog2.errorLog("PhotoOutlineExpandGridAdapter", "onHeaderItemClick, exception in start activity");
                    }
                }
            }
        }
    }
}
