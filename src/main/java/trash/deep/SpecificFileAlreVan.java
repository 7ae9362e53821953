/*
 * Category covering three adjacent trash types whose bits together form 1835008 (0x1c0000). When
 * all three are finished, it walks the scan's group map and lists each non-deleted group whose
 * type shares a bit with that mask. Each decision is logged when DEBUG is set.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.event.ScanResult2;
import app.helper.LogBuilder;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.ArrayList;
import java.util.Map;

public final class SpecificFileAlreVan extends AlreVanBase {
    public static final int defaultValue = 0;

    @Override
    public final int getLevel() {
        return 9;
    }

    @Override
    public final String getTitle() {
        return "SpecificFileAlreVan";
    }

    @Override
    public final long getTrashType() {
        return 1835008;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        boolean finished = true;
        // Cleared before the check, so an unfinished result returns the old flag with an empty
        // list.
        this.trashItems.clear();
        long finishType = scanResult.getFinishType();
        if (DEBUG) {
            HwLog2.infoLog("SpecificFileAlreVan", LogBuilder.newBuilder("checkMultiTrashFinished, item:", "SpecificFileAlreVan", ", trashType:").append(Long.toBinaryString(1835008L)).append(",finishType:").append(Long.toBinaryString(finishType)).toString());
        }
        // 1835008 is 0x40000|0x80000|0x100000 and all three bits are required, so a mask holding
        // only 0x40000 is not finished.
        if (super.isScanFinished(scanResult, finishType, 1835008)) {
            Map<Long, TrashGroup> map = scanResult.getTrashGroupMap();
            // Iterates a copied key list rather than the live key set.
            for (Long type : BrainUtils.copyToArrayList(map.keySet())) {
                // only the trash types covered by this item
                if ((type & 0x1c0000L) == 0) {
                    // One shared bit is enough: type 0x40001 passes, while 0x20000 is skipped.
                    continue;
                }
                // A key may map to null, and such types are only logged.
                Trash specificTrash = map.get(type);
                if (specificTrash == null) {
                    if (DEBUG) {
                        HwLog2.infoLog("SpecificFileAlreVan", "checkMultiTrashFinished, trash is empty. Type:" + Long.toBinaryString(type.longValue()));
                    }
                } else if (!specificTrash.isDeleted()) {
                    this.trashItems.add(specificTrash);
                    if (DEBUG) {
                        HwLog2.infoLog("SpecificFileAlreVan", LogUtil.newBuilder("add trash, type:").append(Long.toBinaryString(type.longValue())).append(", size = ").append(specificTrash.getSizeFor(false)).toString());
                    }
                } else if (DEBUG) {
                    HwLog2.infoLog("SpecificFileAlreVan", "checkMultiTrashFinished, trash is cleaned. Type:" + Long.toBinaryString(type.longValue()));
                }
            }
            this.checkFinished = true;
        } else {
            finished = this.checkFinished;
        }
        return finished;
    }
}
