package app.lockout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

/**
 * Counts the failed attempts of one secret (app-lock password, protection answer) and locks input
 * for a while each time the count reaches a stage of the lockout rule. Kept in a private preferences
 * file under the given key, so the count outlives the screen and the process; the lockout end is
 * kept as wall-clock time.
 */
public final class AttemptCounter {
    private static final String PREFS = "applock_attempt_counter";
    private static final String ERROR_COUNT = "_error_count";
    private static final String LOCKED_UNTIL = "_locked_until";

    public final LockoutObservable observable = new LockoutObservable();
    public final LockoutRule rule;
    public final String key;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountDownTimer countDownTimer;

    private AttemptCounter(Context context, String key) {
        this.key = key;
        this.rule = new LockoutRule(0);
        this.rule.context = context.getApplicationContext();
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AttemptCounter create(Context context, String key) {
        return new AttemptCounter(context, key);
    }

    public synchronized int getErrorCount() {
        return prefs.getInt(key + ERROR_COUNT, 0);
    }

    /**
     * Milliseconds until the running lockout ends; 0 when input is open.
     */
    public synchronized long getRemainingLockoutTime() {
        long left = prefs.getLong(key + LOCKED_UNTIL, 0L) - System.currentTimeMillis();
        return left > 0 ? left : 0L;
    }

    public TimeRemaining getRemainingTime() {
        TimeRemaining timeRemaining = new TimeRemaining();
        timeRemaining.setMillisUntilFinished(getRemainingLockoutTime());
        return timeRemaining;
    }

    /**
     * Attempts left before the next lockout: 0 while locked; past the last stage every failure locks
     * again, so one is left.
     */
    public synchronized int getChance() {
        if (getRemainingLockoutTime() > 0) {
            return 0;
        }
        int errors = getErrorCount();
        for (int stage : rule.getChanceStages()) {
            if (errors < stage) {
                return stage - errors;
            }
        }
        return 1;
    }

    /**
     * Records one failed attempt, starts the lockout when a stage is reached, and returns the
     * attempts left (0 when now locked).
     */
    public synchronized int addErrorCount() {
        int errors = getErrorCount() + 1;
        SharedPreferences.Editor editor = prefs.edit().putInt(key + ERROR_COUNT, errors);
        long duration = lockDurationFor(errors);
        if (duration > 0) {
            editor.putLong(key + LOCKED_UNTIL, System.currentTimeMillis() + duration);
        }
        editor.apply();
        return duration > 0 ? 0 : getChance();
    }

    /**
     * A wrong answer: the failure is recorded and the attempts left returned.
     */
    public int getRemainingAttempts() {
        return addErrorCount();
    }

    private long lockDurationFor(int errors) {
        int[] stages = rule.getChanceStages();
        long[] durations = rule.durations;
        int last = Math.min(stages.length, durations.length) - 1;
        for (int i = 0; i <= last; i++) {
            if (errors == stages[i]) {
                return durations[i];
            }
        }
        return last >= 0 && errors > stages[last] ? durations[last] : 0L;
    }

    /**
     * The right secret: the count and any lockout are cleared.
     */
    public synchronized void reset() {
        prefs.edit().remove(key + ERROR_COUNT).remove(key + LOCKED_UNTIL).apply();
        mainHandler.post(this::cancelCountdown);
    }

    /**
     * Registers the observer and ticks it every second on the main thread until the lockout ends.
     */
    public void startCountdown(final LockoutObserver observer) {
        if (!observable.isRegistered(observer)) {
            observable.registerObserver(observer);
        }
        mainHandler.post(() -> {
            cancelCountdown();
            long left = getRemainingLockoutTime();
            if (left <= 0) {
                observable.notifyFinished();
                return;
            }
            countDownTimer = new CountDownTimer(left, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    TimeRemaining timeRemaining = new TimeRemaining();
                    timeRemaining.setMillisUntilFinished(millisUntilFinished);
                    observable.notifyTick(timeRemaining);
                }

                @Override
                public void onFinish() {
                    countDownTimer = null;
                    observable.notifyFinished();
                }
            };
            countDownTimer.start();
        });
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
