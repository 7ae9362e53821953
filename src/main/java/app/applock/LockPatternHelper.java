/*
 * A process-wide singleton that checks the device's lock-screen credential and reads its type. It
 * keeps an HwLockPatternUtilsEx for direct calls and a LockPatternUtilsEx object built by
 * reflection, which is used as the receiver or argument for hidden LockPatternUtils methods.
 * Passwords and pins go through checkPassword, which invokes a hidden static checker with a
 * PatternCheckCallback. Patterns go through checkPatternAsync and PasswordCheckTask, off the main
 * thread. Both paths report through ResultCallback. Reflection failures are logged and become a
 * false result or a default value.
 */
package app.applock;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import androidx.annotation.NonNull;

import applock.util.AppLockLogger;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.HwLockPatternUtilsEx;
import com.hihonor.android.widget.LockPatternCheckerEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import security.lock.LockType;

public final class LockPatternHelper {
    /**
     * Guards lazy creation of instance so that concurrent first calls build only one helper.
     */
    public static final Object LOCK = new Object();
    public static LockPatternHelper instance;
    /**
     * Stays null when reflective construction fails; each method that uses it checks for null
     * first and falls back.
     */
    public Object lockPatternUtilsEx = null;
    public HwLockPatternUtilsEx lockPatternUtils = null;

    public interface ResultCallback {
        void onResult(boolean success);
    }

    public LockPatternHelper(Context context) {
        this.lockPatternUtils = new HwLockPatternUtilsEx(context);
        String errorMessage = "constructor InvocationTargetException";
        // On success the constructor returns before the log. An InvocationTargetException keeps
        // the initial message, and every other failure replaces it before logging.
        try {
            this.lockPatternUtilsEx = Class.forName("com.hihonor.android.widget.LockPatternUtilsEx").getConstructor(Context.class).newInstance(context);
            return;
        } catch (ClassNotFoundException e) {
            errorMessage = "constructor no such class";
        } catch (IllegalAccessException e) {
            errorMessage = "constructor IllegalAccessException";
        } catch (InstantiationException e) {
            errorMessage = "constructor InstantiationException";
        } catch (NoSuchMethodException e) {
            errorMessage = "constructor no such method";
        } catch (InvocationTargetException e) {
        }
        AppLockLogger.logError("LockPatternHelper", errorMessage);
    }

    /**
     * A static accessor so that PasswordCheckTask can reach the direct lock-pattern helper.
     */
    public static HwLockPatternUtilsEx getLockPatternUtils(LockPatternHelper lockPatternHelper) {
        return lockPatternHelper.lockPatternUtils;
    }

    // Maps a lock type to the credential type code expected by checkPasswordByType.
    public static int getPasswordTypeLevel(LockType lockType) {
        // MIXED maps to 4 and the three numeric types map to 3. Every other type, PATTERN and NONE
        // included, maps to 0.
        if (lockType == LockType.MIXED) {
            return 4;
        }
        return (lockType == LockType.PIN_SIX || lockType == LockType.PIN_FOUR || lockType == LockType.NUMBER) ? 3 : 0;
    }

