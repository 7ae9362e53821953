/*
 * Stand-in for com.hihonor.android.app.KeyguardManagerEx (the vendor SDK's keyguard helper). Hands on
 * to the framework's LockPatternUtils for the current user.
 */
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.content.Context;

import com.android.internal.widget.LockPatternUtils;

public class KeyguardManagerEx {
    private final LockPatternUtils mLockPatternUtils;

    private KeyguardManagerEx(Context context) {
        mLockPatternUtils = new LockPatternUtils(context);
    }

    public static KeyguardManagerEx getDefault(Context context) {
        return new KeyguardManagerEx(context);
    }

    public boolean isLockScreenDisabled() {
        return mLockPatternUtils.isLockScreenDisabled(ActivityManager.getCurrentUser());
    }
}
