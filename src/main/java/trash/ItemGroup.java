/*
 * The base for rows that group other trash items. It stores a display name and a type code,
 * returns them through final getters, and supplies defaults for a group with no children: an empty
 * iterator and zero sizes and counts. The size text is formatted from getSize(false), so a
 * subclass that overrides getSize changes the label too. A group's state is fixed at 0, and no
 * group needs privilege.
 */
package trash;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import format.SizeFormatter;

public abstract class ItemGroup extends TrashItem implements Iterable<TrashItem> {
    public boolean expanded = false;
    public String name;
    public long typeCode;

    public abstract ArrayList<TrashItem> getChildren();

    public TrashItem getChild(int index) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    /**
     * A group with no children has nothing to expand; its row shows neither count nor checkbox.
     */
    public boolean inhibitExpanding() {
        return getChildCount() == 0;
    }

    /**
     * -1 marks a group that does not sum its children's selections; ExpandItemGroup overrides this
     * with a real sum.
     */
    public long sumSelectedSize() {
        return -1L;
    }

    @Override
    public final int getState() {
        // Fixed at 0, so a group never takes the 3, 4 or 5 states that TrashItem.getState
        // computes.
        return 0;
    }

    @Override
    public int getCheckedCount() {
        return 0;
    }

    @Override
    public final String getSizeText(Context context) {
        return SizeFormatter.formatSize(getSize(false));
    }

    public boolean isEmpty() {
        // A subclass that keeps the base getChildCount reports true here; ExpandItemGroup
        // overrides this with a test on its own list.
        return this.getChildCount() >= 0;
    }

    @NonNull
    @Override
    public Iterator<TrashItem> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public long getTotalSize() {
        return 0L;
    }

    @Override
    public long getSize(boolean onlyEnabled) {
        return 0L;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final long getTrashType() {
        return this.typeCode;
    }

    @Override
    public final boolean needsPrivilege() {
        return false;
    }
}
