package com.hihonor.securitycenter.antivirus.behavior;

/**
 * Type 0 runs the update task of the held delay task. Any other value runs the delete task.
 */
public final class DelayTaskRunner implements Runnable {
    public final int type;
    public final PathIdProcessor.PathIdDelayTask receiver;

    public DelayTaskRunner(PathIdProcessor.PathIdDelayTask pathIdDelayTask, int i) {
        this.type = i;
        this.receiver = pathIdDelayTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                PathIdProcessor.PathIdDelayTask.runUpdateTask(this.receiver);
                break;
            default:
                PathIdProcessor.PathIdDelayTask.runDeleteTask(this.receiver);
                break;
        }
    }
}
