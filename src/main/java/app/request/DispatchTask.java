/*
 * Delivers one authentication outcome for a target to a listener as a Runnable. RequestManager
 * posts it to a Handler, so the listener call runs on that handler's thread.
 */
package app.request;

import auth.AuthType;

import task2.TaskListener;

public final class DispatchTask implements Runnable {
    /**
     * RequestManager passes 1 for result 1 and 0 for result 2.
     */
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
        // Kind 0 calls onAuthenticateCanceled with the target; every other value, including 1, calls
        // onAuthenticateFailed.
        switch (this.kind) {
            case 0:
                this.listener.onAuthenticateCanceled(this.target);
                break;
            default:
                this.listener.onAuthenticateFailed(this.target);
                break;
        }
    }
}
