/*
 * Quick trash scan that hands the work to an ICynoLin cleaner obtained from EvmeLixFeatureWrapper.
 * The cleaner drives the callback, which maps start to notifyStart and each scanned name to item
 * progress. End becomes a result item built from the total size, followed by finish. Execute skips
 * an already finished task. When no cleaner is available it requests nothing, so this task reports
 * no finish itself.
 */
package app.scan.detect;

import android.content.Context;
import android.os.Bundle;

import detect.ScanResult2;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.IScanTrashCallback;
import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;

import norlevia.AppContextHolder;
import norlevia.EvmeLixFeatureWrapper;

import app.log.HwLog2;

public final class TrashDetectTask extends DetectTask {

    public final IScanTrashCallback trashCallback;

    public TrashDetectTask(Context context) {
        super(context);

        trashCallback = new IScanTrashCallback() {
            @Override
            public void onStart() {
                notifyStart();
            }

            @Override
            public void onScanning(final String trashName) {
                // Progress is fixed at 100 for every scanned name rather than accumulated.
                notifyItemProgress(trashName, 100);
            }

            @Override
            public void onEnd(long totalSize) {
                ScanResult2 trashItem;
                // Inside the anonymous class, this is the callback object, so the lock is separate
                // from the task's own monitor.
                synchronized (this) {
                    trashItem = ScanResult2.TextItemHolder.create(totalSize);
                }
                notifyItemResult(trashItem);
                notifyFinish();
            }
        };
    }

    @Override
    public String getName() {
        return "DetectTaskTrash";
    }

    @Override
    public int getWeight() {
        return context.getResources().getInteger(R.integer.scan_weight_main_screen_quick_trash_scan);
    }

    @Override
    public void prepare() {
        super.prepare();

        // Resets the shared static cleaner field before each run.
        EvmeLixFeatureWrapper.cleaner = null;
        // Calling getClass dereferences instance, so a null holder throws NullPointerException
        // here.
        AppContextHolder.instance.getClass();
    }

    @Override
    public void execute() {
        // Locking the task keeps the finished check and the scan request together.
        synchronized (this) {
            if (isFinished()) {
                HwLog2.errorLog("DetectTaskTrash", "DetectTaskTrash ready to do task ,but its already finished, do nothing");
            } else {
                ICynoLin cleaner = EvmeLixFeatureWrapper.getCleaner();
                if (cleaner != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("scan_type", 1);
                    cleaner.scanTrash(bundle, trashCallback);
                }
            }
        }
    }
}
