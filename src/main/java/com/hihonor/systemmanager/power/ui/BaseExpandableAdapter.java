/*
 * Flattens a list of expandable groups into one RecyclerView list. Each group takes a run of
 * consecutive rows: its first row is the header and the rest are its children. Counts, view types
 * and item lookups all walk getGroups() from the start, adding each group's visible count to a
 * running offset, so they agree only while subclasses keep returning the same list. Subclasses
 * supply the groups and create and bind the two holder kinds, and the base class picks between
 * them from the flat position. Tapping a header flips its group's expanded flag and refreshes the
 * whole list, which changes those visible counts.
 */
package com.hihonor.systemmanager.power.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import app.log.HwLog2;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;

import java.util.List;

import app.power2.ExpandableGroup;

public abstract class BaseExpandableAdapter<G extends BaseExpandableAdapter.GroupViewHolder, C extends RecyclerView.ViewHolder, GV, CV> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    public interface OnGroupCollapseListener {
        void onGroupCollapseChanged(int position);
    }

    public static abstract class GroupViewHolder extends RecyclerView.ViewHolder {

        /**
         * Child rows use view type 1, which getItemViewType returns and onBindViewHolder tests
         * for.
         */
        public static final int VIEW_TYPE_GROUP = 0;
        /**
         * Set on every header holder in onCreateViewHolder, and called with a flat position rather
         * than a group index.
         */
        public OnGroupCollapseListener collapseListener;

        public GroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new ViewClickDispatcher(29, this));
        }
    }

    public abstract List<ExpandableGroup<GV, CV>> getGroups();

    public abstract ConsumeLevelAdapter.ConsumeGroupViewHolder createGroupViewHolder(ViewGroup parent);

    public abstract ConsumeLevelAdapter.ConsumeChildViewHolder createChildViewHolder(ViewGroup parent);

    public abstract void bindGroupViewHolder(GroupViewHolder viewHolder, int flatPosition);

    public abstract void bindChildViewHolder(RecyclerView.ViewHolder viewHolder, int flatPosition);

    /**
     * Returns the group's parent for a header row, a child for a child row, or null when groups
     * are null or the position is past the end. Example: with visible counts 3 and 1, position 2
     * lands in group 0 at offset 2 and returns children.get(1), while position 3 lands in group 1
     * at offset 0 and returns its parent.
     */
    public final Object getItem(int position) {
        Iterable<ExpandableGroup<GV, CV>> groups = getGroups();
        if (groups == null) {
            return null;
        }
        int currentCount = 0;
        for (ExpandableGroup<GV, CV> group : groups) {
            if (currentCount + group.getVisibleCount() > position) {
                // A negative position already satisfies the test above on the first group, and it
                // then fails the range check below and yields null.
                int groupPosition = position - currentCount;

                // Offset 0 is the group header, the following offsets are its children
                if (groupPosition >= 0 && groupPosition < group.getVisibleCount()) {
                    if (groupPosition == 0) {
                        return group.parent;
                    } else {
                        return group.children.get(groupPosition - 1);
                    }
                }

                return null;
            }
            currentCount += group.getVisibleCount();
        }
        return null;
    }

    /**
     * Maps the flat position of a header row to its group index. Child rows and positions past the
     * last header give -1, so with visible counts 3 and 2, flat 3 returns 1 while flat 2 returns
     * -1.
     */
    public final int getGroupPosition(int flatPosition) {
        if (getGroups() == null || getGroups().isEmpty()) {
            return -1;
        }

        if (flatPosition == 0) {
            return 0;
        }

        int index = 0;
        for (int i = 0; i < getGroups().size(); i++) {
            if (index == flatPosition) {
                return i;
            }
            index += getGroups().get(i).getVisibleCount();
        }
        return -1;
    }

    @Override
    public final int getItemCount() {
        // Null groups give zero rows, so the list shows nothing instead of failing.
        int totalCount = 0;
        Iterable<ExpandableGroup<GV, CV>> groups = getGroups();
        if (groups != null) {
            for (ExpandableGroup<GV, CV> group : groups) {
                totalCount += group.getVisibleCount();
            }
        }
        return totalCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // Other headers sit where the running count of the earlier groups equals the position, as
        // with counts 3 and 2, where position 3 is a header.
        if (position == 0) {
            return GroupViewHolder.VIEW_TYPE_GROUP;
        }

        int currentCount = 0;
        Iterable<ExpandableGroup<GV, CV>> groups = getGroups();
        if (groups != null) {
            for (ExpandableGroup<GV, CV> group : groups) {
                currentCount += group.getVisibleCount();
                if (currentCount == position) {
                    return GroupViewHolder.VIEW_TYPE_GROUP;
                }
            }
        }
        return 1;
    }

    /**
     * RecyclerView ViewHolder
     *
     * @param parent   viewGroup
     * @param viewType GROUP or CHILD
     * @return viewHolder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case GroupViewHolder.VIEW_TYPE_GROUP:
                GroupViewHolder groupViewHolder = createGroupViewHolder(parent);
                groupViewHolder.collapseListener =
                    groupPosition -> {
                        // The argument is treated as the header's flat position, and -1 means it
                        // is not a header row, so nothing changes.
                        int postion = getGroupPosition(groupPosition);

                        if (postion == -1) {
                            return;
                        }

                        ExpandableGroup<GV, CV> group = getGroups().get(postion);
                        group.expanded ^= true;
                        HwLog2.infoLog("BaseExpandableAdapter", "group " + postion + " collapse state changed to " + group.expanded);
                        // Changing a visible count shifts every later position, so all rows are
                        // rebound instead of a single item.
                        notifyDataSetChanged();
                    };
                viewHolder = groupViewHolder;
                break;
            default:
                viewHolder = createChildViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the position, and a header is bound only when the
        // holder really is a GroupViewHolder.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case GroupViewHolder.VIEW_TYPE_GROUP:
                if (holder instanceof GroupViewHolder) {
                    bindGroupViewHolder((GroupViewHolder) holder, position);
                }
                break;
            case 1:
                bindChildViewHolder(holder, position);
                break;
            default:
                break;
        }

    }
}
