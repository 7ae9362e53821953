package app.trash2;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * A trash of one type that holds other trashes: a scan result category, an app's cache or a
 * folder. Its size is the sum of its undeleted children, kept up to date by addChild and
 * recalculate.
 */
public class TrashGroup extends Trash.BaseTrash implements Cloneable, Iterable<Trash> {
    private static final long serialVersionUID = 6253021839011094582L;

    public long type;
    public List<Trash> children = new ArrayList<>();
    public long size;

    public TrashGroup() {
    }

    public TrashGroup(long type, boolean selected) {
        this.type = type;
        this.selected = selected;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public long getType() {
        return this.type;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public boolean isGroupable() {
        return false;
    }

    @Override
    public String getName() {
        return TrashTypeTitles.getTypeTitle(this.type);
    }

    @Override
    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    @Override
    public void refresh() {
        for (Trash trash : new ArrayList<>(this.children)) {
            trash.refresh();
        }
        recalculate();
    }

    /**
     * Ends the photo analysis of this group (the HiVision scan's message 3): the children are read
     * again and the size summed anew.
     */
    public void finishAnalysis() {
        refresh();
    }

    /**
     * Deletes the selected children; the group counts as deleted once none is left.
     */
    @Override
    public boolean delete(Context cxt) {
        boolean all = true;
        for (Trash trash : new ArrayList<>(this.children)) {
            if (trash.isDeleted() || !trash.isSelected()) {
                continue;
            }
            if (!trash.delete(cxt)) {
                all = false;
            }
        }
        recalculate();
        if (getActiveChildren().isEmpty()) {
            markDeleted();
        }
        return all;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        for (Trash trash : this.children) {
            trash.setSelected(selected);
        }
    }

    @Override
    public long getSelectedSize() {
        long sum = 0L;
        for (Trash trash : new ArrayList<>(this.children)) {
            if (!trash.isDeleted()) {
                sum += trash.getSelectedSize();
            }
        }
        return sum;
    }

    @Override
    public long getSizeFor(boolean deleted) {
        long sum = 0L;
        for (Trash trash : new ArrayList<>(this.children)) {
            sum += trash.getSizeFor(deleted);
        }
        return sum;
    }

    @Override
    public List<String> getFilePaths() {
        List<String> paths = new ArrayList<>();
        for (Trash trash : this.children) {
            paths.addAll(trash.getFilePaths());
        }
        return paths;
    }

    public List<Trash> getChildren() {
        return this.children;
    }

    public List<Trash> getTrashList() {
        return this.children;
    }

    public List<Trash> getTrashes() {
        return this.children;
    }

    /**
     * Walks a copy of the children, so a child may be added or removed meanwhile.
     */
    @Override
    public Iterator<Trash> iterator() {
        return new ArrayList<>(this.children).iterator();
    }

    /**
     * The children that are not deleted.
     */
    public List<Trash> getActiveChildren() {
        LinkedList<Trash> active = new LinkedList<>();
        for (Trash trash : new ArrayList<>(this.children)) {
            if (trash != null && !trash.isDeleted()) {
                active.add(trash);
            }
        }
        return active;
    }

    /**
     * The children that are selected and not deleted.
     */
    public List<Trash> getSelectedList() {
        List<Trash> list = new ArrayList<>();
        for (Trash trash : getActiveChildren()) {
            if (trash.isSelected()) {
                list.add(trash);
            }
        }
        return list;
    }

    /**
     * The live items: a folder (FolderTrashGroup) counts the photos it holds.
     */
    public int getCount() {
        int count = 0;
        for (Trash trash : getActiveChildren()) {
            count += trash instanceof FolderTrashGroup ? ((FolderTrashGroup) trash).getCount() : 1;
        }
        return count;
    }

    /** A group's item count: the number of its live children, as the lists and cards count it. */
    @Override
    public int getSortOrder() {
        return getCount();
    }

    public int getTrashCount() {
        return getCount();
    }

    public long getTrashSize() {
        return getSize();
    }

    /**
     * The first child that is itself a group, or null.
     */
    public TrashGroup getSubGroup() {
        for (Trash trash : this.children) {
            if (trash instanceof TrashGroup) {
                return (TrashGroup) trash;
            }
        }
        return null;
    }

    public void addChild(Trash trash) {
        if (trash == null) {
            return;
        }
        this.children.add(trash);
        if (!trash.isDeleted()) {
            this.size += trash.getSize();
        }
    }

    /**
     * Adds what a scan found (TrashViewCache.putTrash). A photo (RecentFileTrash) goes into the
     * folder group of its album, its parent folder, made on the album's first photo.
     */
    public void addTrash(Trash trash) {
        if (!(trash instanceof RecentFileTrash)) {
            addChild(trash);
            return;
        }
        RecentFileTrash photo = (RecentFileTrash) trash;
        String folderPath = new File(photo.path).getParent();
        for (Trash child : this.children) {
            if (child instanceof FolderTrashGroup && Objects.equals(((FolderTrashGroup) child).folderPath, folderPath)) {
                ((FolderTrashGroup) child).addChild(photo);
                this.size += photo.getSize();
                return;
            }
        }
        FolderTrashGroup folder = new FolderTrashGroup(this.type, this.selected, folderPath, photo.state);
        folder.addChild(photo);
        addChild(folder);
    }

    /**
     * Sums the sizes of the undeleted children again, a folder's (FolderTrashGroup) first.
     */
    public void recalculate() {
        long sum = 0L;
        for (Trash trash : new ArrayList<>(this.children)) {
            if (trash instanceof FolderTrashGroup) {
                ((FolderTrashGroup) trash).recalculate();
            }
            if (trash != null && !trash.isDeleted()) {
                sum += trash.getSize();
            }
        }
        this.size = sum;
    }

    /**
     * A new group of the same type and selection over the same children.
     */
    @NonNull
    public TrashGroup copy() {
        TrashGroup group = new TrashGroup(this.type, this.selected);
        group.children.addAll(this.children);
        group.recalculate();
        return group;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TrashGroup group = (TrashGroup) super.clone();
        group.children = new ArrayList<>(this.children);
        return group;
    }

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        this.type = in.readLong();
        this.size = in.readLong();
        int count = in.readInt();
        List<Trash> list = new ArrayList<>(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            list.add((Trash) in.readObject());
        }
        this.children = list;
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeLong(this.type);
        out.writeLong(this.size);
        List<Trash> list = new ArrayList<>(this.children);
        out.writeInt(list.size());
        for (Trash trash : list) {
            out.writeObject(trash);
        }
    }
}
