/*
 * Runnable posted to the notifier's handler for one ScreenReceiver: type 0 re-checks the keyguard,
 * 1 handles screen off and any other value handles screen on.
 */
package keyguard;

public final class ScreenTask implements Runnable {
    public final int taskType;

    public final KeyguardNotifier.ScreenReceiver owner;

    public ScreenTask(KeyguardNotifier.ScreenReceiver owner, int type) {
        this.taskType = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: // checkKeyguardAfterScreenOff
                owner.checkKeyguardAfterScreenOff();
                break;
            case 1: // notify SCREEN_OFF
                KeyguardNotifier.notifyScreenCallbacks(owner.outer, 1024);
                // If the keyguard is not yet locked, the shared checkTask is queued again after
                // 150 ms.
                if (!owner.checkKeyguardAfterScreenOff()) {
                    owner.outer.handler.postDelayed(owner.checkTask, 150);
                }
                break;
            default: // notify SCREEN_ON
                KeyguardNotifier.notifyScreenCallbacks(owner.outer, 512);
                break;
        }
    }
}
