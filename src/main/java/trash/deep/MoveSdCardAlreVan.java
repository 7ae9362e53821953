/*
 * Category for trash type 4194304 that stores that single group once the scan's finish mask
 * contains the bit. Unlike checkSingleTrash, it clears the list only on a finished result, so
 * earlier entries survive an unfinished check. sumTrashSize totals the getSortOrder values of the
 * entries.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.event.ScanResult2;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.Iterator;

public final class MoveSdCardAlreVan extends AlreVanBase {
    public MoveSdCardAlreVan() {
    }

    @Override
    public final int getLevel() {
        return 16;
    }

    @Override
    public final String getTitle() {
        return "MoveSDCardAlreVan";
    }

    @Override
    public final long getTrashType() {
        return 4194304;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        HwLog2.infoLog("MoveSDCardAlreVan", "onCheckFinished start");
        long finishType = scanResult.getFinishType();
        String title = getTitle();
        if (super.isScanFinished(scanResult, finishType, 4194304L)) {
            // Clearing only here keeps the previous entries while the scan is not yet finished.
            this.trashItems.clear();
            TrashGroup trashGroup = scanResult.getTrashGroup(4194304L);
            if (trashGroup != null) {
                this.trashItems.add(trashGroup);
            }
            HwLog2.infoLog(title, LogUtil.newBuilder("checkSingleTrashFinished is finished, item:").append(title).toString());
            this.checkFinished = true;
            return true;
        }
        return this.checkFinished;
    }

    public final int sumTrashSize() {
        // An empty list gives 0 without iterating; otherwise each entry must be a Trash, or the
        // cast fails.
        if (this.trashItems.isEmpty()) {
            return 0;
        }
        int total = 0;
        Iterator it = this.trashItems.iterator();
        while (it.hasNext()) {
            total += ((Trash) it.next()).getSortOrder();
        }
        return total;
    }
}
