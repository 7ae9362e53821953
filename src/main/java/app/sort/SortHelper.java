/*
 * Holds one shared SortableComparator for ordering Sortable items.
 */
package app.sort;

public final class SortHelper {

    public static final SortableComparator COMPARATOR = new SortableComparator();
}
