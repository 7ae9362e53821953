package callbacks;

import auth.AuthEvent;
import task2.TaskListener;

/**
 * Hands a result to a listener on the thread it is posted to. Kind 11: a successful authentication,
 * whose biometric details go to TaskListener.onAttach.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public CallbackRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11:
                ((TaskListener) target).onAttach(((AuthEvent) arg).biometricInfo);
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
