/*
 * Sortable items expose their sort keys, in priority order, through values().
 */
package app.sort;

public interface Sortable extends SortItem {

    Object[] values();
}
