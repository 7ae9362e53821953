/*
 * Holds the layout of one grid cell. GridItemSize carries the start index and the row, column and
 * span sizes. GridItemState copies those four values and adds the item's position, its expanded
 * flag and a mutable expandedCount.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.grid;

import androidx.annotation.NonNull;

public final class GridItemState {
    public final int position;
    public final int startIndex;
    public final int rowSpan;
    public final int columnSpan;
    public final int spanSize;

    public final boolean expanded;
    /**
     * This is the only non-final field. The constructor seeds it from the column argument, and
     * callers may change it later.
     */
    public int expandedCount;

    public GridItemState(@NonNull GridItemSize size, int column, int position, boolean expanded) {
        this.startIndex = size.startIndex;
        this.rowSpan = size.rowSpan;
        this.columnSpan = size.columnSpan;
        this.spanSize = size.spanSize;
        this.expandedCount = column;
        this.position = position;
        this.expanded = expanded;
    }

    public static final class GridItemSize {
        public final int startIndex;
        public final int rowSpan;
        public final int columnSpan;
        public final int spanSize;

        /**
         * The arguments run startIndex, columnSpan, rowSpan, spanSize, with columnSpan before
         * rowSpan unlike the field order, so swapping them at a call site silently transposes the
         * cell.
         */
        public GridItemSize(int startIndex, int columnSpan, int rowSpan, int spanSize) {
            this.startIndex = startIndex;
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
            this.spanSize = spanSize;
        }
    }
}
