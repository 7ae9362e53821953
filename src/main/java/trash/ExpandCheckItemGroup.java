/*
 * A group that caches its check and size totals in public fields during refresh and answers the
 * count and size getters from those fields instead of walking its children. The fields start at
 * zero or false and are recomputed only in refresh(), so refresh must run before the getters are
 * meaningful. Children that are still cleaned after their own refresh are left out of every total.
 */
package trash;

import java.util.List;

import app.log.HwLog2;

public final class ExpandCheckItemGroup extends ExpandItemGroup {
    public boolean allChecked;
    public int itemCount;
    public int checkedCount;
    public long checkedSize;
    public long totalSize;

    /**
     * 这个更新的逻辑和计算相对会复杂一点，注意注意再注意
     * 有没有都选中了，选中几个，选中的总大小，一共有几个，总大小
     */
    @Override
    public final void refresh() {
        // Totals are reset first so the early return below reports zeros rather than stale values;
        // allChecked keeps its earlier value on that path.
        checkedCount = 0;
        checkedSize = 0;
        totalSize = 0;
        itemCount = 0;

        if (cleaned || children.isEmpty()) {
            return;
        }

        int select = 0;
        int total = 0;
        for (TrashItem child : children) {
            // Each child refreshes first so its cleaned flag and sizes are current before it is
            // counted.
            child.refresh();
            if (child.cleaned) {
                HwLog2.infoLog("ExpandCheckItemGroup", "trash item is cleaned");
                continue;
            }
            total++;
            if (child.isChecked()) {
                select++;
                // Both totals add getTotalSize. Example: children of 100 (checked), 50 (unchecked)
                // and one cleaned give itemCount 2, checkedCount 1, checkedSize 100, totalSize
                // 150, allChecked false.
                checkedSize += child.getTotalSize();
            }
            totalSize += child.getTotalSize();
        }

        checkedCount = select;
        itemCount = total;
        // If every child was cleaned, 0 equals 0, so allChecked becomes true as the group is
        // marked cleaned.
        allChecked = checkedCount == itemCount;
        if (itemCount == 0) {
            cleaned = true;
        }
    }

    @Override
    public final long getSelectedSize() {
        return this.checkedSize;
    }

    @Override
    public final int getCheckedCount() {
        return checkedCount;
    }

    @Override
    public final boolean isChecked() {
        return this.allChecked;
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final long getTotalSize() {
        return totalSize;
    }

    public ExpandCheckItemGroup(long type, String name, List<TrashItem> items) {
        super(type, name, items);
    }

}
