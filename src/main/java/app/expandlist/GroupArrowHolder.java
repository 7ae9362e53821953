/*
 * Group header for an expandable list that shows only a title and an expand arrow. Its factory
 * gives view type 2 and the single-line arrow layout, and builds a holder over the view made from
 * that layout. The count view is hidden once at construction, and binding sets the title and picks
 * the arrow image from the expanded state.
 */
package app.expandlist;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import app.callback.EnvironmentUtil;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import trash.ItemGroup;

public final class GroupArrowHolder extends GroupViewHolder {
    /**
     * The list uses the factory's view type and layout to inflate a matching row, then wraps that
     * row with createHolder.
     */
    public static final GroupViewHolder.GroupHolderFactory FACTORY =
            new GroupViewHolder.GroupHolderFactory() {
                @Override
                public GroupViewHolder createHolder(@NonNull View view) {
                    return new GroupArrowHolder(view);
                }

                @Override
                public int getViewType() {
                    return 2;
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.evmelix_expand_group_item_singleline_arrow;
                }
            };

    public final HwImageView arrowIcon;

    public GroupArrowHolder(@NonNull View view) {
        super(view);
        title = view.findViewById(R.id.text1);
        HwTextView no = view.findViewById(R.id.number);
        arrowIcon = view.findViewById(R.id.arrow);
        // This header never shows a count, so the number view is hidden once here and not touched
        // again on bind.
        EnvironmentUtil.setVisibility(View.GONE, no);
    }

    @Override
    public final void bindGroup(
            Activity activity,
            boolean isExpanded,
            ItemGroup group,
            View.OnClickListener checkboxClickListener) {
        title.setText(group.name);
        // An expanded group shows the "close" arrow and a collapsed one shows the "open" arrow.
        arrowIcon.setImageResource(
                isExpanded
                        ? R.drawable.cynolin_expander_arrow_close
                        : R.drawable.cynolin_expander_arrow_open);
    }
}
