package host;

import android.os.SystemClock;
import android.os.SystemProperties;

import com.android.internal.widget.LockPatternUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: on the device the lock screen's lockout (the deadline its keyguard sets after too
 * many wrong attempts) is the system's, and every app that asks sees it; Android's LockPatternUtils
 * keeps it only in the instance that set it. Here it is kept per user for every instance, in the system
 * properties that each test starts afresh: the running test sets it as the keyguard does
 * (setLockoutAttemptDeadline), and it reads 0 once it has passed.
 */
@Implements(LockPatternUtils.class)
public class ShadowLockoutDeadline {
    private static final String DEADLINE = "host.lockout_deadline.";

    @Implementation
    protected long setLockoutAttemptDeadline(int userId, int timeoutMs) {
        long deadline = SystemClock.elapsedRealtime() + timeoutMs;
        SystemProperties.set(DEADLINE + userId, Long.toString(deadline));
        return deadline;
    }

    @Implementation
    protected long getLockoutAttemptDeadline(int userId) {
        long deadline = SystemProperties.getLong(DEADLINE + userId, 0L);
        return deadline < SystemClock.elapsedRealtime() ? 0L : deadline;
    }
}
