/*
 * Base for scan categories that expose a level, title and total size; onCheckFinished reports
 * readiness from a scan result, and checkFinished records that a category has completed.
 */
package trash.deep;

import androidx.annotation.NonNull;

import app.event.ScanResult2;

public abstract class AlreVan {
    public boolean checkFinished;

    public abstract int getLevel();

    public abstract String getTitle();

    public abstract long getTotalSize();

    public abstract boolean onCheckFinished(@NonNull ScanResult2 scanResult);
}
