/*
 * Pairs a group item with its children and an expanded flag for a list that shows the children
 * only while the group is expanded.
 */
package app.power2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ExpandableGroup<G, C> {
    public List<? extends C> children;
    public boolean expanded;
    public final G parent;

    public ExpandableGroup(G groupItem, boolean expanded, ArrayList childList) {
        Intrinsics.checkNotNullParameter(childList, "childList");
        this.parent = groupItem;
        this.expanded = expanded;
        this.children = childList;
    }

    /**
     * Counts the group row plus its children when expanded, so 3 children give 4, and a collapsed
     * group gives 1.
     */
    public final int getVisibleCount() {
        return this.expanded ? this.children.size() + 1 : 1;
    }
}
