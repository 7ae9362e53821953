package perf;

import android.os.SystemClock;

import app.log.HwLog2;

/**
 * Logs the operations that read sensitive data (with what they read) and how long the timed
 * operations took.
 */
public final class PerfTraceLogger {

    private static final String TAG = "PerfTrace";

    private PerfTraceLogger() {
    }

    /** The start time of a timed operation, in milliseconds since boot. */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public static long currentTime() {
        return now();
    }

    public static long capture() {
        return now();
    }

    /** Logs how long operation took since startTime (from now()). */
    public static void trace(String operation, long startTime) {
        HwLog2.infoLog(TAG, operation + " cost " + (now() - startTime) + "ms");
    }

    public static void record(String operation, long startTime) {
        trace(operation, startTime);
    }

    /** Logs that operation read the data described. */
    public static void trace(String operation, String description) {
        HwLog2.infoLog(TAG, operation + ": " + description);
    }

    public static void log(String operation, String description) {
        trace(operation, description);
    }
}
