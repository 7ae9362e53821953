package app.request;

import auth.AuthType;

import task2.TaskListener;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final TaskListener listener;
    public final AuthType target;

    public DispatchTask(TaskListener listener, AuthType target, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public void run() {
        // Kind 0 calls onFinish2 with the target; every other value, including 1, calls onStart2.
        switch (this.kind) {
            case 0:
                this.listener.onFinish2(this.target);
                break;
            default:
                this.listener.onStart2(this.target);
                break;
        }
    }
}
