/*
 * Keeps every non-null trash item for view type 1, grouped by its own type through the inherited
 * putTrash. TrashManager also uses this class for any view type other than 16 and 256.
 * updateTrashSize recalculates each group whose type bits are all in the mask, once per type,
 * since ids are never removed here. The recorded ids are persisted after the inherited state.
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

public final class SimpleTrashViewType extends TrashViewCache {
    public ArraySet trashIds = new ArraySet();

    @Override
    public final int getViewType() {
        return 1;
    }

    @Override
    public final void updateTrashSize(long typeMask) {
        for (TrashGroup trashGroup : this.trashes.values()) {
            long type = trashGroup.getType();
            if (!this.trashIds.contains(Long.valueOf(type)) && (typeMask & type) == type) {
                trashGroup.recalculate();
                this.trashIds.add(Long.valueOf(type));
            }
        }
    }

    @Override
    public final void addTrash(Trash trash) {
        if (trash == null) {
            HwLog2.errorLog("SimpleTrashViewType", "simple trash put info, but trash is null.");
        } else {
            TrashViewCache.putTrash(this.trashes, trash, trash.getType());
        }
    }

    @Override
    public final void readExternal(@NonNull ObjectInput objectInput) throws IOException, ClassNotFoundException {
        super.readExternal(objectInput);
        // Reads the id count and then the ids, in the order writeExternal writes them, adding them
        // to the current set.
        int readInt = objectInput.readInt();
        for (int i = 0; i < readInt; i++) {
            this.trashIds.add(Long.valueOf(objectInput.readLong()));
        }
    }

    @Override
    public final void writeExternal(@NonNull ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);
        objectOutput.writeInt(this.trashIds.size());
        Iterator it = this.trashIds.iterator();
        while (it.hasNext()) {
            objectOutput.writeLong(((Long) it.next()).longValue());
        }
    }
}
