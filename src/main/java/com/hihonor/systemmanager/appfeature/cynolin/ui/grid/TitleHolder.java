/*
 * Holds and fills a group header row: title, item-count and size text, selected-size label, arrow,
 * checkbox and divider. bind writes the group's data into these views and routes checkbox clicks
 * to the given OnItemActionListener, with the group set as the checkbox tag. The adapter sets the
 * arrow and divider afterwards.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.grid;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.listbase.ExpandableListTrashBaseAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import format.SizeFormatter;
import view.listener.OnItemActionListener;
import app.ui.listeners.ClickActionListener;
import app.context2.SystemUtils;
import trash.ItemGroup;

public class TitleHolder extends ExpandableListTrashBaseAdapter.GroupViewHolder {
    public HwTextView title;
    public HwTextView count;
    public ImageView arrow;
    public HwCheckBox checkBox;
    public HwTextView selectSize;
    public View divider;
    public static final int INITIAL_VALUE = 0;

    public TitleHolder(@NonNull View itemView) {
        super(itemView);
        // Clears any padding from the inflated layout before the child views are looked up.
        itemView.setPadding(INITIAL_VALUE, INITIAL_VALUE, INITIAL_VALUE, INITIAL_VALUE);

        title = itemView.findViewById(R.id.text1);
        count = itemView.findViewById(R.id.number);
        arrow = itemView.findViewById(R.id.arrow);
        checkBox = itemView.findViewById(R.id.list_item_checkbox);
        selectSize = itemView.findViewById(R.id.select_size);
        divider = itemView.findViewById(R.id.list_divider);
        itemView.setTag(this);
    }

    public void bind(ItemGroup group, int groupPosition, OnItemActionListener listener, boolean showCheckbox) {
        if (group == null) {
            return;
        }
        title.setText(group.name);
        // count is the only view checked for null here; the other views are used without a check.
        if (count != null) {
            int itemCount = group.getItemCount();
            // itemCount chooses the plural form, and the text receives the formatted total size
            // and then the count.
            count.setText(
                    SystemUtils.appContext.getResources().getQuantityString(com.hihonor.systemmanager.R.plurals.space_clean_items,
                            itemCount,
                            SizeFormatter.formatSize(group.getTotalSize(), SystemUtils.appContext), itemCount));
        }
        long selectedSize = group.getSelectedSize();
        // A zero or negative selected size hides the label, and a positive one shows it with the
        // formatted size.
        if (selectedSize <= 0L) {
            selectSize.setVisibility(View.GONE);
        } else {
            String text = SystemUtils.getStringFormatted(R.string.space_clean_selected_size,
                    SizeFormatter.formatSize(selectedSize, SystemUtils.appContext));
            if (selectSize.getVisibility() != View.VISIBLE) {
                selectSize.setVisibility(View.VISIBLE);
            }
            selectSize.setText(text);
        }
        // The adapter's onItemAction reads this group tag when the listener fires.
        checkBox.setTag(group);
        checkBox.setChecked(group.isChecked(), false);
        checkBox.setOnClickListener(new ClickActionListener(
                        groupPosition,
                        2,
                        listener
                )
        );
        // This only hides the checkbox; nothing here makes it visible again for a reused holder.
        if (!showCheckbox) {
            checkBox.setVisibility(View.GONE);
        }
    }
}
