/*
 * Group header for an expandable list that shows a title, a size, a checkbox and an expand arrow,
 * using view type 3 and the repeat-file group layout. Binding adds up the sizes of nested group
 * children, wires the checkbox to the given listener with the group as its tag, and sets the arrow
 * image from the expanded state.
 */
package app.expandlist;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import format.SizeFormatter;
import trash.ItemGroup;
import trash.TrashItem;

public final class GroupCheckHolder extends GroupViewHolder {

    /**
     * The list inflates getLayoutRes for view type 3 and wraps the result through createHolder.
     */
    public static final GroupViewHolder.GroupHolderFactory FACTORY =
            new GroupViewHolder.GroupHolderFactory() {
                @Override
                public GroupViewHolder createHolder(@NonNull View view) {
                    return new GroupCheckHolder(view);
                }

                @Override
                public int getViewType() {
                    return 3;
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.space_clean_repeat_file_group;
                }
            };
    public final HwTextView sizeText;
    public final HwCheckBox checkBox;
    public final View divider;
    public final HwImageView arrowIcon;

    public GroupCheckHolder(@NonNull View view) {
        super(view);
        sizeText = view.findViewById(R.id.group_size);
        checkBox = view.findViewById(R.id.list_group_checkbox);
        divider = view.findViewById(R.id.divider);
        arrowIcon = view.findViewById(R.id.arrow);
    }

    @Override
    public final void bindGroup(
            Activity activity,
            boolean isExpanded,
            ItemGroup group,
            View.OnClickListener checkboxClickListener) {
        title.setText(group.name);
        long groupSize = 0;
        // only nested groups count towards the shown size
        for (TrashItem item : group.getChildren()) {
            // Only children that are groups themselves add to the size: two nested groups of 10
            // and 20 bytes plus one plain item give 30.
            if (item instanceof ItemGroup) {
                groupSize = groupSize + item.getSize(false);
            }
        }
        // A focusable child inside a list row keeps the row from receiving clicks, so focus is
        // turned off and tapping the header still expands the group.
        if (checkBox != null) {
            boolean isFocusable = checkBox.isFocusableInTouchMode();
            if (checkBox.isFocusable() || isFocusable) {
                checkBox.setFocusableInTouchMode(false);
                checkBox.setFocusable(false);
            }
        }
        checkBox.setOnClickListener(checkboxClickListener);
        // The group is stored as the checkbox tag so that the shared click listener can find which
        // group was toggled.
        checkBox.setTag(group);
        checkBox.setChecked(group.isChecked());
        sizeText.setText(SizeFormatter.formatSize(groupSize));
        arrowIcon.setImageResource(
                isExpanded
                        ? R.drawable.cynolin_expander_arrow_close
                        : R.drawable.cynolin_expander_arrow_open);
        // INVISIBLE hides the divider but still keeps its space in the layout.
        divider.setVisibility(View.INVISIBLE);
    }
}
