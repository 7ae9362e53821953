/*
 * Adapter for a checkable uninstall list. Every row belongs to group 1, uses a two-line checkbox
 * layout and keeps its divider hidden. Each bind shows the item's name, size and optional select
 * text, and restores the checkbox state. Check changes are reported through a new
 * ItemCheckListener built from the holder, the item and the position. The holder keeps only a weak
 * reference to its adapter; once that is gone, the checkbox gets no listener.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import trash.TrashItem;
import app.cynerix.ItemCheckListener;

public class UninstallManagerAdapter extends SelectListTrashBaseAdapter {
    public UninstallManagerAdapter(Context context, SelectionListener listener) {
        super(context, listener);
    }

    @Override
    public final boolean isDataEmpty() {
        // Emptiness follows getItemCount, so any row that method counts makes the list non-empty.
        return this.getItemCount() == 0;
    }

    @Override
    public final ListTrashBaseAdapter.ItemHolder createItemHolder(ViewGroup parent) {
        return new UninstallItemHolder(LayoutInflater.from(this.context).inflate(R.layout.check_box_two_line_text_arrow_item, parent, false), this);
    }

    @Override
    public final int getDividerPaddingEnd(int position) {
        return -1;
    }

    @Override
    public final int getDividerPaddingStart(int position) {
        // The divider start padding comes from LogUtil.getDimensionPlus, given the head-height
        // dimension and the max-start size.
        int maxStart = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        return LogUtil.getDimensionPlus(context, R.dimen.space_clean_head_heighe, maxStart);
    }

    @Override
    public final int getGroupId(int position) {
        return 1;
    }

    /**
     * Holds the views of one checkable row, found once in the constructor and reused on each bind.
     */
    public final class UninstallItemHolder extends ListTrashBaseAdapter.ItemHolder {
        public HwCheckBox checkBox;
        public TextView subtitleView;
        public View divider;
        public TextView titleView;
        public HwTextView sizeView;
        public static final int DEFAULT_FLAG = 0;
        public WeakReference<UninstallManagerAdapter> adapterRef;

        public UninstallItemHolder(View view, UninstallManagerAdapter uninstallManagerAdapter) {
            super(view);
            // Title and subtitle are found by fixed numeric view ids, not by R ids.
            this.titleView = (TextView)view.findViewById(34603077);
            this.subtitleView = (TextView)view.findViewById(34603078);
            this.sizeView = (HwTextView)view.findViewById(R.id.trash_size);
            this.checkBox = (HwCheckBox)view.findViewById(R.id.list_item_checkbox);
            this.divider = view.findViewById(R.id.divider);
            // Only a weak reference is kept, so the holder does not keep the adapter alive.
            this.adapterRef = new WeakReference<>(uninstallManagerAdapter);
        }

        @Override
        public final void bindItem(TrashItem trashItem, int position, ListTrashBaseAdapter.TrashItemClickListener listener) {
            if (trashItem == null) {
                HwLog2.errorLog("UninstallManagerAdapter", "bind holder but item is null.");
            } else {
                this.titleView.setText(trashItem.getName());
                this.titleView.setSingleLine(false);
                this.titleView.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
                this.sizeView.setText(trashItem.getSizeText(SystemUtils.appContext));
                // The subtitle is GONE when the select text is empty, so the row collapses to one
                // line.
                if (TextUtils.isEmpty(trashItem.getSelectText())) {
                    this.subtitleView.setVisibility(View.GONE);
                } else {
                    this.subtitleView.setVisibility(View.VISIBLE);
                    this.subtitleView.setText(trashItem.getSelectText());
                }
                this.subtitleView.setSingleLine(false);
                if (listener != null) {
                    this.itemView.setOnClickListener(listener);
                    // The item is stored under the R.id.divider tag key, and only when a click
                    // listener is given.
                    this.itemView.setTag(R.id.divider, trashItem);
                }
                this.divider.setVisibility(View.GONE);
                // The old listener is removed before setChecked, so restoring the state of a
                // recycled row does not fire a change for the item it showed before.
                this.checkBox.setOnCheckedChangeListener(null);
                // The box shows checked when the item is checked or has a checked count above
                // zero; for example, isChecked false with a count of 2 shows checked.
                if (!trashItem.isChecked() && trashItem.getCheckedCount() <= 0) {
                    this.checkBox.setChecked(false);
                } else {
                    this.checkBox.setChecked(true);
                }
                this.checkBox.setTag(trashItem);
                UninstallManagerAdapter uninstallManagerAdapter = this.adapterRef.get();
                if (uninstallManagerAdapter == null) {
                    this.checkBox.setOnCheckedChangeListener(null);
                } else {
                    // A new listener on each bind ties the box to this item and position, with 1
                    // as its last argument.
                    this.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, trashItem, position, 1));
                }
            }
        }
    }
}
