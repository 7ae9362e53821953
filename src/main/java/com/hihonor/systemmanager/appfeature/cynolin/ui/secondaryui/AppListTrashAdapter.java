/*
 * Lists app trash items as selectable rows, all built from one layout. TrashDetailHolder binds
 * each row's name, total size and selected size, plus a hint line chosen from the item's
 * privilege, selection and type. It also binds a checkbox that is checked only when the whole item
 * is selected. Checkbox changes go to an ItemCheckListener built for that row. Every position
 * reports group id 1 and view type 1.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.log.HwLog2;
import app.cynerix.ItemCheckListener;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import format.SizeFormatter;

import trash.TrashItem;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;

public class AppListTrashAdapter extends SelectListTrashBaseAdapter {

    /**
     * Per-row holder. Every bind resets each view it touches, so a recycled row carries nothing
     * over.
     */
    public final class TrashDetailHolder extends ItemHolder {
        /** The adapter this row belongs to. */
        public AppListTrashAdapter adapter() {
            // Gives code that holds only the holder a way to reach the owning adapter.
            return AppListTrashAdapter.this;
        }

        public TextView countView;

        public HwCheckBox checkBox;
        @NonNull
        public final View dividerView;

        public TextView subtitleView;

        public HwTextView sizeView;

        public TextView titleView;

        public TrashDetailHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.list_item_title);
            this.subtitleView = (TextView) view.findViewById(R.id.list_item_subtitle);

            this.countView = (TextView) view.findViewById(R.id.list_item_description);
            this.sizeView = (HwTextView) view.findViewById(R.id.trash_size);
            this.checkBox = (HwCheckBox) view.findViewById(R.id.list_item_checkbox);
            this.dividerView = view.findViewById(R.id.divider);
        }

        @Override
        public final void bindItem(TrashItem trashItem, int position, ListTrashBaseAdapter.TrashItemClickListener trashItemClickListener) {
            // A null item is logged and the row keeps whatever it last showed.
            if (trashItem == null) {
                HwLog2.warnLog("AppListTrashAdapter", "item is null");
                return;
            }
            this.titleView.setText(trashItem.getName());
            this.titleView.setSingleLine(false);
            this.titleView.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));

            this.sizeView.setText(trashItem.getSizeText(AppListTrashAdapter.this.context));
            long selectedSize = trashItem.getSelectedSize();

            // Shows the selected size, not the total size.
            this.countView.setText(AppListTrashAdapter.this.context.getString(R.string.select_trash, SizeFormatter.formatSize(selectedSize)));
            // The color is reset on each bind, so a recycled row does not keep the orange from the
            // selected case.
            this.subtitleView.setTextColor(AppListTrashAdapter.this.context.getColor(R.color.magic_color_text_secondary));

            this.subtitleView.setSingleLine(false);
            // The hint is chosen in this order: needing privilege wins, then any selection gives
            // the warning in orange, then type 16 gives a hint built with the item's name, and
            // anything else gives the default hint.
            if (trashItem.needsPrivilege()) {
                this.subtitleView.setText(R.string.space_clean_title_normal_clean);
            } else if (selectedSize > 0) {
                this.subtitleView.setText(R.string.space_clean_careful_info);
                this.subtitleView.setTextColor(AppListTrashAdapter.this.context.getResources().getColor(R.color.magic_orange_color, null));
            } else {
                if (trashItem.getTrashType() == 16) {
                    this.subtitleView.setText(AppListTrashAdapter.this.context.getString(R.string.space_spcae_wechat_info, trashItem.getName()));
                } else {
                    this.subtitleView.setText(R.string.space_clean_default_info);
                }
            }
            // The row's click listener is set only when one is given.
            if (trashItemClickListener != null) {
                this.itemView.setOnClickListener(trashItemClickListener);
                this.itemView.setTag(R.id.divider, trashItem);
            }
            // Removing the old listener first keeps the setChecked below from reporting a change
            // for whatever item the recycled row showed before.
            this.checkBox.setOnCheckedChangeListener(null);
            this.checkBox.setVisibility(View.INVISIBLE);
            // Checked only when something is selected and the selection covers the total. For
            // example, with a total of 100, 40 selected leaves the box unchecked and 100 selected
            // checks it.
            if (selectedSize <= 0 || selectedSize < trashItem.getTotalSize()) {
                this.checkBox.setChecked(false, false);
            } else {
                this.checkBox.setChecked(true, false);
            }
            this.checkBox.setVisibility(View.VISIBLE);

            // Attached only after the state is set, so only user changes reach it.
            this.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, trashItem, position, 0));
            // The item is stored under the divider id on every bind, whether or not a click
            // listener was given.
            this.itemView.setTag(R.id.divider, trashItem);
            // The divider is hidden on every row.
            this.dividerView.setVisibility(View.GONE);
        }
    }

    public AppListTrashAdapter(Context context, SelectListTrashBaseAdapter.SelectionListener selectionListener) {
        super(context, selectionListener);
    }

    @Override
    public final ListTrashBaseAdapter.ItemHolder createItemHolder(ViewGroup viewGroup) {
        return new TrashDetailHolder(LayoutInflater.from(this.context).inflate(R.layout.space_clean_app_trash_detail_item, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public final int getGroupId(int position) {
        // All rows share one group.
        return 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // All rows share one view type, so createItemHolder is the only holder used.
        return 1;
    }
}
