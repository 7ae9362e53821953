/*
 * Category at level 3 for trash type 512 that collects that single group through the shared
 * checkSingleTrash path once bit 512 appears in the scan's finish mask.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.event.ScanResult2;

public final class MusicAlreVan extends AlreVanBase {
    public MusicAlreVan() {
    }

    @Override
    public final int getLevel() {
        return 3;
    }

    @Override
    public final String getTitle() {
        return "MusicAlreVan";
    }

    @Override
    public final long getTrashType() {
        return 512;
    }

    @Override
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        return super.checkSingleTrash(scanResult);
    }
}
