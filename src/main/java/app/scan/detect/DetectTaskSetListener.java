/*
 * Relays child task events to the owning DetectTaskSet. Item progress and results are re-emitted
 * as the set's own, and a child's start is ignored. Each child finish checks the owner's whole
 * child list, and the set finishes only once every child reports finished. Count changes fall
 * through to the inherited no-op.
 */
package app.scan.detect;

import android.util.Log;

import detect.DetectItem;
import app.helper.LogUtil;
import app.log.HwLog2;

public final class DetectTaskSetListener extends DetectTaskListener.NoOpDetectTaskListener {

    public final DetectTaskSet owner;

    public DetectTaskSetListener(DetectTaskSet owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onTaskStart(DetectTask task) {
    }

    @Override
    public void onItemProgress(DetectTask task, String itemName, float progress) {
        owner.notifyItemProgress(itemName, progress);
    }

    @Override
    public void onItemResult(DetectTask task, DetectItem detectItem) {
        owner.notifyItemResult(detectItem);
    }

    @Override
    public void onTaskFinish(DetectTask task) {

        if (HwLog2.infoEnabled) Log.i(HwLog2.logTag, "DetectTaskSet:"
                + LogUtil.newBuilder("onTaskFinish, taskName: ").append(task != null ? task.getName() : null).toString());

        boolean isAllFinished = true;
        for (DetectTask detectTask : owner.tasks) {
            // Using &= asks every child, with no early exit. The set finishes only when the last
            // child to finish has done so.
            isAllFinished &= detectTask.isFinished();
        }
        if (isAllFinished) {
            owner.notifyFinish();
        }
    }
}
