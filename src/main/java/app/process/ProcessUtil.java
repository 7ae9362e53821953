/*
 * Resolves the current process name once, during class initialisation, by matching Process.myPid
 * against the running process records. It then exposes predicates that compare the cached name
 * with known process names. Initialisation throws IllegalStateException when the matched name is
 * not one of the six accepted processes, so the class fails to load in any other process. If no
 * record matches, processName stays null and every predicate returns false.
 */
package app.process;

import android.os.Process;
import android.util.Log;

import app.helper.SystemHelper;
import app.log.HwLog2;

import com.hihonor.android.smcs.STProcessRecord;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * A util which tells the application is running in which process.
 */
public final class ProcessUtil {
    public static String processName;

    static {
        HwLog2.infoLog("ProcessUtil", "begin get process name.");
        int curPid = Process.myPid();
        List<STProcessRecord> processRecords = SystemHelper.getRunningProcessRecords();
        // The loop keeps going after a match, so the last record with this pid decides
        // processName.
        for (STProcessRecord process : processRecords) {
            if (curPid == process.pid) {
                processName = process.processName;
                // The predicates called here read processName, so the assignment just above must
                // come first.
                if (isMainProcess() || isServiceProcess()
                        || Intrinsics.areEqual("com.hihonor.systemmanager:wifisecure", processName)
                        || Intrinsics.areEqual("com.hihonor.systemmanager:clean_service", processName)
                        || Intrinsics.areEqual("com.hihonor.systemmanager:security_scan", processName)
                        || isAdjustService()) {
                    // Checking infoEnabled first skips building the message string when info
                    // logging is off.
                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.getLogTag(), "ProcessUtil" + ':' + ("this process is:" + processName));
                    }
                } else {
                    throw new IllegalStateException("unknown process name:" + processName);
                }
            }
        }
        HwLog2.infoLog("ProcessUtil", "end get process name.");
    }

    /**
     * If the process is com.hihonor.systemmanager:adjustservice.
     *
     * @return true or false.
     */
    public static boolean isAdjustService() {
        // Intrinsics.areEqual is null-safe, so a null processName gives false rather than
        // throwing.
        return Intrinsics.areEqual("com.hihonor.systemmanager:adjustservice", processName);
    }

    /**
     * If the process is com.hihonor.systemmanager:service.
     *
     * @return true or false.
     */
    public static boolean isServiceProcess() {
        return Intrinsics.areEqual(processName, "com.hihonor.systemmanager:service");
    }

    /**
     * If the process is com.hihonor.systemmanager.
     *
     * @return true or false.
     */
    public static boolean isMainProcess() {
        return Intrinsics.areEqual(processName, "com.hihonor.systemmanager");
    }
}
