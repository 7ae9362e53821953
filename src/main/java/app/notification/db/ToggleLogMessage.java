package app.notification.db;

import app.notification.ui.NotificationSettings;

import kotlin.jvm.functions.Function0;

/**
 * Supplies a log message only when invoked. What target holds depends on kind: a package name for
 * 0, a NotificationSettings otherwise.
 */
public final class ToggleLogMessage implements Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ToggleLogMessage(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                String pkg = (String) this.target;
                boolean isSuccess = this.flag;
                return "setAndroidNotification: pkg " + pkg + " isSuccess " + isSuccess;
            default:
                // A target of the wrong type for its kind fails here with ClassCastException, not
                // at construction.
                NotificationSettings fragment = (NotificationSettings) this.target;
                boolean soundEnabled = this.flag;
                fragment.getClass();
                // fragment.packageInfo must be non-null by invoke time, or this throws
                // NullPointerException.
                return "soundEnable:" + soundEnabled + ", pkgName:" + fragment.packageInfo.packageName;
        }
    }
}
