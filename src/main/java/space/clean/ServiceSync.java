/*
 * Counts running auto clean jobs and holds the tasks that must wait for them. Jobs join and leave,
 * and the leave that brings the count to zero or below runs every pending task on the calling
 * thread. A single shared instance is reached through Holder.
 */
package space.clean;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.HwLog2;

public final class ServiceSync {
    public final Object lock = new Object();
    public AtomicInteger countdown = new AtomicInteger();
    public Vector<Runnable> tasks = new Vector<>(5);

    public static final class Holder {
        /**
         * Created when Holder is first accessed, which class initialization does once.
         */
        public static final ServiceSync INSTANCE = new ServiceSync();
    }

    public final void joinAutoClean() {
        synchronized (this.lock) {
            int count = this.countdown.incrementAndGet();
            HwLog2.infoMessages("ServiceSync", "joinToAutoClean(): countdown: ", Integer.valueOf(count));
        }
    }

    public final void leaveAutoClean() {
        synchronized (this.lock) {
            int count = this.countdown.decrementAndGet();
            HwLog2.infoMessages("ServiceSync", "leaveAutoClean(): countdown: ", Integer.valueOf(count));
            if (count > 0) {
                HwLog2.warnLog("ServiceSync", "the countdown is more than 0");
            } else {
                // Run the pending tasks once no auto clean is running any more.
                ArrayList<Runnable> copy = new ArrayList<>(this.tasks);
                // Tasks run on a copy while the lock is held, and only those that ran are removed,
                // so tasks added meanwhile stay for a later leave.
                for (Runnable run : copy) {
                    run.run();
                }
                this.tasks.removeAll(copy);
            }
        }
    }

    /**
     * A job that joined (a library update) failed: it leaves, so the pending tasks run once no
     * other job is left.
     */
    public final void notifyError() {
        HwLog2.warnLog("ServiceSync", "notifyError(): a joined job failed, leave it");
        leaveAutoClean();
    }

    public final void addTask(Runnable task) {
        // Null and already queued tasks are ignored; a task added while no job runs waits until
        // the next leave.
        if (task == null) {
            HwLog2.warnLog("ServiceSync", "task is null, so return");
        } else if (this.tasks.contains(task)) {
            HwLog2.warnLog("ServiceSync", "add task but it has contained.");
        } else {
            this.tasks.add(task);
        }
    }
}
