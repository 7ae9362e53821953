/*
 * Logs each completed media scan under the MediaUtil tag, with the scanned path and the resulting
 * content URI; it changes no state.
 */
package app.cleanup;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.log.HwLog2;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String toBeScanned, Uri scanned) {
        StringBuilder sb = new StringBuilder();
        sb.append("Scanned:");
        sb.append(toBeScanned);
        sb.append(",uri:");
        sb.append(scanned);
        HwLog2.infoLog("MediaUtil", sb.toString());
    }
}
