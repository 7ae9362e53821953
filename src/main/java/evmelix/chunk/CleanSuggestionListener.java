/*
 * Waits on a ScanResult2 for an item update of type 256. It then removes itself from that result,
 * sends a zero result to the TrashMediator and starts cleaning the scan result with a new
 * CleanProgressListener. Updates of other types are ignored.
 */
package evmelix.chunk;

import app.event.ScanResult2;
import app.event.TaskListener;
import app.log.HwLog2;
import space.cleaner.MoveTaskUtil;

/**
 * Cleans the suggested trash once its scan has ended.
 */
public final class CleanSuggestionListener extends TaskListener.NoOpListener {
    private static final String TAG = "TrashMediator";

    public final TrashMediator mediator;
    public final ScanResult2 scanResult;

    public CleanSuggestionListener(TrashMediator mediator,
                                   ScanResult2 scanResult) {
        this.mediator = mediator;
        this.scanResult = scanResult;
    }

    @Override
    public final void onItemUpdated(int type, boolean immutable, long size) {
        if (type == 256) {
            HwLog2.infoLog(TAG, "clean suggested trash and scan end!");
            scanResult.removeListener(this);
            mediator.sendResultMessage(0, false);
            MoveTaskUtil.startClean(scanResult, new CleanProgressListener(mediator));
        }
    }
}
