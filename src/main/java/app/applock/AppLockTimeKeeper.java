/*
 * Tracks failed unlock attempts for one app-lock credential by combining a local AttemptCounter
 * with the lock screen's own retry and lockout state read from HwLockPatternUtilsEx.
 * getRemainingChance records one failure and returns the smaller of the local chances and the
 * lock-screen retries. getTimeKeeperChance reads the same minimum without recording anything.
 * getRemainLockedTime reports how long input stays blocked. For the "_APPLOCK_PWD" key, both
 * chance methods use only the local counter.
 */
package app.applock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.lockout.AttemptCounter;
import app.lockout.TimeRemaining;

import applock.util.AppLockLogger;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.HwLockPatternUtilsEx;

public final class AppLockTimeKeeper {
    /**
     * Read once at class load. When true, locked time comes from the local counter; otherwise it
     * comes from the lock screen, or from the local counter while its own lockout ends later.
     */
    public static final boolean USE_PASSWORD_LENGTH_RULE = SystemPropertiesEx.getBoolean("ro.config.use_passwd_length_rule", false);
    public final AttemptCounter keeper;
    public final String key;
    public final HwLockPatternUtilsEx lockPatternUtils;

    public static final class LockDuration extends TimeRemaining {
        @Override
        public final void setMillisUntilFinished(long millis) {
            super.setMillisUntilFinished(millis);
        }
    }

    public AppLockTimeKeeper(@NonNull Context context, @NonNull String key) {
        // The counter name is the package name followed by key, so each key gets its own counter
        // within the same app.
        this.keeper = AttemptCounter.create(context, context.getPackageName() + key);
        this.lockPatternUtils = new HwLockPatternUtilsEx(context);
        this.key = key;
    }

    public final int getRemainingChance() {
        int chance = this.keeper.getChance();
        // A failure is recorded only while chances are left, and the value returned by
        // addErrorCount replaces the chance. At zero or below, the old value is logged and kept.
        if (chance > 0) {
            chance = this.keeper.addErrorCount();
        } else {
            AppLockLogger.logError("AppLockTimeKeeper", "getRemainingChance is no bigger than 0");
        }
        if ("_APPLOCK_PWD".equals(this.key)) {
            return chance;
        }
        HwLockPatternUtilsEx hwLockPatternUtilsEx = this.lockPatternUtils;
        int remainAllowedRetryCount = hwLockPatternUtilsEx == null ? Integer.MAX_VALUE : hwLockPatternUtilsEx.getRemainAllowedRetryCount(UserHandleEx.myUserId());
        AppLockLogger.logInfo("AppLockTimeKeeper", "addErrorCount: ", Integer.valueOf(chance), ", lockScreenLeftTime: ", Integer.valueOf(remainAllowedRetryCount));
        // The result is the smaller of the two counts: 3 local chances against 5 lock-screen
        // retries gives 3. A null helper yields Integer.MAX_VALUE, so the local count always wins.
        return chance >= remainAllowedRetryCount ? remainAllowedRetryCount : chance;
    }

    public final long getRemainLockedTime() {
        if (!USE_PASSWORD_LENGTH_RULE) {
            HwLockPatternUtilsEx hwLockPatternUtilsEx = this.lockPatternUtils;
            if (hwLockPatternUtilsEx == null) {
                return 0L;
            }
            // The later of the two lockouts is used: 0 ms from the lock screen and 30000 ms
            // locally gives 30000.
            return Math.max(hwLockPatternUtilsEx.getRemainLockedTime(UserHandleEx.myUserId()), this.keeper.getRemainingLockoutTime());
        }
        AttemptCounter attemptCounter = this.keeper;
        if (attemptCounter == null) {
            return 0L;
        }
        // With the length rule on, only the local counter decides, and the lock screen's lockout
        // is ignored.
        TimeRemaining timeRemaining = attemptCounter.getRemainingTime();
        AppLockLogger.logInfo("AppLockTimeKeeper", "getRemainLockedTime: ", timeRemaining.toString());
        return timeRemaining.getMillisUntilFinished();
    }

    public final int getTimeKeeperChance() {
        if ("_APPLOCK_PWD".equals(this.key)) {
            return this.keeper.getChance();
        }
        int timeKeeperChance = this.keeper.getChance();
        HwLockPatternUtilsEx hwLockPatternUtilsEx = this.lockPatternUtils;
        int remainAllowedRetryCount = hwLockPatternUtilsEx == null ? Integer.MAX_VALUE : hwLockPatternUtilsEx.getRemainAllowedRetryCount(UserHandleEx.myUserId());
        AppLockLogger.logInfo("AppLockTimeKeeper", "timeKeeperChance: ", Integer.valueOf(timeKeeperChance), ", lockScreenChance: ", Integer.valueOf(remainAllowedRetryCount));
        // When the lock screen has 0 retries but no locked time is left, the local count is
        // returned instead of 0. For example, 0 retries, 0 ms locked and 5 local chances gives 5;
        // otherwise the result is the minimum, as in getRemainingChance.
        if (remainAllowedRetryCount == 0 && getRemainLockedTime() == 0) {
            return timeKeeperChance;
        }
        return timeKeeperChance >= remainAllowedRetryCount ? remainAllowedRetryCount : timeKeeperChance;
    }
}