    /**
     * Only the first caller's context is used to build the helper; contexts passed later are
     * ignored.
     */
    public static LockPatternHelper getInstance(@NonNull Context context) {
        LockPatternHelper lockPatternHelper;
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LockPatternHelper(context);
            }
            lockPatternHelper = instance;
        }
        return lockPatternHelper;
    }

    /**
     * On any early or reflective failure, resultCallback gets false here. Once the invoke
     * succeeds, the result comes through PatternCheckCallback instead.
     */
    public void checkPassword(String password, LockType lockType, ResultCallback resultCallback) {
        if (this.lockPatternUtilsEx == null) {
            AppLockLogger.logError("LockPatternHelper", "checkPassword null object");
            resultCallback.onResult(false);
            return;
        }
        int userId = UserHandleEx.myUserId();
        // On any reflection failure the message is logged and resultCallback receives false.
        String message = "InvocationTargetException";
        try {
            int passwordTypeLevel = getPasswordTypeLevel(lockType);
            // The class is loaded by name because the first parameter type is a hidden framework
            // class.
            Class<?> utilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Class<LockPatternCheckerEx> checkerClass = LockPatternCheckerEx.class;
            // The five types must match the hidden method's signature exactly, or the lookup
            // throws NoSuchMethodException.
            Class[] paramTypes = new Class[5];
            paramTypes[0] = utilsClass;
            paramTypes[1] = String.class;
            Class<Integer> intType = Integer.TYPE;
            paramTypes[2] = intType;
            paramTypes[3] = intType;
            paramTypes[4] = LockPatternCheckerEx.OnCheckCallback.class;
            // Static, hidden checker method: (utils, password, userId, type, callback)
            checkerClass.getDeclaredMethod("checkPasswordByType", paramTypes).invoke(null, this.lockPatternUtilsEx, password, Integer.valueOf(userId), Integer.valueOf(passwordTypeLevel), new PatternCheckCallback(password, resultCallback));
            // Returning here skips the failure path, so the callback is not also given false.
            return;
        } catch (ClassNotFoundException e) {
            message = "no such class";
        } catch (IllegalAccessException e) {
            message = "IllegalAccessException";
        } catch (IllegalArgumentException e) {
            message = "IllegalArgumentException";
        } catch (NoSuchMethodException e) {
            message = "NoSuchMethodException";
        } catch (InvocationTargetException e) {
        }
        AppLockLogger.logError("LockPatternHelper", message);
        resultCallback.onResult(false);
    }

    public void checkPatternAsync(String pattern, ResultCallback resultCallback) {
        // userId is captured now, on the calling thread. AsyncTask then runs the check on a worker
        // thread and delivers the result on the main thread.
        new PasswordCheckTask(this, pattern, UserHandleEx.myUserId(), resultCallback).execute(new Void[0]);
    }

    /**
     * Returns 4 when the reflective helper is missing, when the lookup fails, or when the stored
     * value is not a Long.
     */
    public long getCustomNumberPasswordLength() {
        if (this.lockPatternUtilsEx == null) {
            AppLockLogger.logError("LockPatternHelper", "getCustomNumberPasswordLength: mLockPatternUtilsEx is null");
            return 4L;
        }
        String errorMessage = "getCustomNumberPasswordLength Exception";
        try {
            // setAccessible lets a non-public getLong be called. invoke needs lockPatternUtilsEx
            // to be a LockPatternUtils instance, and otherwise its IllegalArgumentException falls
            // into the generic catch.
            Method declaredMethod = Class.forName("com.android.internal.widget.LockPatternUtils").getDeclaredMethod("getLong", String.class, Long.TYPE, Integer.TYPE);
            declaredMethod.setAccessible(true);
            // 4L is the default getLong returns when the setting is unset; the long is boxed to
            // fit the Long.TYPE parameter.
            Object result = declaredMethod.invoke(this.lockPatternUtilsEx, "lockscreen.hw_credential_len", 4L, Integer.valueOf(UserHandleEx.myUserId()));
            if (result instanceof Long) {
                return ((Long) result).longValue();
            }
            return 4L;
        } catch (ClassNotFoundException e) {
            errorMessage = "getCustomNumberPasswordLength ClassNotFoundException";
        } catch (IllegalAccessException e) {
            errorMessage = "getCustomNumberPasswordLength IllegalAccessException";
        } catch (NoSuchMethodException e) {
            errorMessage = "getCustomNumberPasswordLength NoSuchMethodException";
        } catch (InvocationTargetException e) {
            errorMessage = "getCustomNumberPasswordLength InvocationTargetException";
        } catch (Exception e) {
        }
        AppLockLogger.logError("LockPatternHelper", errorMessage);
        return 4L;
    }

    public LockType getPasswordType() {
        // An unspecified quality stays NONE and SOMETHING is PATTERN. The numeric qualities go
        // through the pin type lookup, and the alphabetic, alphanumeric and complex ones are
        // MIXED. Any other value also stays NONE.
        int keyguardStoredPasswordQuality = this.lockPatternUtils.getKeyguardStoredPasswordQuality(UserHandleEx.myUserId());
        LockType lockType = LockType.NONE;
        if (keyguardStoredPasswordQuality != DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) {
            if (keyguardStoredPasswordQuality != DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
                if (keyguardStoredPasswordQuality != DevicePolicyManager.PASSWORD_QUALITY_NUMERIC && keyguardStoredPasswordQuality != DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX) {
                    if (keyguardStoredPasswordQuality == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC || keyguardStoredPasswordQuality == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC || keyguardStoredPasswordQuality == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX) {
                        lockType = LockType.MIXED;
                    }
                } else {
                    // Numeric credential: the stored pin type tells four-digit, six-digit or custom length apart.
                    int userId = UserHandleEx.myUserId();
                    // A missing reflective helper leaves the type as NONE.
                    if (this.lockPatternUtilsEx == null) {
                        AppLockLogger.logError("LockPatternHelper", "getPinType null object");
                    } else {
                        String errorMessage = null;
                        try {
                            Method declaredMethod = Class.forName("com.android.internal.widget.LockPatternUtils").getDeclaredMethod("getLong", String.class, Long.TYPE, Integer.TYPE);
                            declaredMethod.setAccessible(true);
                            // -1 is the default returned when no pin type is stored.
                            Object result = declaredMethod.invoke(this.lockPatternUtilsEx, "lockscreen.pin_type", -1L, Integer.valueOf(userId));
                            if (result instanceof Long) {
                                long pinType = ((Long) result).longValue();
                                // A pin type of 0 gives PIN_FOUR and 1 gives PIN_SIX. Anything
                                // else, including -1 when no type is stored, gives NUMBER. A
                                // non-Long result leaves NONE and is not logged.
                                lockType = pinType == 0 ? LockType.PIN_FOUR : pinType == 1 ? LockType.PIN_SIX : LockType.NUMBER;
                            }
                        } catch (ClassNotFoundException e) {
                            errorMessage = "getPinType ClassNotFoundException";
                        } catch (IllegalAccessException e) {
                            errorMessage = "getPinType IllegalAccessException";
                        } catch (NoSuchMethodException e) {
                            errorMessage = "getPinType NoSuchMethodException";
                        } catch (InvocationTargetException e) {
                            errorMessage = "getPinType InvocationTargetException";
                        } catch (Exception e) {
                            errorMessage = "getPinType Exception";
                        }
                        // Only a failed lookup is logged and falls back to NONE.
                        if (errorMessage != null) {
                            AppLockLogger.logError("LockPatternHelper", errorMessage);
                            lockType = LockType.NONE;
                        }
                    }
                }
            } else {
                lockType = LockType.PATTERN;
            }
        }
        AppLockLogger.logInfo("LockPatternHelper", "password type=", lockType);
        return lockType;
    }

    public boolean hasSecureCredential() {
        // 65536 equals DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, so a pattern or any
        // stronger quality counts. An unspecified quality (0) does not.
        return this.lockPatternUtils.getKeyguardStoredPasswordQuality(UserHandleEx.myUserId()) >= 65536;
    }
}
