/*
 * Collects scan results into per-view-type caches held in trashViews. initViewTypes, run from the
 * list constructor or applyBatch, creates or clears the caches whose view type bits are all
 * present in the records' flags. onItemUpdate passes each qualifying item to dispatchTrash, which
 * adds it to every cache and reports non-zero cache sizes to the bound listener. writeCount
 * triggers size recalculation, the getResult methods read the caches, and the external methods
 * persist caches with their view type keys. Both bindListener and readState must run first, or
 * updates are dropped.
 */
package drarania;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.event.ScanParams;
import app.event.ScanResultSource;
import app.event.TaskListener;
import app.event.TrashScanner;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import space.cleaner.FileRecord;
import space.cleaner.SpaceConst;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrashManager implements ScanResultSource {
    private static final long serialVersionUID = -6901292723137912188L;
    public TaskListener listener;
    public TrashScanner taskCallback;
    /**
     * View type to its cache: 16 maps to a normal view, 256 to a deep view, and any other type to
     * a simple view. Filled by initViewTypes or readExternal.
     */
    public SparseArray<TrashViewCache> trashViews = new SparseArray<>();
    /**
     * Tag passed with each onItemAdded report; writeName sets it.
     */
    public String sourceTag = "";

    public TrashManager() {
    }

    public TrashManager(ArrayList arrayList) {
        initViewTypes(arrayList);
    }

    @Override
    public final void applyBatch(@NonNull ArrayList arrayList, @NonNull ScanParams scanParams) {
        // scanParams is ignored.
        initViewTypes(arrayList);
    }

    @Override
    public final void bindListener(ScanParams scanParams, @NonNull TaskListener.CompositeListener compositeListener) {
        // scanParams is ignored. The listener set here is what lets dispatchTrash add anything.
        this.listener = compositeListener;
    }

    public final void initViewTypes(@NonNull ArrayList arrayList) {
        // typeFlags becomes the OR of all records' flags and pathList the union of their path
        // lists. Null records are skipped.
        int typeFlags = 0;
        ArrayList pathList = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            FileRecord fileRecord = (FileRecord) it.next();
            if (fileRecord != null) {
                typeFlags = fileRecord.getTypeFlags() | typeFlags;
                pathList.addAll(fileRecord.getPathList());
            }
        }
        Iterator<Integer> typeIterator = SpaceConst.types.iterator();
        while (typeIterator.hasNext()) {
            int viewType = typeIterator.next().intValue();
            // A view type qualifies only if all its bits are in typeFlags. Flags 16 and 256 give
            // 272, so view types 16 and 256 qualify and 1 does not.
            if (viewType == (viewType & typeFlags)) {
                TrashViewCache trashViewCache = this.trashViews.get(viewType);
                // New caches start empty. An existing cache is cleared with the collected paths
                // instead, so repeated batches reuse it; the deep view casts these entries to
                // Long.
                if (trashViewCache == null) {
                    this.trashViews.put(viewType, viewType == 16 ? new NormalTrashViewType() : viewType == 256 ? new DeepTrashViewType() : new SimpleTrashViewType());
                } else {
                    trashViewCache.clearTrashes(pathList);
                }
            }
        }
    }

    public final void dispatchTrash(Trash trash) {
        // Without a listener nothing is added to any cache, so items arriving before bindListener
        // are lost.
        if (this.listener == null) {
            HwLog2.errorLog("TrashManager", "the listener is null, so return");
            return;
        }
        int size = this.trashViews.size();
        for (int i = 0; i < size; i++) {
            TrashViewCache viewCache = this.trashViews.valueAt(i);
            if (viewCache != null) {
                viewCache.addTrash(trash);
                // The reported value is the cache's whole size after the add, not the item's size.
                // Caches still at zero are not reported.
                long viewSize = viewCache.getSize();
                if (viewSize > 0) {
                    this.listener.onItemAdded(viewCache.getViewType(), this.sourceTag, viewSize);
                }
            }
        }
    }

    @Override
    public final void writeCount(FileRecord fileRecord, long typeMask) {
        // fileRecord is ignored; every cache recalculates the groups matching typeMask.
        int size = this.trashViews.size();
        for (int i = 0; i < size; i++) {
            TrashViewCache viewCache = this.trashViews.valueAt(i);
            if (viewCache != null) {
                viewCache.updateTrashSize(typeMask);
            }
        }
    }

    @Override
    public void onItemUpdate(FileRecord fileRecord, Trash trash) {
        // Only a non-null item with children is handled, and only after readState has set
        // taskCallback. Other items are ignored without a log line.
        if ((trash != null && trash.hasChildren() ? 0 : 1) == 0 && this.taskCallback != null) {
            trash.getSize();
            long type = trash.getType();
            // An item whose type shares a bit with the scanner's trash type is logged and dropped.
            if ((this.taskCallback.getTrashType() & type) != 0) {
                HwLog2.errorLog("TrashManager", "Trash task is complete, but still trash upadate!!!! trashType:" + type);
                return;
            }
            dispatchTrash(trash);
        }
    }

    @Override
    public void readExternal(@NonNull ObjectInput objectInput) throws IOException, ClassNotFoundException {
        // Reads the count, then (view type, cache) pairs in writeExternal's order, skipping
        // non-cache objects. listener, taskCallback and sourceTag are not part of the stream.
        int readInt = objectInput.readInt();
        for (int i = 0; i < readInt; i++) {
            int viewType = objectInput.readInt();
            Object viewCache = objectInput.readObject();
            if (viewCache instanceof TrashViewCache) {
                this.trashViews.put(viewType, (TrashViewCache) viewCache);
            }
        }
    }

    @Override
    public Map<String, List<Trash>> getResultsByName() {
        // Always a new empty map.
        return new HashMap(0);
    }

    @Override
    public final TrashGroup getResult(int viewType, long type) {
        // Null when the view type has no cache or the cache has no group for the type.
        TrashViewCache trashViewCache = this.trashViews.get(viewType);
        if (trashViewCache != null) {
            return trashViewCache.trashes.get(Long.valueOf(type));
        }
        return null;
    }

    @Override
    public final void readState(TrashScanner trashScanner) {
        this.taskCallback = trashScanner;
    }

    @Override
    public void writeExternal(@NonNull ObjectOutput objectOutput) throws IOException {
        int size = this.trashViews.size();
        objectOutput.writeInt(size);
        for (int i = 0; i < size; i++) {
            objectOutput.writeInt(this.trashViews.keyAt(i));
            objectOutput.writeObject(this.trashViews.valueAt(i));
        }
    }

    @Override
    public final void writeName(FileRecord fileRecord, String sourceTag) {
        // fileRecord is ignored. The tag applies to all later reports until it is changed.
        this.sourceTag = sourceTag;
    }

    @Override
    public final Map<Long, TrashGroup> getResultsByType(int viewType) {
        TrashViewCache trashViewCache = this.trashViews.get(viewType);
        if (trashViewCache != null) {
            // A snapshot that cannot be modified and does not show later changes to the cache. A
            // view type with no cache yields an empty, modifiable map.
            return Collections.unmodifiableMap(new HashMap(trashViewCache.trashes));
        }
        return new HashMap(0);
    }
}
