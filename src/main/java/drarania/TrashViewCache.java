/*
 * Holds trash groups keyed by a long type in a concurrent map and serializes them by hand.
 * writeExternal writes the entry count and then each key with its group, and readExternal reads
 * that layout back, dropping two keys. putTrash fills any such map by creating a group for a type
 * on first use. clearTrashes removes groups by subtype and maps two subtypes to other keys.
 * Subclasses supply the view type, size updates and how single trashes are added.
 */
package drarania;

import androidx.annotation.NonNull;

import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TrashViewCache implements Externalizable {
    public final ConcurrentHashMap<Long, TrashGroup> trashes = new ConcurrentHashMap<>();

    /**
     * A null map or trash logs an error and adds nothing. Otherwise the group for targetType is
     * created and stored if absent, and then it is given the trash.
     */
    public static void putTrash(@NonNull ConcurrentHashMap<Long, TrashGroup> map, @NonNull Trash trash, long targetType) {
        if (map == null || trash == null) {
            HwLog2.errorLog("TrashViewType", "trash view put info, but map or trash is null.");
            return;
        }
        TrashGroup trashGroup = map.get(targetType);
        if (trashGroup == null) {
            trashGroup = new TrashGroup(targetType, false);
            map.put(targetType, trashGroup);
        }
        trashGroup.addTrash(trash);
    }

    public long getSize() {
        return 0;
    }

    public void clearTrashes(@NonNull ArrayList<Long> groupSubTypeList) {
        for (Long subType : groupSubTypeList) {
            TrashGroup trashGroup = null;
            // types 16 and 2147483648 are stored under their combined keys
            if (subType.longValue() == 16L) {
                // Each combined key is the subtype plus 2048: 16 + 2048 = 2064. A subtype with no
                // stored group, including a duplicate that was already removed, just skips the
                // log.
                trashGroup = this.trashes.remove(Long.valueOf(2064L));
            } else if (subType.longValue() == 2147483648L) {
                trashGroup = this.trashes.remove(2147485696L);
            } else {
                trashGroup = this.trashes.remove(subType);
            }
            if (trashGroup != null) {
                HwLog2.infoMessages("TrashViewType", "clear trashes result:", trashGroup);
            }
        }
    }

    public abstract int getViewType();

    public abstract void updateTrashSize(long size);

    public abstract void addTrash(Trash trash);

    @Override
    public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
        long targetType;
        Object latestObj;
        int cacheSize = in.readInt();
        for (int i = 0; i < cacheSize; i++) {
            targetType = in.readLong();
            // Both values are read before the filter, so a skipped entry still consumes its slot
            // and the next key/object pair stays aligned.
            latestObj = in.readObject();
            // groups of type 1 and 32768 are not restored
            if ((targetType == 1 || targetType == 32768L) ? false : true) {
                // Objects that are not TrashGroup are dropped. A restored group overwrites any
                // group already stored under the same key.
                if (latestObj instanceof TrashGroup) {
                    this.trashes.put(Long.valueOf(targetType), (TrashGroup) latestObj);
                }
            }
        }
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput out) throws IOException {
        out.writeInt(this.trashes.size());
        Iterator it = this.trashes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, TrashGroup> entry = (Map.Entry) it.next();
            out.writeLong(entry.getKey().longValue());
            out.writeObject(entry.getValue());
        }
    }
}
