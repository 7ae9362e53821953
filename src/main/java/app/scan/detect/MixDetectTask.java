/*
 * Runs a list of detection items one after another inside execute. The list holds ten base items.
 * It adds three virus-related items unless SystemHelper says virus features are hidden, and a
 * no-GMS item when no GMS version is found. A PredicateTask filter then removes entries. For each
 * remaining item, in order, the task reports progress, runs detect(), and reports the item as a
 * result. Finish is always reported after the loop, whether it completed or was cancelled.
 */
package app.scan.detect;

import android.content.Context;
import android.util.Log;

import app.gms.GmsCheckUtil;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.context2.SystemUtils;

import com.hihonor.devicemanager.PredicateTask;
import com.hihonor.systemmanager.R;

import detect.ApkScanTask;
import detect.AutoUpdateCleanLibItem;
import detect.CacheScanTask;
import detect.DetectItem;
import detect.DuplicateScanTask;
import detect.FindPhoneBackItem;
import detect.LargeFileScanTask;
import detect.MalwareDetectItem;
import detect.NetworkedVirusScanItem;
import detect.NoGmsDetectItem;
import detect.GalnoVioItem;
import detect.StorageDetectItem;
import detect.SystemScanTask;
import detect.SystemVersionItem;
import detect.VirusUpdateItem;

import java.util.ArrayList;

public final class MixDetectTask extends DetectTask {

    public MixDetectTask(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "MixDetectTask";
    }

    @Override
    public final void execute() {
        notifyStart();
        ArrayList<DetectItem> tasks;

        boolean isHideVirus = SystemHelper.isHideVirus();
        tasks = SystemUtils.arrayListOf(new DetectItem[]{new FindPhoneBackItem()
                , new AutoUpdateCleanLibItem(),
                new LargeFileScanTask(), new DuplicateScanTask(),
                new GalnoVioItem(), new CacheScanTask()
                , new ApkScanTask(), new StorageDetectItem()
                , new MalwareDetectItem(), new SystemVersionItem()});
        if (!isHideVirus) {
            tasks.add(new NetworkedVirusScanItem());
            tasks.add(new VirusUpdateItem());
            tasks.add(new SystemScanTask());
        }

        String gmsName = GmsCheckUtil.getGmsVersion();
        // A null or empty version string both count as no GMS present.
        boolean isNoGms = gmsName == null || gmsName.length() == 0;
        HwLog2.infoLog("OptCustom", LogUtil.newBuilder("it is no-gms: ").append(!isNoGms).toString());
        if (isNoGms) {
            tasks.add(new NoGmsDetectItem());
        }

        // Filtering runs after every conditional addition, so it can remove any item. The size
        // logged next is the final count the loop uses.
        tasks.removeIf(new PredicateTask(9, this));
        if (HwLog2.infoEnabled) Log.i(HwLog2.logTag, "MixDetectTask:"
                + LogUtil.newBuilder("DetectTaskMix(), size of tasks is ").append(tasks.size()).toString());

        int totalSize = tasks.size();
        for (int i = 0; i < totalSize; i++) {
            // Cancellation is checked only between items. A detect() already running is not
            // interrupted, and notifyFinish still runs after the break.
            if (canceled.get()) {
                HwLog2.debugLog("MixDetectTask", "task is already canceled!");
                break;
            }
            DetectItem task = tasks.get(i);

            // Progress is computed in float and sent before the item runs. With 4 items the values
            // are 25, 50, 75, 100, so 100 is reported as the last item begins.
            notifyItemProgress(task.getClass().getSimpleName(), (float) ((i + 1) * 100) / totalSize);
            task.detect();
            notifyItemResult(task);
        }
        notifyFinish();
    }

    @Override
    public int getWeight() {
        // The weight comes from an integer resource and is used by DetectTaskSet to size this
        // task's share.
        return context.getResources()
                .getInteger(R.integer.scan_weight_main_screen_mix_scan);
    }

}
