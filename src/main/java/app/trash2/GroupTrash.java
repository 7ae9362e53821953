/*
 * A group entry that holds child trash items along with its own name, totals, count, flags and a
 * copy of its selection. Its reported size is the stored totalSize, not a sum over the children.
 * It counts as a group but is neither groupable nor normal. Serialization appends these fields
 * after TrashGroup's, then writes the children as a null flag, a count and each child object.
 */
package app.trash2;

import objectcache.ObjectInputs;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * 分组垃圾
 *
 */
public final class GroupTrash extends TrashGroup {

    public String name = "";
    public long totalSize = 0L;
    public int itemCount = 0;

    public ArrayList<Trash> children;
    public boolean groupSelected = false;
    public int flags = 0;
    public long fileSize = 0L;

    public GroupTrash() {
        // Passes 536870912 and true to TrashGroup; the children list starts empty with room for 8
        // entries.
        super(536870912L, true);
        children = new ArrayList<>(8);
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public boolean hasChildren() {
        return children.size() >= 1;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        GroupTrash object = (GroupTrash) super.clone();
        // The copy gets its own list holding the same child objects. Adding or removing children
        // on one group leaves the other's list unchanged, while the children themselves stay
        // shared.
        object.children = children == null ? null : new ArrayList<>(children);
        return object;
    }

    @Override
    public long getSizeFor(boolean deleted) {
        // Returns 0 when this group's deleted flag differs from the requested state, e.g. a
        // deleted group asked for its non-deleted size. Otherwise it defers to the base, which
        // ends at getSize and so at totalSize.
        if (this.deleted ^ deleted) {
            return 0;
        }

        return super.getSizeFor(deleted);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isNormal() {
        return false;
    }


    @Override
    public long getSize() {
        return this.totalSize;
    }

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        this.name = ObjectInputs.readString(in);
        this.groupSelected = in.readByte() != 0;
        this.totalSize = in.readLong();
        this.itemCount = in.readInt();
        this.fileSize = in.readLong();
        this.flags = in.readInt();

        // Any failure while reading children is passed on to the caller.
        try {
            ArrayList children = null;
            // A true flag means children was null when written, so the field is set to null, not
            // to an empty list.
            if (in.readBoolean()) {
                children = null;
            } else {
                children = new ArrayList<>();
            }

            if (children != null) {
                int sz = in.readInt();
                for (int idx = 0; idx < sz; ++idx) {
                    // Each child comes from readObject and is added to the raw list without a type
                    // check.
                    children.add(in.readObject());
                }
            }
            this.children = children;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.groupSelected = selected;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public boolean isGroupable() {
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        out.writeObject(this.name);
        out.writeByte(groupSelected ? (byte) 1 : 0);
        out.writeLong(this.totalSize);
        out.writeInt(this.itemCount);
        out.writeLong(this.fileSize);
        out.writeInt(this.flags);
        // same layout as readExternal: null flag, then size and elements
        out.writeBoolean(this.children == null);
        if (this.children != null) {
            out.writeInt(this.children.size());
            for (Object child : this.children) {
                out.writeObject(child);
            }
        }
    }


}
