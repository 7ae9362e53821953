/*
 * Shared logic for categories that collect Trash entries from a finished scan. isScanFinished
 * reads the finish bitmask to decide whether all of a category's types are done. When they are,
 * checkSingleTrash refills trashItems with one group, and getTotalSize sums the collected entries.
 * checkFinished stays true once set, so later unfinished results still report ready.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.event.ScanConfig;
import app.event.ScanResult2;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AlreVanBase extends AlreVan {
    public static final boolean DEBUG = HwLog2.infoEnabled;
    @NonNull
    public final ArrayList trashItems = new ArrayList();

    @Override
    public long getTotalSize() {
        long totalSize = 0;
        Iterator it = this.trashItems.iterator();
        while (it.hasNext()) {
            Trash trash = (Trash) it.next();
            if (!trash.isDeleted()) {
                // Deleted entries are skipped, so the total shrinks as items are cleaned.
                totalSize += trash.getSizeFor(false);
            }
        }
        return totalSize;
    }

    public abstract long getTrashType();

    public final boolean isScanFinished(ScanResult2 scanResult, long finishType, long trashType) {
        boolean finished = false;
        if (scanResult == null) {
            HwLog2.errorLog(getTitle(), "check if scanned end but handler is null.");
            return false;
        }
        ScanConfig scanConfig = scanResult.scanConfig;
        // Flag 256 on the scan config short-circuits the check and reports finished regardless of
        // the bitmask.
        if (scanConfig == null ? false : scanConfig.hasFlag(256)) {
            return true;
        }
        // Every bit of trashType must be set: with trashType 2099200 (2048|2097152) and finishType
        // 2048 the mask gives 2048, not 2099200, so the scan counts as not finished.
        if ((finishType & trashType) == trashType) {
            finished = true;
        }
        return finished;
    }

    public final boolean checkSingleTrash(@NonNull ScanResult2 scanResult) {
        boolean result = true;
        // Cleared up front, so an unfinished check leaves the list empty while still returning the
        // earlier checkFinished value.
        this.trashItems.clear();
        long scanFinishType = scanResult.getFinishType();
        long trashType = getTrashType();
        if (isScanFinished(scanResult, scanFinishType, trashType)) {
            TrashGroup trashGroup = scanResult.getTrashGroup(trashType);
            if (trashGroup != null) {
                this.trashItems.add(trashGroup);
            }
            if (DEBUG) {
                HwLog2.infoLog(getTitle(), LogUtil.newBuilder("checkSingleTrashFinished is finished, item:").append(getTitle()).toString());
            }
            this.checkFinished = true;
        } else {
            result = this.checkFinished;
        }
        return result;
    }
}
