/*
 * Reads device memory figures from ActivityManager and the vendor memory-info reader.
 * getFreeBackgroundMemory adds free and cached memory to the background PSS total from a fresh
 * RunningState refresh. getMemoryInfo fills an ActivityManager.MemoryInfo and overrides totalMem
 * with the device RAM size when that size is known. When the context or the service is missing,
 * both methods log and fall back: the first returns 0 and the second returns an unfilled
 * MemoryInfo.
 */
package app.memory;


import android.app.ActivityManager;
import android.content.Context;

import com.hihonor.android.systemmanager.optimize.HwMemInfoManager;
import com.hihonor.android.systemmanager.optimize.IHwMemInfoReader;
import com.hihonor.android.util.SystemInfo;

import app.log.HwLog2;

import kotlin.Unit;

public final class MemoryManager {

    private static final String TAG = "MemoryManager";

    public static final long getFreeBackgroundMemory(Context context) {
        Long freeMemory = null;
        if (context != null) {
            ActivityManager ams = context.getSystemService(ActivityManager.class);
            if (ams != null) {
                IHwMemInfoReader memInfoReader = HwMemInfoManager.getHwMemInfoReader();
                if (memInfoReader != null) {
                    // Free and cached memory plus the PSS of killable background processes.
                    memInfoReader.readMemInfo();
                    // The refresh must run before getBackgroundMemory is read, because a new
                    // RunningState holds 0 until refreshProcesses stores a total.
                    RunningState runningState = new RunningState();
                    runningState.refreshProcesses(ams);
                    freeMemory = memInfoReader.getFreeSize() + memInfoReader.getCachedSize() + runningState.getBackgroundMemory();
                }
                if (freeMemory != null) {
                    return freeMemory;
                }
            }
        }
        // This line is also reached when the memory info reader is null, so each failure path
        // returns 0 even though the message names only context and ams.
        HwLog2.debugLog("MemoryManager", "get free background memory but context is null or ams is null");
        return 0L;
    }

    public static final MemoryInfoHolder getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        Unit unit = null;
        if (context != null) {
            ActivityManager ams = context.getSystemService(ActivityManager.class);
            if (ams != null) {
                ams.getMemoryInfo(memoryInfo);
                // A negative value from getDeviceRam is clamped to 0 before being scaled by 1024.
                // When the result is 0, the totalMem reported by ActivityManager is kept.
                long totalMem = Math.max(0L, SystemInfo.getDeviceRam()) * 1024;
                if (totalMem != 0) {
                    memoryInfo.totalMem = totalMem;
                    unit = Unit.INSTANCE;
                }
                if (unit == null) {
                    HwLog2.debugLog(TAG, "get memory info but can not get honor device memory size.");
                }
                // Marked done as soon as ams was reached, so the log below fires only when the
                // context or ams is missing.
                unit = Unit.INSTANCE;
            }
        }
        if (unit == null) {
            HwLog2.debugLog(TAG, "get memory info but context or ams is null.");
        }
        return new MemoryInfoHolder(memoryInfo);
    }

    /**
     * Wraps the filled MemoryInfo, and callers read it through the info field.
     */
    public static final class MemoryInfoHolder {

        public final ActivityManager.MemoryInfo info;

        public MemoryInfoHolder(ActivityManager.MemoryInfo info) {
            this.info = info;
        }
    }
}
