package com.hihonor.securitycenter.antivirus.behavior;

/**
 * Type 0 cancels the scheduled work of the held delay task. Any other value runs the delayed work.
 */
public final class DelayTaskRunner implements Runnable {
    public final int type;
    public final PathIdProcessor.PathIdDelayTask receiver;

    public DelayTaskRunner(PathIdProcessor.PathIdDelayTask pathIdDelayTask, int type) {
        this.type = type;
        this.receiver = pathIdDelayTask;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                PathIdProcessor.PathIdDelayTask.accessCancelCurrentTask(this.receiver);
                break;
            default:
                PathIdProcessor.PathIdDelayTask.accessDoDelayedWork(this.receiver);
                break;
        }
    }
}
