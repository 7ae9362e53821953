/*
 * Category at level 5 for trash type 2 that is filled with that single group through
 * checkSingleTrash.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.event.ScanResult2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

public final class UnusedAppAlreVan extends AlreVanBase {
    public UnusedAppAlreVan() {
    }

    @Override
    public final int getLevel() {
        return 5;
    }

    @Override
    public final String getTitle() {
        return "UnusedAppAlreVan";
    }

    @Override
    public final long getTrashType() {
        return 2;
    }

    /**
     * Returns the first entry's getSortOrder only when that entry is a TrashGroup; an empty or
     * null list, or a plain first entry, gives 0.
     */
    public final int getFirstTrashSize() {
        if (BrainUtils.isNullOrEmpty(this.trashItems)) {
            return 0;
        }
        Trash firstTrash = (Trash) this.trashItems.get(0);
        if (firstTrash instanceof TrashGroup) {
            return firstTrash.getSortOrder();
        }
        return 0;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        return super.checkSingleTrash(scanResult);
    }
}
