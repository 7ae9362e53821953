/*
 * Category for the recycle bin type 268435456. Once the scan is fully done, it lists the bin's
 * entries together with each suggested trash from the scan. getTotalSize sums non-deleted entries
 * but leaves out unselected ones of type 4, logging each unselected entry it meets. The list is
 * refreshed only when the normal scan has also finished.
 */
package trash.deep;

import app.event.ScanResult2;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecycleBinAlreVan extends AlreVanBase {
    public RecycleBinAlreVan() {
    }

    @Override
    public final int getLevel() {
        return 15;
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final long getTrashType() {
        return 268435456;
    }

    @Override
    public final long getTotalSize() {
        long totalSize = 0;
        Iterator it = this.trashItems.iterator();
        while (it.hasNext()) {
            Trash trash = (Trash) it.next();
            if (!trash.isDeleted()) {
                long current = trash.getSizeFor(false);
                // Logged for every unselected entry, including those that are still counted.
                if (!trash.isSelected()) {
                    HwLog2.warnLog("RecycleBinAlreVan", LogUtil.newBuilder("unselected trash type: ").append(trash.getType()).append(", size: ").append(current).toString());
                }
                // For example, an unselected type-4 entry of 300 bytes is logged and skipped,
                // while an unselected type-8 entry of 300 bytes is logged and added.
                if (!trash.isSelected() && trash.getType() == 4) {
                    continue;
                }
                totalSize += current;
            }
        }
        return totalSize;
    }

    @Override
    public final boolean onCheckFinished(ScanResult2 scanResult) {
        boolean finished = true;
        long finishType = scanResult.getFinishType();
        // 268437504 is 268435456|2048, so both bits must be present in the finish mask.
        if (super.isScanFinished(scanResult, finishType, 268437504)) {
            // While the normal scan is still running, the earlier flag is returned and the list is
            // left as it is.
            if (!scanResult.isNormalScanFinished()) {
                HwLog2.infoLog("RecycleBinAlreVan", "normal scan is not finished!");
                finished = this.checkFinished;
            } else {
                this.trashItems.clear();
                TrashGroup trashGroup = scanResult.getTrashGroup(268435456);
                if (trashGroup != null) {
                    ArrayList arrayList = this.trashItems;
                    List trashList = trashGroup.getTrashList();
                    arrayList.addAll(trashList);
                }
                // The groups that quick clean deletes are added as well, so the total is what it frees.
                this.trashItems.addAll(scanResult.getSuggestedTrashes().values());
                this.checkFinished = true;
            }
        } else {
            finished = this.checkFinished;
        }
        return finished;
    }
}
