/*
 * A group holding a list of child items and deriving its own state by walking them on each call.
 * Sizes and counts are sums over the children, the check state holds only if every child is
 * checked, and setChecked passes the value on to each child. The list is filled once in the
 * constructor and handed out directly by getChildren and iterator, so changes made through either
 * reach the group. refresh() refreshes every child and marks the group cleaned only when all of
 * them are cleaned.
 */
package trash;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.HwLog2;

public class ExpandItemGroup extends ItemGroup {
    @NonNull
    public final ArrayList<TrashItem> children;

    @Override
    public final TrashItem getChild(int index) {
        // Out-of-range indexes, negative ones included, throw IndexOutOfBoundsException.
        if (index >= 0 && index < children.size()) {
            return children.get(index);
        } else {
            throw new IndexOutOfBoundsException("index is not in range");
        }
    }

    @Override
    public final long sumSelectedSize() {
        long size = 0L;
        for (TrashItem child : children) {
            size += child.getSelectedSize();
        }
        return size;
    }

    @Override
    public final boolean isCheckable() {
        // Because the group reports itself as not checkable, TrashItem.createOpenParam leaves its
        // check state unset; toggle and setChecked still act on the children.
        return false;
    }

    @Override
    public final void toggle() {
        // isChecked is true only when every child is checked, so toggling a partly checked group
        // checks all of its children.
        setChecked(!isChecked());
    }

    @Override
    public int getCheckedCount() {
        int count = 0;
        for (TrashItem child : children) {
            if (child.isChecked()) {
                TrashItem item = child;
                // Only CommonTrashItem children with a non-deleted node are counted. Example: a
                // checked live item, a checked deleted item and a checked item of another type
                // give 1; the last one is only logged.
                if (item instanceof CommonTrashItem) {
                    if (!item.getNode().isDeleted()) {
                        count++;
                    }
                } else {
                    HwLog2.infoLog("ExpandItemGroup", "item can not convert to CommonTrashItem");
                }
            }
        }
        return count;
    }

    public ExpandItemGroup(long type, String name, @NonNull List<TrashItem> items) {
        children = new ArrayList<>();

        typeCode = type;
        this.name = name;

        for (TrashItem value : items) {
            // Null entries are dropped here, so later loops over children need no null checks.
            if (null != value) {
                children.add(value);
            }
        }
    }

    @Override
    public boolean isChecked() {
        // An empty group counts as checked, because the loop finds no unchecked child.
        for (TrashItem child : children) {
            if (!child.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return children.isEmpty();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (TrashItem child : children) {
            // Adds up each child's own item count, not the number of children; getChildCount gives
            // that number.
            count += child.getItemCount();
        }
        return count;
    }

    @Override
    public long getTotalSize() {
        long total = 0L;
        for (TrashItem child : children) {
            total += child.getTotalSize();
        }
        return total;
    }

    @Override
    public final long getSize(boolean onlyEnabled) {
        long size = 0L;
        for (TrashItem e : children) {
            // Passes false to every child whatever onlyEnabled is; for CommonTrashItem children
            // this yields their cached size.
            size += e.getSize(false);
        }
        return size;
    }

    @Override
    public void refresh() {
        // Once the group is cleaned, its children are no longer refreshed.
        if (cleaned) {
            return;
        }
        // The flag stays true for an empty list, so an empty group becomes cleaned on its first
        // refresh.
        boolean flag = true;
        for (TrashItem trashItem : children) {
            trashItem.refresh();
            if (!trashItem.cleaned) {
                flag = false;
            }
        }
        if (flag) {
            cleaned = true;
        }
    }

    @Override
    public final void setChecked(boolean checked) {
        for (TrashItem child : children) {
            child.setChecked(checked);
        }
    }

    @NonNull
    @Override
    public final Iterator<TrashItem> iterator() {
        return children.iterator();
    }

    @Override
    public final boolean isReadOnly() {
        for (TrashItem child : children) {
            if (!child.isReadOnly()) {
                return false;
            }
        }
        // Also true for an empty group.
        return true;
    }

    @Override
    public final ArrayList<TrashItem> getChildren() {
        return this.children;
    }

    @Override
    public final int getChildCount() {
        return children.size();
    }

    @Override
    public final Drawable getIcon() {
        return null;
    }
}
