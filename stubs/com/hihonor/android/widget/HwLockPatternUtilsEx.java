/*
 * Stand-in for com.hihonor.android.widget.HwLockPatternUtilsEx (the vendor SDK's wrapper over the
 * lock-screen credential API). Hands on to the framework's LockPatternUtils: credentials are checked
 * by the system, never here.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.os.SystemClock;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;

public class HwLockPatternUtilsEx {
    /** Android throttles the lock screen after this many failed attempts in a row. */
    private static final int FAILED_ATTEMPTS_BEFORE_TIMEOUT = 5;

    private final LockPatternUtils mUtils;

    public HwLockPatternUtilsEx(Context context) {
        mUtils = new LockPatternUtils(context);
    }

    LockPatternUtils getLockPatternUtils() {
        return mUtils;
    }

    public int getKeyguardStoredPasswordQuality(int userId) {
        return mUtils.getKeyguardStoredPasswordQuality(userId);
    }

    public int getRemainAllowedRetryCount(int userId) {
        int failed = mUtils.getCurrentFailedPasswordAttempts(userId) % FAILED_ATTEMPTS_BEFORE_TIMEOUT;
        return FAILED_ATTEMPTS_BEFORE_TIMEOUT - failed;
    }

    public long getRemainLockedTime(int userId) {
        return Math.max(0L, mUtils.getLockoutAttemptDeadline(userId) - SystemClock.elapsedRealtime());
    }

    /** Checks the user's lock-screen credential, given in the form the user's credential type has. */
    public boolean checkPattern(String credential, int userId) {
        try (LockscreenCredential lockscreenCredential = toCredential(mUtils, credential, userId)) {
            return mUtils.checkCredential(lockscreenCredential, userId, null);
        } catch (LockPatternUtils.RequestThrottledException e) {
            return false;
        }
    }

    static LockscreenCredential toCredential(LockPatternUtils utils, String credential, int userId) {
        String value = credential == null ? "" : credential;
        int type = utils.getCredentialTypeForUser(userId);
        if (type == LockPatternUtils.CREDENTIAL_TYPE_PATTERN) {
            return LockscreenCredential.createPattern(LockPatternUtils.byteArrayToPattern(value.getBytes()));
        }
        if (type == LockPatternUtils.CREDENTIAL_TYPE_PIN) {
            return LockscreenCredential.createPin(value);
        }
        return LockscreenCredential.createPassword(value);
    }
}
