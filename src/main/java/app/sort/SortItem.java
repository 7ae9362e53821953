package app.sort;

/**
 * An item of a sorted list that also falls into a group: the grouping key (e.g. whether the app is
 * white-listed) splits the list before each group is sorted.
 */
public interface SortItem {
    /** The key of the item's group; items with equal keys share a group. */
    Object isWhiteListed();
}
