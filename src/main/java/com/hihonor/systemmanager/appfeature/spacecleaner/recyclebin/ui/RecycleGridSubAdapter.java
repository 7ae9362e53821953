/*
 * Shows recycle bin image items as a grid of thumbnails, reusing the list adapter's selection
 * behaviour with a different cell layout. The constructor reads the grid's span count and attaches
 * a scroll listener. That listener shares an ObjectPool whose items, used as an ImageLoader, load
 * each thumbnail. bindItem fills a cell and pads it by its column. A payload-only rebind refreshes
 * just the check state, shadows and caption, so selection changes skip reloading the image.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.recyclebin.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.EnvironmentUtil;
import app.cleanup.ScrollLoadListener;
import app.cleanup.TrashUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.trash2.RecycleFileTrash;
import app.ui.listeners.ClickActionListener;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import app.icon2.ImageLoader;
import trash.TrashItem;
import util.misc.ObjectPool;

import java.util.List;

public class RecycleGridSubAdapter extends RecycleBinSubAdapter {
    /**
     * Created only when a recycler view is given. bindItem uses its items as the ImageLoader and
     * its size as the load size.
     */
    public ObjectPool pool;
    /**
     * Read once from a GridLayoutManager at construction, so a later change of span count is not
     * seen here.
     */
    public int spanCount;

    public RecycleGridSubAdapter(Context context, SelectListTrashBaseAdapter.SelectionListener listener,
            Fragment fragment, HwRecyclerView recyclerView) {
        super(context, listener, fragment);
        // Without a recycler view the pool, scroll listener and span count are all left unset.
        if (recyclerView == null) {
            return;
        }
        pool = new ObjectPool();
        if (fragment != null) {
            // The scroll listener shares the same pool used for thumbnail loading and is tied to
            // the fragment.
            recyclerView.addOnScrollListener(new ScrollLoadListener(pool, fragment));
        } else {
            HwLog2.errorLog("CommonViewUtils", "context or fragment null");
        }
        SystemUtils.appContext.getResources()
                .getIdentifier("magic_white", "color", "androidhnext");
        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
        if (mLayoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) mLayoutManager).getSpanCount();
        }
    }

    @Override
    public final ListTrashBaseAdapter.ItemHolder createItemHolder(ViewGroup parent) {
        View recycleItemView=LayoutInflater.from(context).inflate(R.layout.list_grid_photo_item_time, parent, false);
        return new RecycleGridItemHolder(recycleItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // A non-empty payload list means a partial update: only the container, checkbox, caption
        // and shadows are refreshed and the thumbnail stays as it is. An empty list falls back to
        // a full bind.
        if (!payloads.isEmpty()) {
            if (!(holder instanceof RecycleGridItemHolder)) {
                return;
            }
            RecycleGridItemHolder recycleGridItemHolder = (RecycleGridItemHolder) holder;
            // Positions outside the item list return quietly instead of throwing.
            if (position < 0 || position >= items.size()) {
                return;
            }
            TrashItem item = (TrashItem) items.get(position);
            if (item == null) {
                HwLog2.warnLog("RecycleGridSubAdapter", "item is null");
                return;
            }
            recycleGridItemHolder.containerLayout.setVisibility(View.VISIBLE);
            recycleGridItemHolder.checkBox.setChecked(item.isChecked());
            // Here the caption gets the item's description, whereas a full bind shows the
            // days-left text, so a partial update replaces that caption text.
            recycleGridItemHolder.timeView.setText(item.getDescription());
            // A checked item shows the top shadow and hides the bottom one, and an unchecked item
            // does the reverse.
            EnvironmentUtil.setViewVisible(recycleGridItemHolder.shadowView, item.isChecked());
            EnvironmentUtil.setViewVisible(recycleGridItemHolder.bottomShadowView, !item.isChecked());
        } else {
            onBindViewHolder(holder, position);
        }
    }

    public final class RecycleGridItemHolder extends ListTrashBaseAdapter.ItemHolder {
        public static final int DEFAULT_VALUE = 0;

        public final RecycleGridSubAdapter adapter = RecycleGridSubAdapter.this;

        public RelativeLayout containerLayout;

        public HwImageView photoView;

        public HwImageView shadowView;

        public HwImageView bottomShadowView;

        public HwCheckBox checkBox;

        public HwTextView timeView;

        public HwImageView playIcon;

        public View checkBoxArea;

        public RecycleGridItemHolder(@NonNull View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.container);
            photoView = itemView.findViewById(R.id.photo);
            shadowView = itemView.findViewById(R.id.shadow);
            checkBox = itemView.findViewById(R.id.checkbox);
            timeView = itemView.findViewById(R.id.time);
            playIcon = itemView.findViewById(R.id.play);
            checkBoxArea = itemView.findViewById(R.id.checkbox_area);
            bottomShadowView = itemView.findViewById(R.id.shadow_bottom);
        }

        @Override
        public final void bindItem(TrashItem item, int position, ListTrashBaseAdapter.TrashItemClickListener listener) {
            // The container is made visible before the null check, so a null item still leaves a
            // visible but unfilled cell.
            containerLayout.setVisibility(View.VISIBLE);
            if (item == null) {
                HwLog2.warnLog("RecycleGridSubAdapter", "item is null");
                return;
            }
            ((ImageLoader) pool.items).load(fragment, TrashUtils.toFileUrl(item.getHint()), photoView, pool.size);
            photoView.setTag(R.id.tvTagName, item);
            photoView.setContentDescription(item.getName());
            // The checkbox area carries the item as its plain tag, and its click listener receives
            // the position with the value 1.
            checkBoxArea.setTag(item);
            checkBox.setChecked(item.isChecked());
            int recycleCleanCount = ((RecycleFileTrash) item.getNode()).getDaysLeft();

            timeView.setTextColor(SystemUtils.appContext.getColor(R.color.magic_badge_red));
            timeView.setText(SystemUtils.appContext.getResources().getQuantityString(R.plurals.space_clean_recycle_clean_time, recycleCleanCount, recycleCleanCount));
            // The play icon is hidden only when getItemCount() is exactly 2; any other count shows
            // it.
            if (item.getItemCount() == 2) {
                playIcon.setVisibility(View.GONE);
            } else {
                playIcon.setVisibility(View.VISIBLE);
            }
            EnvironmentUtil.setViewVisible(shadowView, item.isChecked());
            EnvironmentUtil.setViewVisible(bottomShadowView, !item.isChecked());
            checkBoxArea.setOnClickListener(new ClickActionListener(position, 1, this));
            if (listener != null) {
                photoView.setOnClickListener(listener);
                photoView.setTag(R.id.divider, item);
            }
            // Turns the position into a 1-based column number. With spanCount 4, positions 0, 4
            // and 8 give 1 (first column, right gap only), positions 3 and 7 give 0 (last column,
            // left gap only), and the rest get the middle margin on both sides. With spanCount 1
            // every result is 0, so every cell gets only the left margin.
            int compare = (position + 1) % spanCount;
            int leftPadding;
            int rightPadding;
            if (compare == 1) {
                leftPadding = 0;
                rightPadding = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin);
            } else if(compare == 0){
                leftPadding = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin);
                rightPadding = 0;
            } else {
                leftPadding = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin);
                rightPadding = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin);
            }
            // Bottom padding uses a separate dimension for the vertical gap between rows.
            containerLayout.setPadding(leftPadding, 0, rightPadding, SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin_new));
        }
    }
}
