/*
 * Category that waits for two scan types, 2048 and 2097152, before filling its list. The entries
 * of the 2048 group go into trashItems, while the size of the 2097152 group is kept separately and
 * added on top in getTotalSize.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.event.ScanResult2;
import app.log.HwLog2;
import app.trash2.TrashGroup;

import java.util.List;

public final class AppDataAlreVan extends AlreVanBase {
    /**
     * Only overwritten when the 2097152 group exists, so a missing group keeps the previous size.
     */
    public long appDataSize;

    public AppDataAlreVan() {
    }

    @Override
    public final int getLevel() {
        return 1;
    }

    @Override
    public final String getTitle() {
        return "AppDataAlreVan";
    }

    @Override
    public final long getTotalSize() {
        return super.getTotalSize() + this.appDataSize;
    }

    @Override
    public final long getTrashType() {
        return 2048;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        this.trashItems.clear();
        long finishType = scanResult.getFinishType();
        HwLog2.infoLazy("AppDataAlreVan", new AppDataLogMessage(this, finishType));
        // 2099200 is 2048|2097152, so both bits must be present in the finish mask.
        if (super.isScanFinished(scanResult, finishType, 2099200)) {
            TrashGroup appDataGroup = scanResult.getTrashGroup(2097152);
            if (appDataGroup != null) {
                this.appDataSize = appDataGroup.getSize();
            }
            TrashGroup appTrashGroup = scanResult.getTrashGroup(getTrashType());
            if (appTrashGroup == null) {
                HwLog2.errorLog("AppDataAlreVan", "App trashGroup is null");
            } else {
                List trashList = appTrashGroup.getTrashList();
                if (trashList.size() <= 0) {
                    HwLog2.errorLog("AppDataAlreVan", "trashGroup no trash");
                }
                // The group's entries are added one by one rather than the group itself, so the
                // base sum checks each entry's own deleted state.
                this.trashItems.addAll(trashList);
            }
            this.checkFinished = true;
            return true;
        }
        return this.checkFinished;
    }
}
