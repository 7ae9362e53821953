package evmelix.chunk;

import app.log.HwLog2;
import app.trash2.Trash;

import java.util.concurrent.atomic.AtomicLong;

import space.cleaner.TaskListener;

/***
 * clean progress listener
 */
public final class CleanProgressListener extends TaskListener.TaskListenerAdapter {
    private static final String TAG = "TrashMediator";

    public final TrashMediator mediator;
    // the size has been cleaned.
    public AtomicLong cleanedSize;

    public CleanProgressListener(TrashMediator mediator) {
        // Running total of the sizes passed to onResult. AtomicLong keeps the sum consistent if
        // calls come from several threads.
        this.cleanedSize = new AtomicLong();
        this.mediator = mediator;
    }

    /**
     * clean progress listener
     *
     * @param size the cleaned trash size
     * @param canceled whether the clean was canceled
     */
    @Override
    public final void onProgress(long size, boolean canceled) {
        HwLog2.infoLog(TAG, "onCleanEnd() "
                + "canceled = [" + canceled + "]"
                + " cleanedTrashSize = [" + size + "]");

        // The same size is sent twice, first with false and then with true, so the true message
        // always arrives last.
        mediator.sendResultMessage(size, false);
        mediator.sendResultMessage(size, true);
    }

    /**
     * the method be invoked encase of the process had cleaned the trash,
     * the method return that the trash and the size.
     *
     * @param result the cleaned trash
     */
    @Override
    public final void onResult(Trash result) {
        if (null != result) {
            long trashSize = result.getSize();

            HwLog2.infoLog(TAG, new StringBuilder("onItemUpdate() trashType = [")
                    .append(result.getType())
                    .append("] trashSize = [").append(trashSize).append("]")
                    .toString());
            // Sends the running total, not this trash's size. For example, results of 300 and 200
            // send 300 and then 500. Null results are skipped.
            mediator.sendResultMessage(cleanedSize.addAndGet(trashSize), false);
        }
    }
}
