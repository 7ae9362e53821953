/*
 * Adapts recycle bin trash items to two-line list rows with an icon, name, size, a red days-left
 * line and a selection checkbox. createItemHolder inflates each row, and its holder binds one item
 * per call. Every bound item must wrap a RecycleFileTrash node, because bindItem casts the node to
 * read the days-left count.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.recyclebin.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.hideapp.AppRowClickListener;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.trash2.RecycleFileTrash;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import trash.TrashItem;

public class RecycleBinSubAdapter extends SelectListTrashBaseAdapter {
    /**
     * The grid subclass passes this fragment to its image loader when binding thumbnails.
     */
    public Fragment fragment;

    public RecycleBinSubAdapter(Context context, SelectListTrashBaseAdapter.SelectionListener listener,
            Fragment fragment) {
        super(context, listener);
        this.fragment = fragment;
    }

    /**
     * Every position reports group 1, so all rows fall into a single group.
     */
    @Override
    public final int getGroupId(int position) {
        return 1;
    }

    @Override
    public ListTrashBaseAdapter.ItemHolder createItemHolder(ViewGroup parent) {
        View recycleItemView = LayoutInflater.from(context).inflate(R.layout.evmelix_list_item_twolines_image_summary_checkbox, parent, false);
        return new RecycleBinItemHolder(recycleItemView);
    }

    /**
     * The row's views are looked up once in the constructor and reused on every bind.
     */
    public final class RecycleBinItemHolder extends ListTrashBaseAdapter.ItemHolder {
        public static final int DEFAULT_VALUE = 0;

        public final RecycleBinSubAdapter adapter = RecycleBinSubAdapter.this;

        public HwImageView iconView;

        public HwTextView titleView;

        public HwTextView subtitleView;

        public HwCheckBox checkBox;

        public HwTextView summaryView;

        @NonNull
        public final View dividerView;

        public RecycleBinItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text1);
            subtitleView = itemView.findViewById(R.id.text2);
            iconView = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.list_item_checkbox);
            summaryView = itemView.findViewById(R.id.list_item_summary);
            dividerView = itemView.findViewById(R.id.divider);
        }

        @Override
        public final void bindItem(TrashItem item, int position, ListTrashBaseAdapter.TrashItemClickListener listener) {
            if (item == null) {
                HwLog2.errorLog("RecycleBinSubAdapter", "RecycleBinSubAdapter bind holder, but item is null.");
                return;
            }
            // Title and subtitle are multi-line, so long names and the days-left text wrap instead
            // of being cut off.
            titleView.setSingleLine(false);
            iconView.setImageDrawable(item.loadIcon(SystemUtils.appContext));
            titleView.setText(item.getName());
            // Throws ClassCastException if the item's node is not a RecycleFileTrash.
            int recycleCleanCount = ((RecycleFileTrash) item.getNode()).getDaysLeft();
            subtitleView.setTextColor(SystemUtils.appContext.getColor(R.color.magic_badge_red));
            // The days-left count both chooses the plural form and fills in the number. In
            // English, 1 selects the singular form and 3 the plural form, each showing the count.
            subtitleView.setText(SystemUtils.appContext.getResources().getQuantityString(R.plurals.space_clean_recycle_clean_time_describ, recycleCleanCount, recycleCleanCount));
            subtitleView.setSingleLine(false);
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(item.getSizeText(SystemUtils.appContext));
            checkBox.setChecked(item.isChecked());

            // The checkbox gets its own listener carrying this holder, the item and the position,
            // separate from the row click.
            checkBox.setOnClickListener(new AppRowClickListener(this, item, position));
            if (listener != null) {
                // The row click listener and the item tag under R.id.divider are set only when a
                // listener is given. The tag lets the listener read back the clicked item.
                itemView.setOnClickListener(listener);
                itemView.setTag(R.id.divider, item);
            }
            // used to hide the divider of this last item.
            dividerView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
