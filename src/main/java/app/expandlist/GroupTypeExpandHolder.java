/*
 * Group header for a trash-type group, using view type 1. It shows the name, a count and size
 * line, a checkbox, a selected-size line and an expand arrow. bindGroup chooses what to show:
 * groups that refuse to expand show neither count nor checkbox, cleaned groups show a cleaned
 * label, and others show a pluralised count with their size plus a live checkbox. The
 * selected-size line appears only when some size is selected.
 */
package app.expandlist;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.callback.EnvironmentUtil;
import app.context2.SystemUtils;
import app.log.HwLog2;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import format.SizeFormatter;
import trash.ItemGroup;

public final class GroupTypeExpandHolder extends GroupViewHolder {
    public static final GroupViewHolder.GroupHolderFactory FACTORY =
            new GroupViewHolder.GroupHolderFactory() {
                @Override
                public GroupViewHolder createHolder(@NonNull View view) {
                    return new GroupTypeExpandHolder(view);
                }

                @Override
                public int getViewType() {
                    return 1;
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.evmelix_expand_group_common_item_arrow_checkbox;
                }
            };
    public final HwTextView countText;
    public final ImageView arrowIcon;
    public final HwTextView subtitle;
    public final HwCheckBox checkBox;
    public final HwTextView sizeText;
    @NonNull public final View divider;

    public GroupTypeExpandHolder(@NonNull View view) {
        super(view);
        this.title = view.findViewById(R.id.text1);
        countText = view.findViewById(R.id.number);
        arrowIcon = view.findViewById(R.id.arrow);
        subtitle = view.findViewById(androidx.media.R.id.text2);
        checkBox = view.findViewById(R.id.list_item_checkbox);
        sizeText = view.findViewById(R.id.select_size);
        divider = view.findViewById(R.id.list_divider);
    }

    @Override
    public final void bindGroup(
            Activity activity,
            boolean isExpanded,
            ItemGroup group,
            View.OnClickListener checkboxClickListener) {
        // A null group only logs, which leaves every view as the last bind set it.
        if (group == null) {
            HwLog2.errorLog("GroupTypeExpand", "bind view but item group is null");
            return;
        }
        title.setText(group.name);
        // 获取垃圾子项个数
        int childCount = group.getChildCount();

        // The subtitle is hidden on every bind.
        subtitle.setVisibility(View.GONE);
        if (group.typeCode == 131072L) {
            checkBox.setVisibility(View.GONE);
        }
        // Groups that refuse to expand hide both the count and the checkbox, so they cannot be
        // selected from the header.
        if (group.inhibitExpanding()) {
            countText.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            // A cleaned group replaces the count with the cleaned label and drops its checkbox.
            if (group.cleaned) {
                checkBox.setVisibility(View.GONE);
                countText.setText(R.string.space_cache_item_cleaned);
            } else {
                long groupsize = group.getSize(false);
                // A zero or negative size hides the count line but still shows the checkbox below.
                if (groupsize <= 0) {
                    countText.setVisibility(View.GONE);
                } else {
                    // For example, 3 children totalling 12 MB select the plural form for 3 and
                    // fill it with the formatted size and the number 3.
                    String itemCountText =
                            SystemUtils.appContext
                                    .getResources()
                                    .getQuantityString(
                                            R.plurals.space_clean_items,
                                            childCount,
                                            SizeFormatter.formatSize(groupsize),
                                            childCount);
                    countText.setText(itemCountText);
                }
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(checkboxClickListener);
                // As in the child rows, the checked state is applied while the checkbox is
                // invisible and then the box is shown again.
                checkBox.setVisibility(View.INVISIBLE);
                checkBox.setChecked(group.isChecked(), false);
                checkBox.setVisibility(View.VISIBLE);
                // The group is stored as the checkbox tag so that the shared listener can find
                // which group was toggled.
                checkBox.setTag(group);
            }
        }
        // The text is always set, but it shows only when the selected size is above zero.
        long size = group.sumSelectedSize();
        final String sizeStr =
                SystemUtils.getStringFormatted(
                        R.string.space_clean_selected_size, SizeFormatter.formatSize(size));
        boolean isVisible = size > 0;
        EnvironmentUtil.setViewVisible(sizeText, isVisible);
        sizeText.setText(sizeStr);
        arrowIcon.setImageResource(
                isExpanded
                        ? R.drawable.cynolin_expander_arrow_close
                        : R.drawable.cynolin_expander_arrow_open);

        // Separation between headers comes from card styling, so the divider is always gone.
        divider.setVisibility(View.GONE);
    }
}
