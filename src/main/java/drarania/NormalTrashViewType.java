/*
 * Collects normal trash items, grouped by type, for view type 16, the type TrashManager maps to
 * this class. addTrash files each item into a per-type group and keeps a running total.
 * updateTrashSize recalculates each fully masked group once, and getSize sums the groups.
 */
package drarania;

import android.util.ArraySet;

import androidx.annotation.NonNull;

import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;

public final class NormalTrashViewType extends TrashViewCache {
    public ArraySet trashIds = new ArraySet();
    /**
     * Sum of getSize of every item added, taken at add time. getSize below does not use it, but it
     * is persisted with the view.
     */
    public long totalSize = 0L;

    @Override
    public final int getViewType() {
        return 16;
    }

    @Override
    public final void updateTrashSize(long typeMask) {
        for (TrashGroup trashGroup : this.trashes.values()) {
            long type = trashGroup.getType();
            // Every type bit must be in typeMask, and a type already in trashIds is skipped. This
            // class never removes ids, so each group is recalculated at most once.
            if (!this.trashIds.contains(Long.valueOf(type)) && (typeMask & type) == type) {
                trashGroup.recalculate();
                this.trashIds.add(Long.valueOf(type));
            }
        }
    }

    @Override
    public final void addTrash(Trash trash) {
        // Only normal items are kept; null and other items are logged and dropped.
        if (trash == null || !trash.isNormal()) {
            HwLog2.infoLog("NormalTrashViewType", "trash normal null");
            return;
        }
        long type = trash.getType();
        TrashGroup trashGroup = this.trashes.get(type);
        if (trashGroup == null) {
            trashGroup = new TrashGroup(type, true);
            this.trashes.putIfAbsent(Long.valueOf(type), trashGroup);
        }
        trashGroup.addChild(trash);
        this.totalSize = trash.getSize() + this.totalSize;
    }

    @Override
    public final long getSize() {
        long total = 0;
        for (TrashGroup trashGroup : this.trashes.values()) {
            // Computed from the groups on each call, with null groups counting as zero.
            total += trashGroup == null ? 0 : trashGroup.getSizeFor(false);
        }
        return total;
    }

    @Override
    public final void readExternal(@NonNull ObjectInput objectInput) throws IOException, ClassNotFoundException {
        super.readExternal(objectInput);
        // Order must match writeExternal: inherited state, totalSize, id count, ids. Ids are added
        // to the current set.
        this.totalSize = objectInput.readLong();
        int readInt = objectInput.readInt();
        for (int i = 0; i < readInt; i++) {
            this.trashIds.add(Long.valueOf(objectInput.readLong()));
        }
    }

    @Override
    public final void writeExternal(@NonNull ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);
        objectOutput.writeLong(this.totalSize);
        objectOutput.writeInt(this.trashIds.size());
        Iterator it = this.trashIds.iterator();
        while (it.hasNext()) {
            objectOutput.writeLong(((Long) it.next()).longValue());
        }
    }
}
