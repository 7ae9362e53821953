/*
 * Forwards cleanup progress from a task listener to AppMarketService as result codes. Each
 * finished trash item adds its size to a running total, which is sent with code 201. The final
 * callback sends the overall size with code 200, logs the time elapsed since the service's
 * cleanStartTime, and then clears the CacheEngine cache.
 */
package appmarket;

import app.cache.CacheEngine;
import app.cleanup.FileUtil;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.trash2.Trash;

import com.hihonor.systemmanager.appmarket.AppMarketService;

import java.util.concurrent.atomic.AtomicLong;

import space.cleaner.TaskListener;

import kotlin.jvm.internal.Intrinsics;

public final class CleanCallbackImpl extends TaskListener.TaskListenerAdapter {
    /**
     * Running total of item sizes across every onResult call on this instance. It is updated with
     * addAndGet, so the add and the read of the new total happen as one atomic step.
     */
    public final AtomicLong cleanedSize = new AtomicLong();
    public final AppMarketService service;

    public CleanCallbackImpl(AppMarketService appMarketService) {
        this.service = appMarketService;
    }

    @Override
    public final void onProgress(long totalSize, boolean canceled) {
        AppMarketService appMarketService = this.service;
        String totalSizeText = String.valueOf(totalSize);
        appMarketService.sendResult(1, 200, totalSizeText);
        HwLog2.infoLog("AppMarketService", "onCleanEnd() canceled = [" + canceled + "],all clean " + FileUtil.formatFileSize(totalSize) + ", cost time: " + (System.currentTimeMillis() - this.service.cleanStartTime) + " ms");
        CacheEngine.getInstance().getClass();
        CacheEngine.clearCache();
    }

    @Override
    public final void onResult(Trash trash) {
        Intrinsics.checkNotNullParameter(trash, "trash");
        long size = trash.getSize();
        HwLog2.infoLog("AppMarketService", LogUtil.newBuilderWithLong("onItemUpdate() trashType = [", trash.getType(), "] trashSize = [").append(size).append(']').toString());
        AppMarketService appMarketService = this.service;
        // Example: items of 100 and 50 bytes send "100" and then "150", never the single item's
        // size.
        String cleanedSizeText = String.valueOf(this.cleanedSize.addAndGet(size));
        appMarketService.sendResult(1, 201, cleanedSizeText);
    }
}
