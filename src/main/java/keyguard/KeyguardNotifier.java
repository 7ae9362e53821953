/*
 * Tracks whether the device keyguard is locked and how it was unlocked, and passes these changes
 * on to registered callbacks. Input comes from content observers on global settings keys, whose
 * mode is fixed at construction by the "keyguard_lock_init_notify" value, and from a screen on/off
 * broadcast receiver whose work runs on a private handler thread. Both sources feed
 * handleKeyguardChange. It records the lock state in keyguardState (0 unknown, 1 locked, -1
 * unlocked) through setKeyguardState and then notifies each unlock callback. Observers and the
 * receiver are registered lazily on the first add call and removed by release.
 */
package keyguard;

import applock.util.AppLockLogger;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.applock.LockPatternHelper;

import app.notification.ui.DeferredUpdateTask;

import app.process.ProcessUtil;

import com.hihonor.securitycenter.applock.AppLockServicePlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance starts its own handler thread in the constructor; getInstance keeps one shared
 * instance under LOCK.
 */
public final class KeyguardNotifier {
    public static final Object LOCK = new Object();
    public static KeyguardNotifier instance;
    public final Context context;
    public final Handler handler;
    public final KeyguardManager keyguardManager;
    public final PowerManager powerManager;
    /**
     * Fixed for the life of the instance; decides which settings keys are observed and how unlock
     * callbacks are dispatched.
     */
    public final boolean isNotifyTypeV2;
    public SettingObserver lockUnlockObserver = null;
    public SettingObserver unlockTypeObserver = null;
    public ScreenReceiver screenReceiver = null;
    /**
     * Guards the check-then-create of the two observers and the receiver, so concurrent add and
     * release calls never register the same one twice.
     */
    public final Object observerLock = new Object();
    /**
     * 0 means unknown, so isKeyguardLocked asks KeyguardManager; 1 is locked and -1 is unlocked.
     * Written through setKeyguardState, and reset to 0 by release.
     */
    public final AtomicInteger keyguardState = new AtomicInteger(0);
    /**
     * Counts screen-off broadcasts that arrive while already locked; hasUnlockTypeNotify reports a
     * pending unlock type only when this is exactly 1.
     */
    public final AtomicInteger screenOffCount = new AtomicInteger();
    /**
     * Maps each callback to the handler its notifications are posted to; adding the same callback
     * again replaces its handler.
     */
    public final ConcurrentHashMap<UnlockCallback, Handler> unlockCallbacks = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<ScreenCallback, Handler> screenCallbacks = new ConcurrentHashMap<>();

    public interface ScreenCallback {
        void onScreenOff();

        void onScreenOn();
    }

    public interface UnlockCallback {
        void onKeyguardChanged(int unlockType);

        void onNotifyStateChanged(int state, int unlockType);

        void onUnlockType(int unlockType);

        /**
         * Checked only in V2 mode. When this is true and the change came from the type-3 observer,
         * the callback is invoked directly on the observer's thread instead of being posted.
         */
        boolean shouldNotifyNow();
    }

    /**
     * The first call creates the instance with its context, and later contexts are ignored;
     * creation under LOCK means racing callers get the same object.
     */
    public static KeyguardNotifier getInstance(@NonNull Context context) {
        KeyguardNotifier keyguardNotifier;
        synchronized (KeyguardNotifier.LOCK) {
            if (instance == null) {
                instance = new KeyguardNotifier(context);
            }
            keyguardNotifier = instance;
        }
        return keyguardNotifier;
    }

