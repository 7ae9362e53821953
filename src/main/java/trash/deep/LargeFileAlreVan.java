/*
 * Category at level 2 for trash type 4 that is filled with that one group through the shared
 * checkSingleTrash path once bit 4 is set in the finish mask.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.event.ScanResult2;

public final class LargeFileAlreVan extends AlreVanBase {
    public static final int defaultValue = 0;

    @Override
    public final int getLevel() {
        return 2;
    }

    @Override
    public final String getTitle() {
        return "LargeFileAlreVan";
    }

    @Override
    public final long getTrashType() {
        return 4;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        return super.checkSingleTrash(scanResult);
    }
}
