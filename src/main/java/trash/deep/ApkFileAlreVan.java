package trash.deep;

import androidx.annotation.NonNull;

import app.event.ScanResult2;

/**
 * Single-group item for trash type 1024, checked at level 8 through checkSingleTrash.
 */
public final class ApkFileAlreVan extends AlreVanBase {
    public ApkFileAlreVan() {
    }

    @Override // trash.deep.AlreVan
    public final int getLevel() {
        return 8;
    }

    @Override // trash.deep.AlreVan
    public final String getTitle() {
        return "ApkFileAlreVan";
    }

    @Override // trash.deep.AlreVanBase
    public final long getTrashType() {
        return 1024;
    }

    @Override // trash.deep.AlreVan
    public final boolean onCheckFinished(@NonNull ScanResult2 scanResult) {
        return super.checkSingleTrash(scanResult);
    }
}