    public KeyguardNotifier(@NonNull Context context) {
        this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.context = context;
        // Only the exact value "unlock_null" selects V2; a missing setting or any other value
        // selects the single-observer mode.
        this.isNotifyTypeV2 = "unlock_null".equals(Settings.Global.getString(context.getContentResolver(), "keyguard_lock_init_notify"));
        AppLockLogger.logInfo("KeyguardNotifier", "registerKeyguardChangeCallback isNotifyTypeV2=", Boolean.valueOf(this.isNotifyTypeV2));
        // Screen tasks and the delayed keyguard re-checks run on this thread's looper.
        HandlerThread thread = new HandlerThread("KeyguardNotifier-thread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * Uses the cached state once it is known. Only while the state is 0 does it query
     * KeyguardManager, and it returns false if that service is missing.
     */
    public final boolean isKeyguardLocked() {
        if (this.keyguardState.get() == 0) {
            return this.keyguardManager != null && this.keyguardManager.isKeyguardLocked();
        }
        return this.keyguardState.get() == 1;
    }

    public final void addUnlockCallback(UnlockCallback callback, Handler callbackHandler) {
        if (callback == null || callbackHandler == null) {
            AppLockLogger.logWarn("KeyguardNotifier", "add callback failed: callback or handler is null.");
            return;
        }
        // The callback is stored before the observers exist, so an event arriving right after
        // registration already finds it.
        this.unlockCallbacks.put(callback, callbackHandler);
        synchronized (this.observerLock) {
            // V2 watches the unlock-type string key as observer type 3; otherwise the integer key
            // is watched as type 1. Passing true also reports changes to descendant URIs.
            if (this.unlockTypeObserver == null) {
                this.unlockTypeObserver = new SettingObserver(this.context, this.isNotifyTypeV2 ? 3 : 1);
                this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(this.isNotifyTypeV2 ? "keyguard_unlock_type_notify" : "keyguard_lock_unlocktype_notify"), true, this.unlockTypeObserver);
            }
            // The lock/unlock-state key, observer type 2, is watched only in V2 mode.
            if (this.isNotifyTypeV2 && this.lockUnlockObserver == null) {
                this.lockUnlockObserver = new SettingObserver(this.context, 2);
                this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("keyguard_lock_unlock_type_notify"), true, this.lockUnlockObserver);
            }
            // Unlock callbacks also need screen events, because the screen-off lock check feeds
            // handleKeyguardChange.
            if (this.screenReceiver == null) {
                registerScreenReceiver();
            }
        }
    }

    /**
     * Observers and the receiver stay registered after the last callback is removed; only release
     * unregisters them.
     */
    public final void removeUnlockCallback(UnlockCallback callback) {
        if (callback != null) {
            this.unlockCallbacks.remove(callback);
        }
    }

    public final void addScreenCallback(ScreenCallback callback, Handler callbackHandler) {
        if (callback == null || callbackHandler == null) {
            AppLockLogger.logWarn("KeyguardNotifier", "add callback failed: callback or handler is null.");
            return;
        }
        this.screenCallbacks.put(callback, callbackHandler);
        synchronized (this.observerLock) {
            if (this.screenReceiver == null) {
                registerScreenReceiver();
            }
        }
    }

    public final void removeScreenCallback(ScreenCallback callback) {
        if (callback != null) {
            this.screenCallbacks.remove(callback);
        }
    }

