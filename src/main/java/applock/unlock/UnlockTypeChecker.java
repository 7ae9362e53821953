package applock.unlock;

import android.content.Context;

import app.crypto.AppLockPwdUtils;
import applock.util.BiometricBindUtils;

/**
 * Whether an unlock of the keyguard may stand for the app-lock check. The keyguard's way counts
 * only when app lock accepts the same credential: its fingerprint (16) or face (32) when linked to
 * app lock, its password (8, 128) when app lock uses the lock-screen password. Any other way is
 * excluded, and the app-lock screen keeps asking.
 */
public final class UnlockTypeChecker {
    private UnlockTypeChecker() {
    }

    public static boolean isExcludedUnlockType(int unlockType, Context context) {
        switch (unlockType) {
            case 16:
                return !BiometricBindUtils.isFingerprintBound(context, true);
            case 32:
                return !BiometricBindUtils.isFaceBound(context, true);
            case 8:
            case 128:
                return AppLockPwdUtils.getPasswordType(context) != 2;
            default:
                return true;
        }
    }
}
