/*
 * Formats one boolean into a log message, chosen by kind, only when invoked.
 */
package app.notification.db;

import kotlin.jvm.functions.Function0;

public final class FaceViewLayoutListener implements Function0 {
    public final int kind;
    public final boolean flag;

    public FaceViewLayoutListener(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        // Kinds 1 and 2 both print "isFinish", and kind 0 with true gives "isVibrateEnable: true".
        // Every other kind prints the wake-up flag.
        switch (this.kind) {
            case 0:
                boolean vibrateEnabled = this.flag;
                return "isVibrateEnable: " + vibrateEnabled;
            case 1:
                return "isFinish: " + this.flag;
            case 2:
                return "isFinish: " + this.flag;
            default:
                boolean wakeUp = this.flag;
                return "is wake up" + wakeUp;
        }
    }
}
