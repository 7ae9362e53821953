/*
 * Category at level 8 for trash type 1024 that collects that single group through the shared
 * checkSingleTrash path once bit 1024 is set in the scan's finish mask.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.event.ScanResult2;

public final class ApkFileAlreVan extends AlreVanBase {
    public ApkFileAlreVan() {
    }

    @Override
    public final int getLevel() {
        return 8;
    }

    @Override
    public final String getTitle() {
        return "ApkFileAlreVan";
    }

    @Override
    public final long getTrashType() {
        return 1024;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        return super.checkSingleTrash(scanResult);
    }
}
