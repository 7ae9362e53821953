package tracing;

import android.os.SystemClock;

/**
 * Log marks that tie a task's begin, step and end lines together: init() starts a new trace
 * (thread name and start time), and the tags carry it.
 */
public final class TaskTracing {
    public static volatile String prefix = "";
    public static volatile String beginTag = "";
    public static volatile String stepTag = "";
    public static volatile String endTag = "";

    private TaskTracing() {
    }

    /** Starts a new trace on the calling thread. */
    public static synchronized void init() {
        String trace = "[" + Thread.currentThread().getName() + "@" + SystemClock.elapsedRealtime() + "]";
        prefix = trace;
        beginTag = trace + "[begin] ";
        stepTag = trace + "[step] ";
        endTag = trace + "[end] ";
    }
}