    /**
     * Both callers hold observerLock. Each receiver starts with its own retry counter and
     * checkTask.
     */
    public final void registerScreenReceiver() {
        this.screenReceiver = new ScreenReceiver(this.context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        this.context.registerReceiver(this.screenReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Callbacks are cleared first so later dispatches find none, and state returns to 0 so
     * isKeyguardLocked asks KeyguardManager again. Each unregister is tried on its own, so one
     * failure doesn't block the others. A field is nulled only after its unregister succeeds,
     * which lets a later add register afresh.
     */
    public final void release() {
        this.screenCallbacks.clear();
        this.unlockCallbacks.clear();
        this.keyguardState.set(0);
        synchronized (this.observerLock) {
            try {
                if (this.screenReceiver != null) {
                    this.context.unregisterReceiver(this.screenReceiver);
                    this.screenReceiver = null;
                }
            } catch (IllegalArgumentException e) {
                AppLockLogger.logError("KeyguardNotifier", "unregister receiver failed");
            }
            try {
                if (this.lockUnlockObserver != null) {
                    this.context.getContentResolver().unregisterContentObserver(this.lockUnlockObserver);
                    this.lockUnlockObserver = null;
                }
            } catch (IllegalArgumentException e) {
                AppLockLogger.logError("KeyguardNotifier", "unregister observer failed");
            }
            try {
                if (this.unlockTypeObserver != null) {
                    this.context.getContentResolver().unregisterContentObserver(this.unlockTypeObserver);
                    this.unlockTypeObserver = null;
                }
            } catch (IllegalArgumentException e) {
                AppLockLogger.logError("KeyguardNotifier", "unregister unlock type observer failed");
            }
        }
    }

    /**
     * Maps a settings string to a single-bit code; null and any unknown string give 0, which
     * handleKeyguardChange rejects. Codes 2 and 4 are treated as lock events, 8 to 256 as unlocks,
     * and 2048 and 4096 as cover-screen changes.
     */
    public static int parseUnlockType(String unlockTypeString) {
        int unlockValue = 0;
        if (unlockTypeString == null) {
            return 0;
        }
        switch (unlockTypeString) {
            case "fingerprint_unlock":
                unlockValue = 16;
                break;
            case "lock_with_password":
                unlockValue = 2;
                break;
            case "unlock_smart":
            case "unlock_other":
                unlockValue = 64;
                break;
            case "face_unlock":
                unlockValue = 32;
                break;
            case "unlock_password":
                unlockValue = 8;
                break;
            case "lock_no_password":
                unlockValue = 4;
                break;
            case "unlock_no_password":
                unlockValue = 256;
                break;
            case "coverscreen_open":
                unlockValue = 2048;
                break;
            case "coverscreen_close":
                unlockValue = 4096;
                break;
        }
        return unlockValue;
    }

    /**
     * observerType picks the key onChange reads: 1 is the integer key, 2 the lock/unlock state
     * string and 3 the unlock-type string. Any other value does nothing.
     */
    public final class SettingObserver extends ContentObserver {
        /**
         * Only type 3 uses lastValue and lastChangeTime, to drop quick repeats.
         */
        public volatile long lastChangeTime;
        public volatile long lastValue;
        public final Context appContext;
        public final int observerType;
        
        public SettingObserver(@NonNull Context context, int observerType) {
            // With a null handler, onChange is delivered on a binder thread rather than on a
            // looper.
            super(null);
            this.appContext = context;
            this.observerType = observerType;
        }

        @Override
        public final void onChange(boolean selfChange) {
            boolean shouldIgnore = true;
            super.onChange(selfChange);
            try {
                int unlockType = 0;
                int observerTypeValue = this.observerType;
                if (observerTypeValue != 1) {
                    if (observerTypeValue != 2) {
                        if (observerTypeValue != 3) {
                            return;
                        }
                        // An empty string, including the one written by resetUnlockType, ends here
                        // without notifying.
                        String typeDesc = Settings.Global.getString(this.appContext.getContentResolver(), "keyguard_unlock_type_notify");
                        if (TextUtils.isEmpty(typeDesc)) {
                            return;
                        }
                        AppLockLogger.logInfo("KeyguardNotifier", "onChange authType");
                        unlockType = KeyguardNotifier.parseUnlockType(typeDesc);
                        // The same unlock type reported again within 100 ms is skipped.
                        if (((long) unlockType) != this.lastValue || SystemClock.elapsedRealtime() - this.lastChangeTime >= 100) {
                            // Only accepted reports move the reference point. For example, 16 at
                            // 1000 ms and then 16 at 1050 ms is dropped, while 16 at 1100 ms or 32
                            // at 1050 ms passes.
                            this.lastValue = (long) unlockType;
                            this.lastChangeTime = SystemClock.elapsedRealtime();
                            shouldIgnore = false;
                        }
                        if (shouldIgnore) {
                            return;
                        }
                    } else {
                        String lockState = Settings.Global.getString(this.appContext.getContentResolver(), "keyguard_lock_unlock_type_notify");
                        if (TextUtils.isEmpty(lockState)) {
                            return;
                        }
                        AppLockLogger.logInfo("KeyguardNotifier", "onChange state");
                        unlockType = KeyguardNotifier.parseUnlockType(lockState);
                        // shouldIgnore stays true only for the lock codes 2 and 4, and it does not
                        // stop the dispatch below.
                        if (unlockType != 2) {
                            if (unlockType != 4) {
                                shouldIgnore = false;
                            }
                        }
                        // isKeyguardLocked still gives the state before this event, so a lock
                        // report while unlocked restarts the screen-off count at 0 and clears the
                        // stored unlock type.
                        if (!isKeyguardLocked() && shouldIgnore) {
                            KeyguardNotifier.this.screenOffCount.set(0);
                            KeyguardNotifier.this.resetUnlockType();
                        }
                    }
                } else {
                    // getInt without a default throws SettingNotFoundException when the key is
                    // absent, which is caught below; the value -1 is skipped.
                    unlockType = Settings.Global.getInt(this.appContext.getContentResolver(), "keyguard_lock_unlocktype_notify");
                    if (unlockType == -1) {
                        return;
                    }
                }
                // Every non-empty value of types 1 and 2 reaches this point; a 0 from an unknown
                // string is then rejected as invalid.
                KeyguardNotifier.handleKeyguardChange(KeyguardNotifier.this, unlockType, this.observerType);
            } catch (Settings.SettingNotFoundException e) {
                AppLockLogger.logError("KeyguardNotifier", "settings not found exception");
            }
        }
    }

    /**
     * Turns screen broadcasts into tasks on the notifier's handler thread. After screen off it
     * polls until the keyguard is locked, the screen is interactive again, or the retries run out.
     */
    public final class ScreenReceiver extends BroadcastReceiver {
        public static final int taskIndex = 0;
        public final Context context;
        /**
         * A single reused instance, so removeCallbacks can cancel a pending re-check before
         * another is posted.
         */
        public ScreenTask checkTask = new ScreenTask(this, 0);
        /**
         * Counts re-checks since screen off while the keyguard is not yet locked.
         */
        public final AtomicInteger screenOffRetries = new AtomicInteger();
        // Enclosing notifier, for the tasks that run outside this class.
        public final KeyguardNotifier outer = KeyguardNotifier.this;

        public ScreenReceiver(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                AppLockLogger.logInfo("KeyguardNotifier", "screen off");
                // Counted only when this instance already considers itself locked.
                if (KeyguardNotifier.this.isKeyguardLocked()) {
                    AppLockLogger.logInfo("KeyguardNotifier", "screen off times after keyguard locked:", Integer.valueOf(KeyguardNotifier.this.screenOffCount.incrementAndGet()));
                }
                // The work is handed to the handler thread so the broadcast returns at once.
                KeyguardNotifier.this.handler.post(new ScreenTask(this, 1));
            } else if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                AppLockLogger.logInfo("KeyguardNotifier", "screen on");
                KeyguardNotifier.this.handler.post(new ScreenTask(this, 2));
            }
        }

        /**
         * Returns true once KeyguardManager reports locked, after reporting a type-2 lock;
         * otherwise it may re-post itself after 150 ms. Reposts stop when the screen is
         * interactive or after five misses. getAndIncrement returns 0 through 4 on the first five
         * misses, and the sixth sees 5 and resets the counter.
         */
        public final boolean checkKeyguardAfterScreenOff() {
            KeyguardNotifier.this.handler.removeCallbacks(this.checkTask);
            boolean isInteractive = KeyguardNotifier.this.powerManager != null && KeyguardNotifier.this.powerManager.isInteractive();
            if (KeyguardNotifier.this.keyguardManager == null || !KeyguardNotifier.this.keyguardManager.isKeyguardLocked()) {
                if (isInteractive || this.screenOffRetries.getAndIncrement() >= 5) {
                    this.screenOffRetries.set(0);
                } else {
                    KeyguardNotifier.this.handler.postDelayed(this.checkTask, 150);
                }
                return false;
            }
            AppLockLogger.logInfo("KeyguardNotifier", "checkKeyguardStateAfterScreenOff locked");
            // A secure credential makes this a password lock (2); otherwise it is a no-password
            // lock (4).
            int unlockType = LockPatternHelper.getInstance(this.context).hasSecureCredential() ? 2 : 4;
            // The stored unlock type is kept only if this instance already thought it was locked,
            // exactly one screen-off was counted and the stored type is known. In every other case
            // it is cleared.
            if (!KeyguardNotifier.this.isKeyguardLocked() || !KeyguardNotifier.this.hasUnlockTypeNotify()) {
                KeyguardNotifier.this.resetUnlockType();
            }
            // Coming from unlocked, this screen-off counts as the first, so the next screen-off
            // while locked makes the count 2.
            if (!KeyguardNotifier.this.isKeyguardLocked()) {
                KeyguardNotifier.this.screenOffCount.set(1);
            }
            // Reported as observer type 2, so dispatch follows the lock/unlock-state path. Codes 2
            // and 4 also cancel checkTask and reset the retries in handleKeyguardChange.
            KeyguardNotifier.handleKeyguardChange(KeyguardNotifier.this, unlockType, 2);
            this.screenOffRetries.set(0);
            return true;
        }
    }

    /**
     * Shared entry point for the observers and the screen check. It updates keyguardState by code
     * range, stops when a required state write was a repeat, and otherwise notifies every unlock
     * callback.
     */
    public static void handleKeyguardChange(KeyguardNotifier keyguardNotifier, int unlockType, int observerType) {
        AppLockLogger.logInfo("KeyguardNotifier", "handleKeyguardChange unlockType:", Integer.valueOf(unlockType), " notifyType=", Integer.valueOf(observerType));
        if (unlockType != 2 && unlockType != 4) {
            // For unlocks, without V2 the state is set to -1 and callbacks run even if it already
            // was -1. In V2, only type-2 reports change the state, and a repeat stops here. Type-3
            // reports leave the state alone and always go on.
            if (unlockType >= 8 && unlockType <= 256) {
                if (!keyguardNotifier.isNotifyTypeV2) {
                    keyguardNotifier.setKeyguardState(-1);
                } else if (observerType == 2 && !keyguardNotifier.setKeyguardState(-1)) {
                    return;
                }
            } else if (unlockType == 4096 || unlockType == 2048) {
                KeyguardManager keyguardManager = keyguardNotifier.keyguardManager;
                if (!keyguardNotifier.setKeyguardState((keyguardManager != null ? keyguardManager.isKeyguardLocked() : false) ? 1 : -1)) {
                    return;
                }
            } else {
                // Reached by 0, from an unknown or missing string, and by integer values outside
                // the known ranges.
                AppLockLogger.logWarn("KeyguardNotifier", "invalid unlock type:" + unlockType);
                return;
            }
        } else {
            // A lock report makes any pending screen-off re-check unnecessary, so it is cancelled
            // and its retry count cleared.
            if (keyguardNotifier.screenReceiver != null) {
                keyguardNotifier.handler.removeCallbacks(keyguardNotifier.screenReceiver.checkTask);
                keyguardNotifier.screenReceiver.screenOffRetries.set(0);
            }
            if (!keyguardNotifier.setKeyguardState(1)) {
                return;
            }
        }
        if (!keyguardNotifier.unlockCallbacks.isEmpty()) {
            // Iterates the concurrent map directly, so callbacks added or removed during the loop
            // may or may not be seen.
            for (Map.Entry<UnlockCallback, Handler> entry : keyguardNotifier.unlockCallbacks.entrySet()) {
                Handler callbackHandler = entry.getValue();
                UnlockCallback callback = entry.getKey();
                if (callbackHandler != null && callback != null) {
                    if (keyguardNotifier.isNotifyTypeV2) {
                        // In V2, a type-3 report to a callback whose shouldNotifyNow is true is
                        // delivered synchronously on the current thread. All other reports are
                        // posted to the callback's handler.
                        if (!callback.shouldNotifyNow() || observerType != 3) {
                            callbackHandler.post(new UnlockStateTask(keyguardNotifier, unlockType, callback, observerType));
                        } else {
                            // msg 0 with type 3 ends in onKeyguardChanged(unlockType).
                            keyguardNotifier.dispatchToCallback(0, unlockType, callback, observerType);
                        }
                    } else {
                        callbackHandler.post(new UnlockStateFallbackTask(keyguardNotifier, unlockType, callback));
                    }
                }
            }
        }
    }

    /**
     * msg is passed through to DeferredUpdateTask; ScreenTask uses 1024 for screen off and 512 for
     * screen on.
     */
    public static void notifyScreenCallbacks(KeyguardNotifier keyguardNotifier, int msg) {
        if (!keyguardNotifier.screenCallbacks.isEmpty()) {
            // Iterates a HashMap copy, so the set of callbacks notified is fixed when the loop
            // starts.
            for (Map.Entry<ScreenCallback, Handler> entry : new HashMap<>(keyguardNotifier.screenCallbacks).entrySet()) {
                Handler callbackHandler = entry.getValue();
                ScreenCallback callback = entry.getKey();
                if (!(callbackHandler == null || callback == null)) {
                    callbackHandler.post(new DeferredUpdateTask(keyguardNotifier, msg, callback));
                }
            }
        }
    }

    /**
     * Returns true only when the stored state actually changed. getAndSet makes this atomic, so
     * when two threads set the same new value only one sees true. A repeat is logged together with
     * KeyguardManager's current view.
     */
    public final boolean setKeyguardState(int state) {
        boolean isKeyguardLocked;
        if (this.keyguardState.getAndSet(state) != state) {
            return true;
        }
        Object[] logArgs = new Object[4];
        logArgs[0] = "set kgState=";
        logArgs[1] = Integer.valueOf(state);
        logArgs[2] = " repeatedly, curr km=";
        if (this.keyguardManager != null) {
            isKeyguardLocked = this.keyguardManager.isKeyguardLocked();
        } else {
            isKeyguardLocked = false;
        }
        logArgs[3] = Boolean.valueOf(isKeyguardLocked);
        AppLockLogger.logInfo("KeyguardNotifier", logArgs);
        return false;
    }

    /**
     * Writing the empty string triggers the type-3 observer, which returns on empty input, so no
     * callback runs from it. Outside the main process, AppLockServicePlugin.clearKeyguardAuthInfo
     * is also called.
     */
    public final void resetUnlockType() {
        Settings.Global.putString(this.context.getContentResolver(), "keyguard_unlock_type_notify", "");
        if (!ProcessUtil.isMainProcess()) {
            AppLockServicePlugin.clearKeyguardAuthInfo();
        }
    }

    /**
     * True only when exactly one screen-off is counted and the stored unlock-type string parses to
     * a nonzero code; an empty or unknown string gives false.
     */
    public final boolean hasUnlockTypeNotify() {
        int unlockType = 0;
        if (this.screenOffCount.get() != 1) {
            return false;
        }
        Context context = this.context;
        if (context != null) {
            unlockType = parseUnlockType(Settings.Global.getString(context.getContentResolver(), "keyguard_unlock_type_notify"));
        }
        if (unlockType != 0) {
            return true;
        }
        return false;
    }

    /**
     * notifyType 3 calls onKeyguardChanged. Type 2 calls onUnlockType(msg) when locked, and
     * otherwise onNotifyStateChanged with unlockType as its state and msg as its unlock type.
     * Other types do nothing.
     */
    public final void dispatchToCallback(int msg, int unlockType, UnlockCallback callback, int notifyType) {
        if (notifyType != 2) {
            if (notifyType == 3) {
                callback.onKeyguardChanged(unlockType);
            }
        } else if (this.keyguardState.get() == 1) {
            callback.onUnlockType(msg);
        } else {
            callback.onNotifyStateChanged(unlockType, msg);
        }
    }
}
