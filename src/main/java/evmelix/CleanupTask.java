/*
 * Runs one of two teardown actions on a RecommendStatusProvider, chosen by mode when the task
 * executes.
 */
package evmelix;

import java.util.List;

import app.event.ScanResult2;
import app.event.TaskListener;
import space.cleaner.SpaceConst;

public final class CleanupTask implements TaskListener.Action2 {
    // 0 releases the scan resources and handler thread, anything else stops the pending task
    public final int mode;
    public final RecommendStatusProvider machine;

    public CleanupTask(RecommendStatusProvider chargeTurboManager, int mode) {
        this.mode = mode;
        this.machine = chargeTurboManager;
    }

    @Override
    public final void execute() {
        switch (this.mode) {
            case 0:
                RecommendStatusProvider chargeTurboManager = this.machine;
                ScanResult2 scanResult = chargeTurboManager.scanHandler;
                // Both listeners are detached before destroy; the clean listener is removed only
                // if set, and the scan handler is left alone when it is null.
                if (scanResult != null) {
                    scanResult.removeListener(chargeTurboManager.scanListener);
                    TaskListener taskListener = chargeTurboManager.cleanListener;
                    if (taskListener != null) {
                        chargeTurboManager.scanHandler.removeListener(taskListener);
                    }
                    chargeTurboManager.scanHandler.destroy();
                }
                List<Integer> list = SpaceConst.types;
                // The shared handler thread is checked and cleared under the SpaceConst class
                // lock; quitSafely lets messages already due be handled before the looper ends,
                // and the field is reset to null.
                synchronized (SpaceConst.class) {
                    Thread thread = SpaceConst.handlerThread;
                    if (thread != null && thread.isAlive()) {
                        SpaceConst.handlerThread.quitSafely();
                        SpaceConst.handlerThread = null;
                    }
                }
                return;
            default:
                // Any mode other than 0 stops whatever task the provider currently holds as
                // pending.
                RecommendStatusProvider statusProvider = this.machine;
                statusProvider.stopTask(statusProvider.pendingTask);
                return;
        }
    }
}
