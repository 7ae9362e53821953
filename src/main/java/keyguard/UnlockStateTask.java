package keyguard;

/**
 * Delivers one keyguard report of the newer (V2) notify settings to a callback on its own handler.
 */
public final class UnlockStateTask implements Runnable {
    public final KeyguardNotifier notifier;
    public final int unlockType;
    public final KeyguardNotifier.UnlockCallback callback;
    public final int observerType;

    public UnlockStateTask(KeyguardNotifier notifier, int unlockType, KeyguardNotifier.UnlockCallback callback,
            int observerType) {
        this.notifier = notifier;
        this.unlockType = unlockType;
        this.callback = callback;
        this.observerType = observerType;
    }

    @Override
    public final void run() {
        notifier.dispatchToCallback(0, unlockType, callback, observerType);
    }
}
