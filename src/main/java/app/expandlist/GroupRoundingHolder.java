/*
 * Plainest group header: view type 0 with the rounding layout, and binding only sets the group
 * name on the title that the base constructor found.
 */
package app.expandlist;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import trash.ItemGroup;

public final class GroupRoundingHolder extends GroupViewHolder {

    /**
     * The list inflates getLayoutRes for view type 0 and wraps the result through createHolder.
     */
    public static final GroupViewHolder.GroupHolderFactory FACTORY =
            new GroupViewHolder.GroupHolderFactory() {
                @Override
                public GroupViewHolder createHolder(@NonNull View view) {
                    return new GroupRoundingHolder(view);
                }

                @Override
                public int getViewType() {
                    return 0;
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.evmelix_trashlist_group_item_rounding;
                }
            };

    public GroupRoundingHolder(@NonNull View view) {
        super(view);
    }

    @Override
    public final void bindGroup(
            Activity activity,
            boolean isExpanded,
            ItemGroup group,
            View.OnClickListener checkboxClickListener) {
        title.setText(group.name);
    }
}
