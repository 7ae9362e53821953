/*
 * Category for trash type 128 that collects the photo group and also keeps a running size in
 * totalPhotos. onCheckFinished resets both and rebuilds them from the scan once bit 128 is
 * finished. getTotalSize prefers the sum of collected entries and falls back to totalPhotos when
 * that sum is zero. Key2 is a value key compared on type and size.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.badge.SortComparator;
import app.event.ScanResult2;
import app.log.HwLog2;
import app.trash2.Trash;

import java.util.Objects;

public final class PhotoAlreVan extends AlreVanBase {
    public static final int defaultValue = 0;
    /**
     * Sums the sizes of each non-deleted group fetched in the loop, whether or not the group's own
     * type equals 128.
     */
    public long totalPhotos = 0;

    @Override
    public final int getLevel() {
        return 4;
    }

    @Override
    public final String getTitle() {
        return "PhotoAlreVan";
    }

    @Override
    public final long getTrashType() {
        return 128;
    }

    @Override
    public final long getTotalSize() {
        long trashSize = super.getTotalSize();
        HwLog2.infoMessages("PhotoAlreVan", "getTrashSize(): all photos: ", trashSize, ", total photos: ", this.totalPhotos);
        // For example, when no entry is collected (sum 0) but totalPhotos is 5000, the result is
        // 5000.
        if (trashSize == 0) {
            return this.totalPhotos;
        }
        return trashSize;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        long finishType = scanResult.getFinishType();
        if (super.isScanFinished(scanResult, finishType, 128L)) {
            this.trashItems.clear();
            this.totalPhotos = 0;
            HwLog2.infoLog("PhotoAlreVan", "checkMultiTrashFinished AlreVan is finished");
            // Only i = 7 yields a bit inside the 128 mask, so exactly one group, type 128, is
            // looked up.
            for (int i = 0; i < 33; i++) {
                long trashType = 1L << i;
                if ((128 & trashType) != 0) {
                    Trash trash = scanResult.getTrashGroup(trashType);
                    if (trash != null && !trash.isDeleted()) {
                        // The group is listed only if it reports type 128 itself, but its size
                        // counts towards totalPhotos either way.
                        if (trash.getType() == 128) {
                            this.trashItems.add(trash);
                        }
                        if (!trash.isDeleted()) {
                            this.totalPhotos += trash.getSizeFor(false);
                        }
                    }
                }
            }
            this.checkFinished = true;
            return true;
        }
        return this.checkFinished;
    }

    public static final class Key2 {
        public static final SortComparator hashFactory = new SortComparator(13);
        public int type;
        public long size;

        /**
         * The constructor argument is stored as size and type starts at -1; both fields take part
         * in equals and hashCode.
         */
        public Key2(long pathHash) {
            this.type = -1;
            this.size = pathHash;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof Key2)) {
                return false;
            }
            int i = this.type;
            Key2 key = (Key2) obj;
            if (i != key.type || this.size != key.size) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(Integer.valueOf(this.type), Long.valueOf(this.size));
        }
    }
}
