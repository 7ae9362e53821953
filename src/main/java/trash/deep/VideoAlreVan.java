/*
 * Category for trash type 256 that clears its list on every check. Once bit 256 is finished, it
 * adds the video group if that group exists and is not deleted. Missing, added and already-cleaned
 * groups are each logged when DEBUG is on. checkFinished keeps an earlier success even if a later
 * result is unfinished.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.event.ScanResult2;
import app.helper.LogBuilder;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.trash2.Trash;

public final class VideoAlreVan extends AlreVanBase {
    public static final int defaultValue = 0;

    @Override
    public final int getLevel() {
        return 6;
    }

    @Override
    public final String getTitle() {
        return "VideoAlreVan";
    }

    @Override
    public final long getTrashType() {
        return 256;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        boolean finished = true;
        // Cleared before the check, so an unfinished result returns the old flag with an empty
        // list.
        this.trashItems.clear();
        long finishType = scanResult.getFinishType();
        if (DEBUG) {
            HwLog2.infoLog("VideoAlreVan", LogBuilder.newBuilder("checkMultiTrashFinished, item:", "VideoAlreVan", ", trashType:").append(Long.toBinaryString(256L)).append(",finishType:").append(Long.toBinaryString(finishType)).toString());
        }
        if (super.isScanFinished(scanResult, finishType, 256)) {
            HwLog2.infoLog("VideoAlreVan", "checkMultiTrashFinished AlreVan is finished");
            // Only i = 8 gives a bit inside the 256 mask, so the loop looks up exactly one group,
            // type 256.
            for (int i = 0; i < 33; i++) {
                long trashType = 1L << i;
                if ((256 & trashType) != 0) {
                    Trash videoTrash = scanResult.getTrashGroup(trashType);
                    if (videoTrash == null) {
                        if (DEBUG) {
                            HwLog2.infoLog("VideoAlreVan", "checkMultiTrashFinished, trash is empty. Type:" + Long.toBinaryString(trashType));
                        }
                    } else if (!videoTrash.isDeleted()) {
                        this.trashItems.add(videoTrash);
                        if (DEBUG) {
                            HwLog2.infoLog("VideoAlreVan", LogUtil.newBuilder("add trash, type:").append(Long.toBinaryString(256L)).append(", size = ").append(videoTrash.getSizeFor(false)).toString());
                        }
                    } else if (DEBUG) {
                        HwLog2.infoLog("VideoAlreVan", "checkMultiTrashFinished, trash is cleaned. Type:" + Long.toBinaryString(trashType));
                    }
                }
            }
            this.checkFinished = true;
        } else {
            finished = this.checkFinished;
        }
        return finished;
    }
}
