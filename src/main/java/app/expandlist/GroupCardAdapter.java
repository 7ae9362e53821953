/*
 * Gives the groups and children of an expandable list card positions so that they render as one
 * rounded card. It passes RepeatFileFragment's shared long-click listener to the base adapter.
 */
package app.expandlist;

import android.view.View;
import android.app.Activity;

import app.cynerix.RepeatFileFragment;

public final class GroupCardAdapter extends EvmeLixExpandAdapter {

    public GroupCardAdapter(
            Activity activity,
            View.OnClickListener itemClickListener,
            View.OnClickListener childItemClickListener,
            View.OnClickListener imageRequest) {
        super(
                activity,
                itemClickListener,
                childItemClickListener,
                RepeatFileFragment.longClickListener,
                imageRequest);
    }

    /**
     * With three groups: group 0 returns 1, group 1 returns 2, and group 2 returns 3 when
     * collapsed or 2 when expanded. A single group returns 1 when expanded and 0 when collapsed.
     */
    @Override
    public final int getCardType(int groupPosition) {
        if (getGroupCount() > 1) {
            if (groupPosition == 0) {
                return 1;
            }
            if (groupPosition == getGroupCount() - 1) {
                boolean isExpand = super.listView.isGroupExpanded(groupPosition);
                if (!isExpand) {
                    return 3;
                }
            }
            return 2;
        }
        if (super.listView.isGroupExpanded(groupPosition)) {
            return 1;
        }
        return 0;
    }

    @Override
    public final int getCardType(int groupPosition, int childPosition) {
        // Only the last child of the last group closes the card with 3; every other child returns
        // 2.
        if (groupPosition == getGroupCount() - 1) {
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                return 3;
            }
        }
        return 2;
    }
}
