package app.notification.db;

import kotlin.jvm.functions.Function0;

/**
 * Supplies a log message only when invoked: whether the app-list loading tasks all finished in
 * time. Kind 1 is the notification app list, any other kind the super-notification app list.
 */
public final class StateLogMessage implements Function0 {
    public final int kind;
    public final boolean finished;

    public StateLogMessage(int kind, boolean finished) {
        this.kind = kind;
        this.finished = finished;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
                return "getAllCfgList: all tasks finished: " + finished;
            default:
                return "getSuperAppList: all tasks finished: " + finished;
        }
    }
}
