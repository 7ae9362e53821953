/*
 * Maps flat row positions onto groups of items, as used by a list that can expand. Each group
 * takes one header row. When its flag in collapsed is true, it also takes one row per item.
 * getExpandablePosition walks the groups in order, subtracting each group's span until the
 * remaining offset falls inside one.
 */
package expandable;

import androidx.annotation.NonNull;

import app.log.HwLog2;
import trash.ItemGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public final class ExpandableList {
    public List<ItemGroup> items;

    @NonNull
    public boolean[] collapsed;

    public ExpandableList(List<ItemGroup> list, boolean defaultState) {
        int length = 0;
        if (list == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = list;
            length = list.size();
        }
        // The flag array is sized once, from the list's size at construction. A null list gives an
        // empty list and a zero-length array. Groups past the array's end always span one row.
        this.collapsed = new boolean[length];
        Arrays.fill(this.collapsed, defaultState);
    }

    /**
     * Example with spans [3, 1]. Flat 0 is the header of group 0 (type 2). Flat 2 is below 3, so
     * it is child 1 of group 0 (type 1). Flat 3 leaves 0 after subtracting 3, so it is the header
     * of group 1. Flat 4 runs past every group and returns empty.
     */
    public final Optional<ExpandablePosition> getExpandablePosition(int flatPosition) {
        int lastFlatPosition = flatPosition;
        ExpandablePosition group;
        for (int i = 0; i < items.size(); ++i) {
            int spanCount = getSpanCount(i);
            if (lastFlatPosition == 0) {
                group = new ExpandablePosition();
                group.type = 2;
                group.groupPosition = i;
                group.childPosition = -1;
                group.flatPosition = flatPosition;

                return Optional.of(group);
            }

            if (lastFlatPosition < spanCount) {
                group = new ExpandablePosition();
                group.type = 1;
                group.groupPosition = i;
                group.childPosition = lastFlatPosition - 1;
                group.flatPosition = flatPosition;

                return Optional.of(group);
            }
            lastFlatPosition -= spanCount;
        }
        HwLog2.debugLog("ExpandableList", "get collapsed position, but position invalid");
        return Optional.empty();
    }

    public final ItemGroup getGroup(@NonNull ExpandablePosition expandablePosition) {
        int groupPosition = expandablePosition.groupPosition;
        if (0 <= groupPosition && groupPosition < this.items.size()) {
            return this.items.get(groupPosition);
        }
        // An index outside the list gives null instead of throwing.
        return null;
    }

    public final int getSpanCount(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < this.collapsed.length && this.collapsed[groupPosition]) {
            // A true flag for an index beyond items still counts as a header-only group.
            if (groupPosition >= this.items.size()) {
                return 1;
            }
            return items.get(groupPosition).getItemCount() + 1;
        }
        return 1;
    }
}
