package concurrent;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.concurrent.HsmExecutor;

/**
 * Runs tasks one at a time, in submission order, on HsmExecutor.EXECUTOR. Each wrapper starts the
 * next task in finally, so a throwing task does not stall the queue.
 */
public final class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    public synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            HsmExecutor.EXECUTOR.execute(active);
        }
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.offer(new Runnable() {

            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }
}
