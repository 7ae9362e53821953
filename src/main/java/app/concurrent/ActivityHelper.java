package app.concurrent;

import android.app.Activity;

/**
 * Kotlin's scope functions on an activity, for Java callers: apply runs the block and hands back
 * the activity, run hands back the block's result.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /**
     * A block run against an activity, answering true or false.
     */
    public interface Condition {
        boolean test();
    }

    public static <T extends Activity> T apply(T activity, Condition block) {
        block.test();
        return activity;
    }

    public static boolean run(Activity activity, Condition block) {
        return block.test();
    }
}
