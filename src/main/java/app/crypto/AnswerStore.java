package app.crypto;

import android.content.Context;

import com.hihonor.systemmanager.R;

import app.lockout.AttemptCounter;
import app.lockout.TimeRemaining;
import applock.util.AppLockLogger;

/**
 * Keeps the failed-attempt counters of the app-lock secrets ("_APPLOCK_PWD" for the password,
 * "_APPLOCK_ANSWER" for the protection answer), and the in-memory state of this process's last
 * verification: the password type in use, the last credential check and the last unlock way.
 */
public final class AnswerStore {
    private static final String TAG = "AnswerStore";

    /** 2: the lock-screen credential was last checked and found right. */
    private static volatile int state = 0;
    /** The password type in use, in step with AppLockPwdUtils' stored type (2: lock screen). */
    private static volatile int passwordType = -1;
    /** The last unlock way: 1 biometric or password success, 2 password. */
    private static volatile int lastStat = 0;

    private AnswerStore() {
    }

    /**
     * The counter of one secret, shared with AppLockTimeKeeper under the same key.
     */
    public static AttemptCounter loadAttemptCounter(Context context, String key) {
        return AttemptCounter.create(context, context.getPackageName() + key);
    }

    /**
     * The answer was reset: its failed attempts and lockout are forgotten.
     */
    public static void clearAnswer(Context context, String key) {
        loadAttemptCounter(context, key).reset();
    }

    /**
     * The password was reset: its failed attempts and lockout are forgotten.
     */
    public static void clearAnswers(Context context, String key) {
        clearAnswer(context, key);
    }

    /**
     * "Try again in ..." for the time left, in whole seconds rounded up.
     */
    public static String formatLockoutText(Context context, TimeRemaining timeRemaining) {
        long millis = timeRemaining == null ? 0L : timeRemaining.getMillisUntilFinished();
        int seconds = (int) ((millis + 999L) / 1000L);
        return context.getResources().getQuantityString(R.plurals.applock_try_again_new, seconds, seconds);
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static void updatePasswordType(int type) {
        passwordType = type;
    }

    public static void recordStat(int stat) {
        lastStat = stat;
        AppLockLogger.logInfo(TAG, "unlock recorded: ", stat);
    }
}
