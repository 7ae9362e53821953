/*
 * Stores two cleanup values in shared preferences: a recommended cleanable size and the time of
 * the latest scan. Each value is written synchronously with commit, and a failed write is logged.
 * Both methods read SystemUtils.appContext, so it needs to be set before either one runs.
 */
package app.cleanup;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.SystemUtils;
import app.log.HwLog2;

public final class EvmeLixSPUtils {
    public static void saveRecommendCleanableSize(long recommendCleanableSize) {
        Context context = SystemUtils.appContext;
        // Multi-process mode, so other processes see the stored value.
        SharedPreferences.Editor editor = context.getSharedPreferences("space_auto_deep_scan", Context.MODE_MULTI_PROCESS).edit();
        editor.putLong("recommend_cleanable_size", recommendCleanableSize);
        // commit blocks until the write finishes and returns false on failure; the size is logged
        // afterwards in both cases.
        if (!editor.commit()) {
            HwLog2.errorLog("EvmeLixSPUtils", "saveRecommendCleanableSize(): save fail!");
        }
        HwLog2.infoMessages("EvmeLixSPUtils", "saveRecommendCleanableSize(), recommendCleanableSize: ", recommendCleanableSize);
    }

    public static void saveScanTime() {
        // Wall-clock milliseconds, stored under cache_trash_time in a different preferences file
        // from the size.
        long currentTimeMillis = System.currentTimeMillis();
        HwLog2.infoMessages("EvmeLixSPUtils", "saveScanTime(): ", currentTimeMillis);
        Context context = SystemUtils.appContext;
        SharedPreferences.Editor editor = context.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS).edit();
        editor.putLong("cache_trash_time", currentTimeMillis);
        if (!editor.commit()) {
            HwLog2.errorLog("EvmeLixSPUtils", "saveScanTime(): save time error");
        }
    }
}
