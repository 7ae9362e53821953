/*
 * Runs the app-lock unlock screen, which offers face and fingerprint authentication with a PIN,
 * password or pattern as the fallback. Lifecycle callbacks register the keyguard, screen,
 * home-key, gesture and one-hand-mode listeners. They also pick the current view controller (full,
 * one-hand or pinned) and start or stop AuthenticatorHandler; AuthHandler on the main looper runs
 * the resume, clear, fingerprint-restart, face-finish and recreate steps by message code. A
 * biometric, password, keyguard or other-app unlock ends in doAuthInputSuccess or
 * finishForSameUnlockedWay, where mIdentified works as a one-shot latch before the unlock type is
 * broadcast through LockStatusManager and the PanelCallback activity is told. Password lockout is
 * enforced by AppLockTimeKeeper plus a CountDownTimer.
 */
package app.applock3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.android.widget.EditText;
import com.hihonor.devicemanager.DeviceRequestTask;
import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity;
import com.hihonor.securitycenter.applock.password.setting.AuthEnterRelockSelfActivity;
import com.hihonor.securitycenter.applock.view.PinEditText;
import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;
import com.hihonor.systemmanager.R;

import app.accessibility.AccessibilityHelper;
import app.antivirus.ui.RiskActionConsumer;
import app.applock.AppLockTimeKeeper;
import app.applock.LockPatternHelper;
import ui.FaceAuthClickListener;
import ui.PanelCallback;
import app.authview.AuthViewController;
import app.authview.IndependentViewController;
import app.callback.EnvironmentUtil;
import app.concurrent.HsmExecutor;
import app.check.ProfileUtils;
import app.context2.SystemUtils;
import app.crypto.AnswerStore;
import app.crypto.AppLockPwdUtils;
import app.dispatch.UiRunnable;
import app.dispatch2.DispatchTask;
import app.feature2.ScreenUtilsKt;
import app.function.MapFunction;
import app.lock.input.PasswordInputController;
import app.lock.input.VerifyOptions;
import app.lockstatus.LockStatusManager;
import app.notification.ui.ViewUpdateTask;
import perf.PerfTraceLogger;
import app.permission.listener.PermissionOpListener;
import app.stat.StatParams;
import app.helper.LogUtil;
import app.ui.BlurUtils;
import app.ui.FullScreenAdjuster;
import app.ui.MultiWindowUtils;
import app.ui.SingleHandModeUtils;
import applock.password.AbsPasswordFragment;
import applock.unlock.UnlockTypeChecker;
import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;
import applock.util.BiometricIdBindUtils;
import applock.util.DatabaseSharePrefUtils;
import applock.util.ProviderWrapperUtils;
import applock.util.SearchUiUtils;
import applock.view.AbstractViewController;
import applock.view.InScreenFingerMaskViewController;
import auth.AuthEvent;
import auth.AuthType;
import auth.AuthenticatorClient;
import auth.AuthenticatorHandler;
import keyguard.KeyguardNotifier;
import security.lock.LockType;
import stat.client.NorleLor;
import task2.TaskCallback;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Authentication events arrive through the overridden callbacks onAttach (success),
 * onAuthenticateFailed, onAuthenticateCanceled, onProgress (error codes), onResult (countdown
 * ticks) and onReset (biometric lockout ended); onCreate builds the AuthenticatorHandler with this
 * fragment. Most state is kept in plain or volatile fields that are read by listeners, handler
 * messages and lifecycle methods alike, so changing one flag usually affects several paths.
 */
public final class BiometricAuthFragment extends AbsPasswordFragment implements TaskCallback {
    public static final int INITIAL_STATE;
    /**
     * Created in onCreate. Most callers null-check it, but resumeBiometricAuthenticate and the
     * face branch of OneHandModeObserver call it directly, so those paths rely on onCreate having
     * run first.
     */
    public AuthenticatorHandler mAuthenticator;
    /**
     * The controller currently on screen. OneHandModeObserver switches it to
     * mOneHandViewController and transferToFullScreen switches it back to mFullViewController;
     * nearly every UI update goes through this field and checks it for null first.
     */
    public AuthViewController mCurViewController;
    public AbstractViewController mFullViewController;
    public AbstractViewController mOneHandViewController;
    /**
     * The one-hand controller is requested through initOneHandViewController, and the pinned one
     * only from onCreate when both biometrics are bound and the activity starts in
     * picture-in-picture.
     */
    public AbstractViewController mPinnedViewController;
    /**
     * Created lazily in showInScreenMaskView the first time the in-screen fingerprint mask is
     * needed.
     */
    public InScreenFingerMaskViewController mMaskViewController;
    public OneHandModeObserver mModeObserver;
    public KeyguardListener mKeyguardCallback;
    public ScreenStateObserver mScreenObserver;
    public HomeBroadcastReceiver mHomeReceiver;
    public GestureHomeBroadcastReceiver mGestureReceiver;
    public final AtomicBoolean mFaceAuthErrored = new AtomicBoolean(false);
    /**
     * Set when a biometric match still has to be bound to the app-lock password. While it is set,
     * doAuthInputSuccess stops before reporting the unlock and lets a later call get past the
     * mIdentified latch; a verified password (authType "2") clears it.
     */
    public final AtomicBoolean mBindBiometricId = new AtomicBoolean(false);
    public final AtomicBoolean mAuthResumed = new AtomicBoolean(false);
    public final AtomicBoolean mOneHandMode = new AtomicBoolean(false);
    /**
     * Set by a face or fingerprint failure. A following lockout takes it with compareAndSet(true,
     * false) and sends the user to the password view instead of only showing the lockout state.
     */
    public final AtomicBoolean mAuthFailed = new AtomicBoolean(false);
    /**
     * One-shot latch for a finished unlock: doAuthInputSuccess and finishForSameUnlockedWay flip
     * it with compareAndSet(false, true), and a second caller returns early.
     * finishForSameUnlockedWay resets it only when another app unlocked while a biometric-id bind
     * is pending.
     */
    public final AtomicBoolean mIdentified = new AtomicBoolean(false);
    /**
     * Reset to 0 on every onResume. handleFingerprintCancelled posts a restart only while
     * getAndIncrement returns 3 or less.
     */
    public final AtomicInteger mCancelledCount = new AtomicInteger(0);
    /**
     * Biometric type waiting to be bound: 1 for face and 2 for fingerprint, as bindFaceAndFingerId
     * assigns them.
     */
    public final AtomicInteger mBiometricTypeForBind = new AtomicInteger(2);
    /**
     * Biometric id waiting to be bound. doAuthInputSuccess skips the bind update while it is 0.
     */
    public final AtomicInteger mBiometricIdForBind = new AtomicInteger(0);
    public final AuthenticatorClient mClient = AuthenticatorClient.InstanceHolder.instance;
    /**
     * True only in PC cast mode on a valid external display and not on a tablet; onCreate then
     * treats both face and fingerprint as not bound.
     */
    public boolean mIsExtDisplay = false;
    public boolean mIsBindFace = false;
    public boolean mIsBindPrint = false;
    /**
     * Snapshot of mIsMultiWindow taken in onCreate. isFingerOnlyMultiWindow reads this snapshot,
     * not the live flag.
     */
    public boolean mMultiWindowOnCreate = false;
    public boolean mSwitchToPinByUser = false;
    /**
     * Together with mIncreaseRetry and mLastInputLength this tracks real-time typing of a numeric
     * lock-screen PIN in onPasswordSubmitted, so that deleting after a growing run can be counted
     * as a failed attempt.
     */
    public boolean mIsInputIncreasing = false;
    public boolean mIncreaseRetry = true;
    /**
     * Fingerprint cancellations since the last fingerprint success. onAttach resets it; after the
     * third cancellation no more automatic restarts are posted.
     */
    public int mFingerprintCancelCount = 0;
    public int mLastInputLength = 0;
    /**
     * Cached result of isBiometricLocked. The lockout handlers set it, onReset clears it, and
     * onModeChanged ignores lockouts from other apps while it is already true.
     */
    public volatile boolean mBiometricLocked = false;
    /**
     * True between onResume and onPause. Keyguard, screen and other-app callbacks act only while
     * it is true.
     */
    public volatile boolean mBiometricResumed = false;
    public volatile boolean mFaceAuth = false;
    /**
     * Set when a fingerprint session is cancelled and cleared when doStartAuthFingerprint starts a
     * new one; handleWindowFocusChanged restarts a paused session when focus returns.
     */
    public volatile boolean mFingerAuthPaused = false;
    public volatile boolean mKeyguardListenerRegistered = false;
    public volatile boolean mScreenObserverRegistered = false;
    /**
     * Cleared at the end of the first onResume that is not auto-unlocked. delayInitData and the
     * first-resume mask decision only run while it is still true.
     */
    public volatile boolean mFirstResume = true;
    /**
     * Unlock type stored by finishForSameUnlockedWay. checkAutoUnlock reports it first when it is
     * non-zero.
     */
    public volatile int mUnlockedType = 0;
    /**
     * Every handler message and delayed runnable of this fragment goes through this main-looper
     * handler, so removeMessages calls here are what keep each message code down to one pending
     * copy.
     */
    public AuthHandler mHandler = new AuthHandler(Looper.getMainLooper());
    /**
     * Set when the user chooses the password. canResumeBiometric, resumeBiometricAuthenticate and
     * the keyguard and one-hand paths then stop offering biometrics; nothing in this class clears
     * it.
     */
    public boolean mIsUserClickUsePassword = false;
    public boolean mIsVerifying = false;
    /**
     * Bitmask of bound unlock types, computed in onCreate only for accessType 1. A keyguard unlock
     * type ANDed with it gives non-zero when the keyguard was unlocked with a method that is also
     * bound here; for example, 16 & 48 = 16 matches, while 8 & 48 = 0 does not.
     */
    public int mUnlockTypeMask = 0;
    /**
     * Limits the 150 ms delayed fingerprint start in tryStartBioAuthenticate to one time under
     * supportKgAuth; once the keyguard has locked, every start is delayed anyway.
     */
    public boolean mDelayedFingerStarted = false;
    /**
     * Set by KeyguardListener.onUnlockType. From then on tryStartBioAuthenticate always delays the
     * fingerprint start by 150 ms.
     */
    public boolean mKeyguardWasLocked = false;
    /**
     * The previous (mPreIsPinned) and current picture-in-picture state, updated in
     * onPictureInPictureModeChanged. onConfigurationChanged compares them to detect a move from
     * pinned to full screen.
     */
    public boolean mPreIsPinned = false;
    public boolean mIsPinned = false;
    /**
     * Type of the last successful biometric. dismissMaskView keeps the in-screen mask after a
     * fingerprint success unless it is forced.
     */
    public AuthType mLastAuthType = null;
    public ControllerSwitcher mControllerSwitcher = new ControllerSwitcher();
    public boolean mIsMultiWindow = false;
    /**
     * Updated by handleWindowFocusChanged. A fingerprint cancellation while unfocused is not
     * restarted at once.
     */
    public boolean mHasWindowFocus = false;
    /**
     * Guards checkCountDown so that only one lockout CountDownTimer runs at a time; onFinish
     * clears it.
     */
    public final AtomicBoolean mCountDownStarted = new AtomicBoolean(false);
    /** Set once the password was verified, before the verified callback runs. */
    public volatile boolean passwordVerified = false;
    public CountDownTimer mLockoutTimer;
    public AppLockTimeKeeper mTimeKeeper;
    /**
     * Registered with LockStatusManager in onCreate for accessType 1. It receives lockouts and
     * unlocks reported by other app-lock screens and is removed under manager.listeners before
     * this fragment broadcasts its own result and in onDestroy.
     */
    public final PermissionOpListener mUnlockedTypeCheckCallback = new PermissionOpListener() {
        @Override
        public final void onModeChanged(int unlockType) {
            AppLockLogger.logInfo("BiometricAuthFragment", "locked out by other app, unlockType=", unlockType);
            // A face (32) or fingerprint (16) lockout is applied only if biometrics are not
            // already marked locked here.
            if ((unlockType == 32 || unlockType == 16) && !BiometricAuthFragment.this.mBiometricLocked) {
                handleLockModeChanged(unlockType);
            }
            // A password lockout (128 or 8) is applied only when the password layout is not
            // showing: clearStatus first brings up the password view, and the lockout is then
            // applied to it.
            if ((unlockType == 128 || unlockType == 8) && !BiometricAuthFragment.this.isPasswordLayoutVisible()) {
                BiometricAuthFragment.this.clearStatus();
                handleLockModeChanged(unlockType);
            }
        }

        @Override
        public final void onResultReceived(int unlockType, boolean isAuthApp, Bundle bundle) {
            if (BiometricAuthFragment.this.mBiometricResumed) {
                AppLockLogger.logInfo("BiometricAuthFragment", "authenticated by other app unlockType=", unlockType);
                LockStatusManager manager = LockStatusManager.getInstance(SystemUtils.appContext);
                PermissionOpListener listener = BiometricAuthFragment.this.mUnlockedTypeCheckCallback;
                synchronized (manager.listeners) {
                    manager.listeners.remove(listener);
                }
                BiometricAuthFragment.finishForSameUnlockedWay(unlockType, BiometricAuthFragment.this, false);
            }
        }

        // Mapping: 16 goes to fingerprint lockout, 32 to face lockout, and both 8 and 128 fall
        // through to password lockout; any other type returns without action.
        private void handleLockModeChanged(int unlockType) {
            if (unlockType != 8) {
                if (unlockType == 16) {
                    BiometricAuthFragment.this.handleFingerprintLockout(false);
                    return;
                }
                if (unlockType == 32) {
                    BiometricAuthFragment.this.handleFaceLockout(false);
                    return;
                }
                if (unlockType != 128) {
                    return;
                }
            }
            BiometricAuthFragment.this.onPasswordLockout(false);
        }
    };

    /**
     * Main-looper handler with five message codes: 1 resumes biometrics, 2 shows the password
     * view, 3 restarts fingerprint, 4 finishes after a face success, and 5 recreates the activity.
     * Messages are dropped once the fragment is no longer added.
     */
    public final class AuthHandler extends Handler {
        public AuthHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            if (!BiometricAuthFragment.this.isAdded()) {
                return;
            }
            int what = message.what;
            // Code 1 always resumes face. Fingerprint is resumed only when shouldShowBioView
            // allows the biometric view, for example not while pinned with a full-size controller.
            if (what == 1) {
                BiometricAuthFragment.this.updateOneHandMode();
                if (BiometricAuthFragment.this.shouldShowBioView()) {
                    BiometricAuthFragment.this.resumeBiometricAuthenticate(true, true);
                    return;
                }
                BiometricAuthFragment.this.resumeBiometricAuthenticate(true, false);
                return;
            }
            if (what == 2) {
                BiometricAuthFragment.this.clearStatus();
                return;
            }
            // Code 3 is posted by handleFingerprintCancelled to start a new fingerprint session
            // with no extra options.
            if (what == 3) {
                BiometricAuthFragment.this.doStartAuthFingerprint(null);
                return;
            }
            // Code 4 is sent 1000 ms after a face success with the biometric id in arg1, as a
            // fallback finish for the face animation. If the animation path already called
            // doAuthInputSuccess, the mIdentified latch makes this call return early.
            if (what == 4) {
                BiometricAuthFragment biometricAuthFragment = BiometricAuthFragment.this;
                if (biometricAuthFragment.getActivity() == null || biometricAuthFragment.getActivity().isFinishing()) {
                    biometricAuthFragment.mHandler.removeMessages(4);
                    return;
                } else {
                    AppLockLogger.logInfo("BiometricAuthFragment", "face anim timeout do finish");
                    biometricAuthFragment.doAuthInputSuccess(message.arg1, "0");
                    return;
                }
            }
            if (what != 5) {
                return;
            }
            // Code 5 recreates the activity only while it is present and not finishing.
            Activity activity = BiometricAuthFragment.this.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AppLockLogger.logInfo("BiometricAuthFragment", "recreate");
            activity.recreate();
        }
    }

    /**
     * Registered in onResume and unregistered in onPause. A motion-change broadcast with category
     * "return_home" cancels both face and fingerprint sessions.
     */
    public final class GestureHomeBroadcastReceiver extends BroadcastReceiver {
        private GestureHomeBroadcastReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && "com.hihonor.motion.change.noification".equals(intent.getAction())) {
                String category = intent.getStringExtra("category");
                // Other motion categories are ignored without logging.
                if (!"return_home".equals(category)) {
                    return;
                }
                AppLockLogger.logInfo("BiometricAuthFragment", "cancel biometrics auth by gesture return home broadcast");
                BiometricAuthFragment.this.cancelBiometricAuth();
                return;
            }
            AppLockLogger.logError("BiometricAuthFragment", "intent is null or action is wrong");
        }
    }

    /**
     * Registered in onCreate only for accessType 1 and only for senders that hold INJECT_EVENTS;
     * unregistered in onDestroy.
     */
    public final class HomeBroadcastReceiver extends BroadcastReceiver {
        private HomeBroadcastReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Reacts only to the home-key reason of CLOSE_SYSTEM_DIALOGS and only for accessType
            // 1. It starts the launcher home activity in a new task, then finishes the host
            // activity.
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction()) && "homekey".equals(intent.getStringExtra("reason")) && BiometricAuthFragment.this.accessType == 1) {
                AppLockLogger.logInfo("BiometricAuthFragment", "receive home key action go finish");
                BiometricAuthFragment biometricAuthFragment = BiometricAuthFragment.this;
                Activity activity = biometricAuthFragment.getActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    Intent homeIntent = new Intent("android.intent.action.MAIN", null);
                    homeIntent.addCategory("android.intent.category.HOME");
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    BiometricAuthFragment.this.startActivity(homeIntent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Registered through initKeyguardCallback with mHandler. It stops authentication when the
     * keyguard locks, and after a keyguard unlock it either finishes the screen for a matching
     * unlock type or resumes biometrics.
     */
    public final class KeyguardListener implements KeyguardNotifier.UnlockCallback {
        /**
         * Set once onKeyguardChanged has finished the screen for a matching unlock. Later
         * keyguard-dismissed events then do not restart biometrics.
         */
        private boolean mFinishedForSameAuthType = false;

        public KeyguardListener() {
        }

        @Override
        public final void onUnlockType(int unlockType) {
            // The flag is set even when paused, so the next tryStartBioAuthenticate still delays
            // its fingerprint start.
            BiometricAuthFragment.this.mKeyguardWasLocked = true;
            if (!BiometricAuthFragment.this.mBiometricResumed) {
                AppLockLogger.logInfo("BiometricAuthFragment", "keyguard locked but already paused!");
                return;
            }
            BiometricAuthFragment.this.stopAuthenticate();
        }

        @Override
        public final void onNotifyStateChanged(int unlockType, int state) {
            AppLockLogger.logInfo("BiometricAuthFragment", "keyguard dismissed unlockType=", Integer.valueOf(unlockType));
            Context context = BiometricAuthFragment.this.context;
            if (context != null) {
                // Clears the "should_check_top_activity" preference that onKeyguardChanged sets
                // when the keyguard stayed locked after its authentication.
                DatabaseSharePrefUtils.setBooleanPreference("should_check_top_activity", false, false, context);
            }
            // Only when the notifier is not V2: an unlock type that is in mUnlockTypeMask finishes
            // the screen unless the user chose the password. With V2, checkAutoUnlock reads the
            // type instead.
            if (BiometricAuthFragment.this.supportKgAuth && !KeyguardNotifier.getInstance(BiometricAuthFragment.this.context).isNotifyTypeV2 && (BiometricAuthFragment.this.mUnlockTypeMask & unlockType) != 0) {
                if (!BiometricAuthFragment.this.mIsUserClickUsePassword) {
                    BiometricAuthFragment.finishForSameUnlockedWay(unlockType, BiometricAuthFragment.this, true);
                    return;
                }
                return;
            }
            if (BiometricAuthFragment.this.mIsBindFace || BiometricAuthFragment.this.mIsBindPrint) {
                if (this.mFinishedForSameAuthType) {
                    AppLockLogger.logWarn("BiometricAuthFragment", "already finishForSameUnlockedWay delay, don't start auth");
                    return;
                }
                // Otherwise biometrics resume only while the fragment is resumed, no resume has
                // been settled yet, and canResumeBiometric allows it.
                if (BiometricAuthFragment.this.mBiometricResumed && !BiometricAuthFragment.this.mAuthResumed.get() && BiometricAuthFragment.this.canResumeBiometric()) {
                    AppLockLogger.logInfo("BiometricAuthFragment", "keyguard dismissed to resumeBiometricAuthenticate");
                    BiometricAuthFragment.this.resumeBiometricAuthenticate(true, true);
                }
            }
        }

        @Override
        public final void onKeyguardChanged(int unlockType) {
            AppLockLogger.logInfo("BiometricAuthFragment", "keyguard onAuthenticated authType=", Integer.valueOf(unlockType));
            // A keyguard authentication whose type is in mUnlockTypeMask finishes this screen too,
            // unless the user picked the password.
            if (BiometricAuthFragment.this.supportKgAuth && (BiometricAuthFragment.this.mUnlockTypeMask & unlockType) != 0 && !BiometricAuthFragment.this.mIsUserClickUsePassword) {
                this.mFinishedForSameAuthType = true;
                BiometricAuthFragment.finishForSameUnlockedWay(unlockType, BiometricAuthFragment.this, true);
                // If the keyguard is still locked after its authentication, the
                // "should_check_top_activity" preference is set; onNotifyStateChanged clears it
                // once the keyguard is dismissed.
                if (KeyguardNotifier.getInstance(BiometricAuthFragment.this.context).isKeyguardLocked()) {
                    AppLockLogger.logInfo("BiometricAuthFragment", "keyguard not dismissed should check keyguard state");
                    Context context = BiometricAuthFragment.this.context;
                    if (context != null) {
                        DatabaseSharePrefUtils.setBooleanPreference("should_check_top_activity", true, false, context);
                    }
                }
            }
        }

        @Override
        public final boolean shouldNotifyNow() {
            return true;
        }
    }

    /**
     * Registered by tryStartBioAuthenticate when authentication could not start and the keyguard
     * is not locked; unregistered in onPause.
     */
    public final class ScreenStateObserver implements KeyguardNotifier.ScreenCallback {
        @Override
        public final void onScreenOn() {
            AppLockLogger.logInfo("BiometricAuthFragment", "screen on");
            AuthenticatorHandler authenticator = BiometricAuthFragment.this.mAuthenticator;
            // Screen on resumes biometrics only when the authenticator can authenticate and no
            // resume has been settled yet.
            if (authenticator != null && authenticator.canAuthenticate() && !BiometricAuthFragment.this.mAuthResumed.get()) {
                AppLockLogger.logInfo("BiometricAuthFragment", "screen state changed to interactive");
                BiometricAuthFragment.this.resumeBiometricAuthenticate(true, true);
            }
        }

        @Override
        public final void onScreenOff() {
            AppLockLogger.logInfo("BiometricAuthFragment", "screen off");
            AuthenticatorHandler authenticator = BiometricAuthFragment.this.mAuthenticator;
            // Without an authenticator the keyguard counts as locked, so nothing is stopped.
            boolean keyguardLocked = authenticator != null ? authenticator.isLocked() : true;
            // Stops only a running session on an unlocked device while resumed.
            if (BiometricAuthFragment.this.mBiometricResumed && BiometricAuthFragment.this.mAuthResumed.get() && !keyguardLocked) {
                AppLockLogger.logInfo("BiometricAuthFragment", "screen off to stop authenticate");
                BiometricAuthFragment.this.stopAuthenticate();
            }
        }
    }

    /**
     * Watches the Settings.Global "single_hand_mode" value and moves the biometric UI between the
     * full and one-hand controllers. Each change is compared with mLastHandState, the value seen
     * before it.
     */
    public final class OneHandModeObserver extends ContentObserver {
        public String mLastHandState = null;

        public OneHandModeObserver(Handler handler) {
            super(handler);
            // Snapshot taken at registration, so the first change is compared with the mode that
            // was in effect when onCreate ran.
            mLastHandState = SingleHandModeUtils.getSingleHandMode(BiometricAuthFragment.this.context);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String handMode = SingleHandModeUtils.getSingleHandMode(BiometricAuthFragment.this.context);
            AppLockLogger.logInfo("BiometricAuthFragment", "currentHandMode=", handMode);
            // Without a current controller the change is ignored and mLastHandState keeps its
            // older value.
            if (BiometricAuthFragment.this.mCurViewController == null) {
                return;
            }
            // A non-empty mode value is handled as entering one-hand mode.
            if (!TextUtils.isEmpty(handMode)) {
                BiometricAuthFragment fragment = BiometricAuthFragment.this;
                // With face bound and biometrics still offered, fingerprint is cancelled and the
                // one-hand controller takes over. It is created and bound first if needed, the
                // face animation state is copied to it, and authentication restarts without
                // fingerprint.
                if (fragment.mIsBindFace && !fragment.mIsUserClickUsePassword) {
                    fragment.mAuthenticator.cancel(AuthType.FINGERPRINT);
                    AbstractViewController oneHandController = fragment.mOneHandViewController;
                    if (oneHandController == null) {
                        fragment.initOneHandViewController();
                        fragment.initBiometricAuthViews(fragment.rootView, false);
                    } else {
                        fragment.mCurViewController = oneHandController;
                    }
                    fragment.mControllerSwitcher.handleFaceViewStateSync(true, fragment.mOneHandViewController);
                    fragment.mControllerSwitcher.startOneHandBiometricAuth(false);
                } else {
                    // Without face, one-hand mode falls back to the password view through message
                    // 2; earlier copies are removed first so only one is pending.
                    fragment.mHandler.removeMessages(2);
                    fragment.mHandler.sendEmptyMessage(2);
                }
            } else if (!BiometricAuthFragment.this.mIsUserClickUsePassword && !TextUtils.isEmpty(mLastHandState)) {
                PasswordInputController input = BiometricAuthFragment.this.passwordController;
                // The switch back happens only while the password field is empty; with digits
                // typed, the current view stays.
                if (input != null && input.isInputEmpty()) {
                    BiometricAuthFragment fragment = BiometricAuthFragment.this;
                    fragment.mControllerSwitcher.transferToFullScreen(fragment.mOneHandViewController);
                } else {
                    AppLockLogger.logInfo("BiometricAuthFragment", "mIsUserClickUsePassword=", BiometricAuthFragment.this.mIsUserClickUsePassword, " mLastHandState=", mLastHandState);
                }
            } else {
                AppLockLogger.logInfo("BiometricAuthFragment", "mIsUserClickUsePassword=", BiometricAuthFragment.this.mIsUserClickUsePassword, " mLastHandState=", mLastHandState);
            }
            mLastHandState = handMode;
        }
    }

    /** Moves the biometric views between the full, one-hand and pinned controllers. */
    public final class ControllerSwitcher {
        /**
         * toTarget true copies currentType and nextType from the full controller's FaceView to the
         * target's and resets the full one; false copies the other way. The target's face view is
         * used only when bit 0x100 of its getAuthState() is set, the same bit that makes
         * initBiometricAuthViews attach the face click listener. It does nothing when face is not
         * bound, and logs an error when the target or the full controller is null.
         */
        public final void handleFaceViewStateSync(boolean toTarget, AbstractViewController target) {
            if (target != null) {
                BiometricAuthFragment fragment = BiometricAuthFragment.this;
                AuthViewController fullController = fragment.mFullViewController;
                if (fullController != null) {
                    if (!fragment.mIsBindFace) {
                        return;
                    }
                    boolean hasFaceView = (fullController.getFaceView() != null);
                    FaceView targetView = null;
                    FaceView fullView;
                    if (hasFaceView) {
                        fullView = BiometricAuthFragment.this.mFullViewController.getFaceView();
                    } else {
                        fullView = null;
                    }
                    if ((target.getAuthState() & 0x100) != 0) {
                        targetView = target.getFaceView();
                    }
                    if (fullView != null && targetView != null) {
                        if (toTarget) {
                            targetView.currentType = fullView.currentType;
                            targetView.nextType = fullView.nextType;
                            fullView.resetAnimation();
                        } else {
                            fullView.currentType = targetView.currentType;
                            fullView.nextType = targetView.nextType;
                            targetView.resetAnimation();
                        }
                    }
                    return;
                }
            }
            AppLockLogger.logError("BiometricAuthFragment", "handleFaceViewStateSync is null");
        }

        /**
         * Does nothing while checkCountDown reports a password lockout; that call may also start
         * the countdown. Otherwise it enables and resets the current view, then starts the
         * biometrics that the lock state still allows.
         */
        public final void startOneHandBiometricAuth(boolean isFingerprintAuth) {
            if (!BiometricAuthFragment.this.checkCountDown()) {
                AuthViewController controller = BiometricAuthFragment.this.mCurViewController;
                if (controller != null) {
                    controller.setFingerprintEnabled(true);
                    BiometricAuthFragment.this.mCurViewController.reset();
                    BiometricAuthFragment fragment = BiometricAuthFragment.this;
                    if (fragment.mIsBindFace) {
                        fragment.updateBiometricIsLockValue();
                        // Branch order with face bound: start normally if face is not already
                        // running and nothing is locked; otherwise show a face lockout when the
                        // face state is 0, then a fingerprint lockout when a bound fingerprint's
                        // state is 0, then resume only fingerprint if face is already running.
                        // Without face, it resumes directly.
                        if (!fragment.mFaceAuth && !fragment.mBiometricLocked && fragment.mAuthenticator != null) {
                            fragment.hideSoftInput(false);
                            fragment.resumeBiometricAuthenticate(true, isFingerprintAuth);
                        } else if (fragment.mClient.getState(AuthType.FACE) == 0) {
                            fragment.handleFaceLockout(true);
                        } else if (fragment.mIsBindPrint && fragment.mClient.getState(AuthType.FINGERPRINT) == 0) {
                            fragment.handleFingerprintLockout(true);
                        } else if (fragment.mFaceAuth && fragment.shouldShowBioView()) {
                            fragment.resumeBiometricAuthenticate(false, true);
                        } else {
                            AppLockLogger.logInfo("BiometricAuthFragment", "startOneHandBiometricAuth other branch");
                        }
                    } else {
                        fragment.resumeBiometricAuthenticate(true, isFingerprintAuth);
                    }
                    return;
                }
            }
            AppLockLogger.logInfo("BiometricAuthFragment", "startOneHandBiometricAuth timekeeper countdown");
        }

        /**
         * Returns to the full-screen controller from the one-hand or pinned one. It copies face
         * state back, swaps and rebinds only when the current controller's class differs from the
         * full controller's, recomputes one-hand mode, and restarts biometrics, fingerprint
         * included, if they may resume.
         */
        public final void transferToFullScreen(AbstractViewController from) {
            BiometricAuthFragment fragment = BiometricAuthFragment.this;
            if (fragment.mCurViewController != null && fragment.mFullViewController != null) {
                if (fragment.mIsBindFace && from != null) {
                    handleFaceViewStateSync(false, from);
                }
                // The class check skips dismissing and rebinding when the full-screen controller
                // type is already current. The rebind passes true as isPinned.
                if (from != null && fragment.mCurViewController.getClass() != fragment.mFullViewController.getClass()) {
                    fragment.mCurViewController.dismiss();
                    fragment.mCurViewController = fragment.mFullViewController;
                    fragment.initBiometricAuthViews(fragment.rootView, true);
                }
                fragment.updateOneHandMode();
                if (fragment.canResumeBiometric()) {
                    fragment.hideSoftInput(false);
                    startOneHandBiometricAuth(true);
                }
                return;
            }
            AppLockLogger.logError("BiometricAuthFragment", "transferToFullScreen: mCurViewController is null");
        }
    }

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Ends the lock screen when the app was unlocked elsewhere: by the keyguard with the same
     * method (fromKeyguard true) or by another app-lock screen (false). In the keyguard case the
     * result is broadcast through LockStatusManager. The one-shot latch then marks the package as
     * unlocked, stores the type and posts the view update on the UI thread.
     */
    public static void finishForSameUnlockedWay(int unlockType, BiometricAuthFragment fragment, boolean fromKeyguard) {
        AppLockLogger.logInfo("BiometricAuthFragment", "finishForSameUnlockedWay", fromKeyguard ? " keyguard is unlocked the same way as applock" : " other app unlocked");
        if (fromKeyguard) {
            // For an excluded unlock type the app lock is not finished. BiometricAuthFragment.this.supportKgAuth is cleared
            // so canStartBiometricAuth no longer blocks on a locked keyguard, and a single message
            // 1 is queued to resume biometrics.
            if (UnlockTypeChecker.isExcludedUnlockType(unlockType, fragment.context)) {
                if (fragment.canResumeBiometric()) {
                    AppLockLogger.logInfo("BiometricAuthFragment", "resume biometric authenticate");
                    fragment.supportKgAuth = false;
                    fragment.mHandler.removeMessages(1);
                    Handler handler = fragment.mHandler;
                    handler.sendMessage(handler.obtainMessage(1));
                }
                return;
            }
            // The fragment's own listener is removed under the same lock used when onCreate added
            // it, before the result is broadcast with the accessType 1 flag.
            LockStatusManager manager = LockStatusManager.getInstance(fragment.context);
            PermissionOpListener listener = fragment.mUnlockedTypeCheckCallback;
            synchronized (manager.listeners) {
                manager.listeners.remove(listener);
            }
            LockStatusManager.getInstance(fragment.context).onResultReceived(unlockType, fragment.accessType == 1, null);
        }
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            AppLockLogger.logWarn("BiometricAuthFragment", "finishForSameUnlockedWay activity null or is finishing");
            return;
        }
        // An unlock from another app while a biometric-id bind is pending resets the latch, so
        // this screen can still finish.
        if (!fromKeyguard && fragment.mIdentified.get() && fragment.mBindBiometricId.get()) {
            fragment.mIdentified.set(false);
        }
        // Only the first caller gets past this point; any later call, from the keyguard or another
        // app, only logs.
        if (!fragment.mIdentified.compareAndSet(false, true)) {
            AppLockLogger.logInfo("BiometricAuthFragment", "already identified =", Boolean.valueOf(fragment.mIdentified.get()));
            return;
        }
        ProviderWrapperUtils.setAppLocked(fragment.userId, fragment.context, fragment.packageName, false);
        fragment.mUnlockedType = unlockType;
        AppLockLogger.logInfo("BiometricAuthFragment", "finishForSameUnlockedWay mSameUnlockedType =", Integer.valueOf(fragment.mUnlockedType));
        fragment.mIdentified.set(true);
        activity.runOnUiThread(new ViewUpdateTask(unlockType, 3, fragment));
        // Password unlocks (8 or 128) record stat 2. Biometric unlocks (16 or 32) reset both face
        // and fingerprint authenticators instead, and only when an authenticator exists.
        if (unlockType == 8 || unlockType == 128) {
            AnswerStore.recordStat(2);
        } else if ((unlockType == 16 || unlockType == 32) && fragment.mAuthenticator != null) {
            fragment.mClient.getAuthenticator(AuthType.FACE).reset();
            fragment.mClient.getAuthenticator(AuthType.FINGERPRINT).reset();
        }
    }

    /**
     * The bundle is null for ordinary starts. From the in-screen mask it carries
     * "fingerprintAuthType" 1. Starting clears mFingerAuthPaused, so focus changes no longer
     * restart the session.
     */
    public final void doStartAuthFingerprint(Bundle bundle) {
        if (mAuthenticator != null) {
            PerfTraceLogger.log("startFingerAuthenticate", "读取生物特征识别信息 指纹识别");
            mAuthenticator.authenticate(AuthType.FINGERPRINT, bundle);
            mFingerAuthPaused = false;
        }
    }

    /**
     * Dismissing the mask keeps it after a fingerprint success (see dismissMaskView). Pending
     * resume (1) and fingerprint-restart (3) messages are removed so a stopped session is not
     * restarted. mAuthResumed is cleared so screen-on or keyguard-dismissed events may resume
     * later.
     */
    public final void stopAuthenticate() {
        dismissMaskView(false);
        cancelBiometricAuth();
        AppLockLogger.logInfo("BiometricAuthFragment", "removeResumeBioAuthMsg");
        mHandler.removeMessages(1);
        AuthenticatorHandler authenticator = mAuthenticator;
        if (authenticator != null) {
            authenticator.unregisterTimerCallbacks();
        }
        mFaceAuth = false;
        mAuthResumed.set(false);
        mHandler.removeMessages(3);
        mHandler.removeMessages(1);
    }

    /**
     * Face starts at once after refreshing mBiometricLocked, and fingerprint starts directly or
     * 150 ms later. mAuthResumed is set even if neither was bound. When the authenticator cannot
     * run yet, a keyguard or screen listener is registered to retry later.
     */
    public final void tryStartBioAuthenticate(boolean isFaceAuth, boolean isFingerprintAuth) {
        AuthenticatorHandler authenticator = mAuthenticator;
        if (authenticator != null && authenticator.canAuthenticate()) {
            AuthViewController controller = mCurViewController;
            if (controller != null) {
                controller.setFingerprintEnabled(isFaceAuth);
            }
            if (mIsBindFace && isFaceAuth) {
                updateBiometricIsLockValue();
                if (mAuthenticator != null) {
                    PerfTraceLogger.log("startFaceAuthenticate", "读取生物特征识别信息 人脸识别");
                    mAuthenticator.authenticate(AuthType.FACE, null);
                    mFaceAuth = true;
                }
            } else {
                AppLockLogger.logInfo("BiometricAuthFragment", "mIsFaceBindOk or isFaceAuth is false");
            }
            if (mIsBindPrint && isFingerprintAuth) {
                // Operator order: (supportKgAuth && not yet delayed && not multi-window) ||
                // mKeyguardWasLocked. Once the keyguard has locked, every start is delayed;
                // otherwise only the first start under supportKgAuth is.
                if (BiometricAuthFragment.this.supportKgAuth && !mDelayedFingerStarted && !mIsMultiWindow || mKeyguardWasLocked) {
                    AppLockLogger.logInfo("BiometricAuthFragment", "start delay finger authenticate for screen launch");
                    mDelayedFingerStarted = true;
                    mHandler.postDelayed(new BiometricAuthRunnable(this, 0), 150L);
                } else {
                    doStartAuthFingerprint(null);
                }
            } else {
                AppLockLogger.logInfo("BiometricAuthFragment", "mIsFingerBindOk or isFingerprintAuth is false");
            }
            mAuthResumed.set(true);
        } else {
            if (mBiometricResumed) {
                AuthenticatorHandler currentAuthenticator = mAuthenticator;
                if (currentAuthenticator != null) {
                    AppLockLogger.logInfo("BiometricAuthFragment",
                            "tryStartBioAuthenticate failed: not interactive isKeyguardLocked = ", currentAuthenticator.isLocked());
                    mAuthResumed.set(false);
                    // With the keyguard locked, KeyguardListener waits for its dismissal.
                    // Otherwise the screen is assumed non-interactive and ScreenStateObserver
                    // waits for screen on; it is registered only once until onPause.
                    if (mAuthenticator.isLocked()) {
                        initKeyguardCallback();
                        return;
                    }
                    if (mScreenObserver == null) {
                        mScreenObserver = new ScreenStateObserver();
                    }
                    if (!mScreenObserverRegistered) {
                        AppLockLogger.logInfo("BiometricAuthFragment", "registerScreenObserver");
                        KeyguardNotifier.getInstance(BiometricAuthFragment.this.context).addScreenCallback(mScreenObserver, mHandler);
                        mScreenObserverRegistered = true;
                    }
                    return;
                }
            }
            // Not resumed or no authenticator: resume stays unsettled, so a later message 1 or
            // callback can try again.
            AppLockLogger.logInfo("BiometricAuthFragment", "tryStartBioAuthenticate failed: not resumed or keyguard null");
            mAuthResumed.set(false);
        }
    }

    public final void updateBiometricIsLockValue() {
        mBiometricLocked = isBiometricLocked();
        AppLockLogger.logInfo("BiometricAuthFragment", "updateBiometricIsLockValue ", mBiometricLocked);
    }

    /**
     * Relayout is applied only when the host is one of the two launch-locked or relock activities.
     */
    public final void adjustLaunchActivityLayout() {
        if (mCurViewController != null && (getActivity() instanceof AuthLaunchLockedAppActivity
                || getActivity() instanceof AuthEnterRelockSelfActivity)) {
            mCurViewController.applyLayout();
        }
    }

    /**
     * One-hand mode, in which biometrics are not resumed automatically, is on during a password
     * lockout, for fingerprint-only compact layouts in multi-window or single-hand mode, and when
     * pinned without face.
     */
    public final void updateOneHandMode() {
        if (!isLockedOut() && !isFingerOnlyMultiWindow() && !isFingerOnlySingleHand() && !(mIsPinned && !mIsBindFace)) {
            mOneHandMode.set(false);
            return;
        }
        mOneHandMode.set(true);
    }

    @Override
    public final void onPasswordLockoutEnd() {
        super.onPasswordLockoutEnd();
        AuthViewController controller = mCurViewController;
        if (controller != null && controller.isBound()) {
            mCurViewController.setUseFingerprintVisibility(true, !isBiometricLocked());
        }
    }

    @Override
    public final void onPasswordLockout(boolean notify) {
        super.onPasswordLockout(notify);
        AuthViewController controller = mCurViewController;
        if (controller != null && controller.isBound()) {
            mCurViewController.setUseFingerprintVisibility(true, false);
        }
        if (notify) {
            // The broadcast type matches doAuthInputSuccess: 128 for the app-lock password (BiometricAuthFragment.this.passwordType
            // 1), 8 otherwise.
            LockStatusManager.getInstance(BiometricAuthFragment.this.context).onModeChanged(BiometricAuthFragment.this.passwordType == 1 ? 128 : 8);
        }
    }

    public Optional<Activity> getActivityOptional() {
        return Optional.ofNullable(getActivity());
    }

    /**
     * authType "0" means face (type 1); anything else means fingerprint (type 2). With the
     * app-lock password (passwordType 1) and an id not yet bound, it forces the password view with
     * a tip and records the pending bind; doAuthInputSuccess then waits for the password. With the
     * lock-screen password (type 2) the stored type is updated directly.
     */
    public final void bindFaceAndFingerId(Activity activity, int biometricId, String authType) {
        int tipId;
        int biometricType;
        if (TextUtils.equals(authType, "0")) {
            tipId = R.string.app_lock_should_face_bind_id;
            biometricType = 1;
        } else {
            tipId = R.string.app_lock_should_finger_bind_id;
            biometricType = 2;
        }
        if (!BiometricIdBindUtils.isMarshmallowOrLater()) {
            AppLockLogger.logInfo("BiometricAuthFragment", "not support to bind biometric id");
            return;
        }
        boolean isBound = BiometricIdBindUtils.isBiometricIdBound(activity, biometricId, biometricType);
        AppLockLogger.logInfo("BiometricAuthFragment", "bindFaceAndFingerId, isBindBiometricId = " + isBound);
        int type = BiometricAuthFragment.this.passwordType;
        if (type == 1 && !isBound) {
            switchToPassword(true);
            String tip = activity.getString(tipId);
            showPasswordResult(tip, false, true);
            mBindBiometricId.set(true);
            mBiometricTypeForBind.set(biometricType);
            mBiometricIdForBind.set(biometricId);
            // With a screen reader on, a DispatchTask carrying the tip is posted 300 ms later.
            if (AccessibilityHelper.getInstance(activity).isScreenReaderEnabled()) {
                mHandler.postDelayed(new DispatchTask(13, activity, tip), 300L);
            }
        } else if (type == 2) {
            BiometricIdBindUtils.updateBiometricType(activity, biometricId, biometricType);
        } else {
            AppLockLogger.logInfo("BiometricAuthFragment", "ignore password type");
        }
    }

    /**
     * Biometrics may resume only when at least one is bound, the user has not switched to the
     * password, and one-hand mode is off.
     */
    public final boolean canResumeBiometric() {
        return (mIsBindPrint || mIsBindFace) && !mIsUserClickUsePassword && !mOneHandMode.get();
    }

    /**
     * Checks run in this order. A locked keyguard under supportKgAuth leaves resume unsettled
     * (false) and may retry via a runnable after 200 ms. One-hand mode (when checkOneHand), an
     * earlier unlock, or no bound biometric settle the resume (true) with no further tries.
     * One-hand mode and no biometrics also show the password view.
     */
    public final boolean canStartBiometricAuth(boolean isFaceAuth, boolean isFingerprintAuth, boolean retryLater, boolean checkOneHand) {
        AuthenticatorHandler authenticator = mAuthenticator;
        boolean keyguardLocked = authenticator != null && authenticator.isLocked();
        if (BiometricAuthFragment.this.supportKgAuth && keyguardLocked) {
            AppLockLogger.logInfo("BiometricAuthFragment", "start auth by applock service or keyguard is locked");
            mAuthResumed.set(false);
            if (retryLater) {
                mHandler.postDelayed(new BiometricAuthRetryRunnable(this, isFaceAuth, isFingerprintAuth), 200L);
            }
            return false;
        }
        if (checkOneHand && mOneHandMode.get()) {
            clearStatus();
            mAuthResumed.set(true);
            AppLockLogger.logInfo("BiometricAuthFragment", "in one hand mode");
            return false;
        }
        if (mIdentified.get()) {
            AppLockLogger.logInfo("BiometricAuthFragment", "canStartBiometricAuth mIdentified true");
            mAuthResumed.set(true);
            return false;
        }
        if (!mIsBindPrint && !mIsBindFace) {
            switchToPassword(false);
            mAuthResumed.set(true);
            return false;
        }
        return true;
    }

    @Override
    public final void onAuthenticateFailed(AuthType authType) {
        AppLockLogger.logInfo("BiometricAuthFragment", "onAuthenticateFailed=", authType);
        switch (authType) {
            case FACE:
                handleFaceAuthFailed();
                break;
            case FINGERPRINT: {
                AppLockLogger.logInfo("BiometricAuthFragment", "handleFingerprintAuthFailed");
                AuthViewController controller = mCurViewController;
                if (controller != null) {
                    if (!controller.isCompactLayout()) {
                        View view = mCurViewController.getLogoView();
                        PasswordInputController input = BiometricAuthFragment.this.passwordController;
                        if (input != null) {
                            Animation shakeAnimation = input.shakeAnimation;
                            if (view != null) {
                                view.startAnimation(shakeAnimation);
                            }
                        }
                    }
                    mCurViewController.onFingerprintAuthFailHint();
                }
                InScreenFingerMaskViewController maskController = mMaskViewController;
                if (maskController != null) {
                    maskController.showFingerprintFailed();
                }
                mAuthFailed.getAndSet(true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Both modalities are cancelled together; callers that want only one call
     * mAuthenticator.cancel directly.
     */
    public final void cancelBiometricAuth() {
        AuthenticatorHandler authenticator = mAuthenticator;
        if (authenticator != null) {
            authenticator.cancel(AuthType.FACE);
            authenticator.cancel(AuthType.FINGERPRINT);
        }
    }

    /**
     * Shows the password view and refreshes the lockout tip unless a countdown is running;
     * checkCountDown may start one here. It then hides the biometric view, relays the password
     * layout, opens the keyboard, and cancels any biometric session.
     */
    public void clearStatus() {
        if (mCurViewController != null) {
            if ((BiometricAuthFragment.this.rootView != null)) {
                showPasswordView();
                if (!checkCountDown()) {
                    updateLockoutTip(false);
                }
            }
            mCurViewController.dismiss();
            adjustPasswordLayout(getResources().getConfiguration());
            showSoftInput();
        }
        if (mAuthenticator != null) {
            cancelBiometricAuth();
        }
    }

    @Override
    public void onProgress(AuthType authType, int errorCode) {
        AppLockLogger.logInfo("BiometricAuthFragment", "onAuthenticateError type=", authType, " errorCode=", errorCode);
        switch (authType) {
            case FACE:
                if (errorCode != 10001) {
                    if (errorCode == 10002 || errorCode == 10004) {
                        AppLockLogger.logWarn("BiometricAuthFragment", "face auth time out!");
                    }
                    mFaceAuthErrored.set(true);
                    handleFaceAuthFailed();
                    break;
                }
                handleFaceLockout(true);
                break;
            case FINGERPRINT:
                if (errorCode != 10001) {
                    handleFingerprintCancelled();
                    break;
                }
                handleFingerprintLockout(true);
                break;
            default:
                break;
        }
    }

    /**
     * The forgotten-password entry is offered only for the app-lock's own password (type 1), which
     * can be reset; the lock-screen credential is reset from the keyguard.
     */
    @Override
    public final boolean isPasswordInputReady() {
        return BiometricAuthFragment.this.passwordType == 1;
    }

    /** The password was verified: the biometric session is no longer needed. */
    @Override
    public final void onPasswordVerified() {
        cancelBiometricAuth();
    }

    /** Reports a verified password through the shared password callback. */
    public final void notifyVerified() {
        callbackImpl.onPasswordVerified();
    }

    /** "Use password" on the biometric view: the user leaves it for the password view. */
    public final void prepareBiometricAuth(boolean byUser) {
        switchToPassword(byUser);
    }

    /**
     * Makes the PIN layout visible; the number pad visibility follows blurBackground.
     */
    public final void showPasswordView() {
        View passwordParent = rootView.findViewById(R.id.app_lock_pin_auth_layout);
        if (passwordParent != null) {
            passwordParent.setVisibility(View.VISIBLE);
        }
        setNumPadVisible(blurBackground);
    }

    /**
     * Starts the password lockout countdown when the time keeper reports a lockout. Returns true
     * while the password input is locked out; input opens again when the countdown ends.
     */
    public final boolean checkCountDown() {
        AppLockTimeKeeper timeKeeper = mTimeKeeper;
        // A positive chance means attempts remain, so there is no lockout.
        if (timeKeeper == null || timeKeeper.getTimeKeeperChance() > 0) {
            return false;
        }
        long remaining = timeKeeper.getRemainLockedTime();
        if (remaining <= 0L) {
            return false;
        }
        // Only the first call during a lockout creates the timer; later calls still return true.
        // The timer refreshes the tip each second, and onFinish re-enables input and clears the
        // tip.
        if (mCountDownStarted.compareAndSet(false, true)) {
            onPasswordLockout(false);
            updateLockoutTip(true);
            mLockoutTimer = new CountDownTimer(remaining, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateLockoutTip(true);
                }

                @Override
                public void onFinish() {
                    mCountDownStarted.set(false);
                    onPasswordLockoutEnd();
                    updateLockoutTip(false);
                }
            };
            mLockoutTimer.start();
        }
        return true;
    }

    /** Shows the seconds left of the password lockout, or clears the tip. */
    public final void updateLockoutTip(boolean lockedOut) {
        AppLockTimeKeeper timeKeeper = mTimeKeeper;
        if (!lockedOut || timeKeeper == null || !isAdded()) {
            showPasswordResult(null, true, false);
            return;
        }
        // Rounds the remaining time up to whole seconds: 1500 ms gives (1500 + 999) / 1000 = 2 and
        // 1 ms gives 1, so 0 is not shown while locked.
        int seconds = (int) ((timeKeeper.getRemainLockedTime() + 999L) / 1000L);
        showPasswordResult(getResources().getQuantityString(R.plurals.applock_try_again_new, seconds,
                seconds), false, true);
    }

    /**
     * With byUser, the choice sticks: canResumeBiometric, resumeBiometricAuthenticate and the
     * keyguard paths stop offering biometrics.
     */
    public final void switchToPassword(boolean byUser) {
        if (byUser) {
            mIsUserClickUsePassword = true;
        }
        clearStatus();
    }

    @Override
    public final void onAuthenticateCanceled(AuthType authType) {
        AppLockLogger.logInfo("BiometricAuthFragment", "onAuthenticateCanceled=", authType);
        switch (authType) {
            case FACE:
                handleFaceAuthFailed();
                break;
            case FINGERPRINT:
                handleFingerprintCancelled();
                break;
            default:
                break;
        }
    }

    /**
     * With a non-compact full controller, the view shows unless pinned. Otherwise it shows only
     * when neither single-hand mode nor multi-window is active.
     */
    private boolean shouldShowBioView() {
        AuthViewController fullController = mFullViewController;
        if (fullController != null && !fullController.isCompactLayout()) {
            return !mIsPinned;
        }
        return !SingleHandModeUtils.isSingleHandModeOn(BiometricAuthFragment.this.context) && !mIsMultiWindow;
    }

    @Override
    public void onReset() {
        AppLockLogger.logInfo("BiometricAuthFragment", "onCountDownFinish");
        AuthViewController controller = mCurViewController;
        if (controller == null) {
            AppLockLogger.logError("BiometricAuthFragment", "onCountDownFinish null controller");
            return;
        }
        controller.setFingerprintEnabled(false);
        mClient.getAuthenticator(AuthType.FINGERPRINT).reset();
        mClient.getAuthenticator(AuthType.FACE).reset();
        mBiometricLocked = false;
        mAuthResumed.set(false);
        if (mCurViewController.isBound()) {
            mCurViewController.setUseFingerprintVisibility(true, !isLockedOut());
        }
        sendBiometricResumeMessage();
    }

    /**
     * Works only under supportKgAuth with the V2 keyguard notifier; called from onCreate, onStart
     * and onResume. Order: report mUnlockedType if set; if pinned with auto-dismiss enabled,
     * report the stored last keyguard type; otherwise read "keyguard_unlock_type_notify" and, when
     * it matches mUnlockTypeMask and the user did not choose the password, hand it to the keyguard
     * listener. Returns true once an unlock was reported or handed on.
     */
    public final boolean checkAutoUnlock() {
        if (BiometricAuthFragment.this.supportKgAuth && KeyguardNotifier.getInstance(BiometricAuthFragment.this.context).isNotifyTypeV2) {
            int lastKeyguardAuthType;
            if (mUnlockedType != 0) {
                AppLockLogger.logInfo("BiometricAuthFragment", "onAuthenticated for same unlock type=", mUnlockedType);
                lastKeyguardAuthType = mUnlockedType;
            } else {
                Activity activity = getActivity();
                boolean autoDismissForPinned;
                if (activity == null) {
                    AppLockLogger.logError("AutoDismissUtils", "shouldAutoDismissForPinned: context is null");
                    autoDismissForPinned = false;
                } else {
                    // The preference defaults to -1, so a missing value means no auto-dismiss;
                    // only 0 enables it.
                    autoDismissForPinned = DatabaseSharePrefUtils.getIntPreference(-1, activity, "auto_dismiss_state_for_pinned", false) == 0;
                    AppLockLogger.logInfo("AutoDismissUtils", "shouldAutoDismissForPinned: " + autoDismissForPinned);
                }
                if (!autoDismissForPinned || !mIsPinned) {
                    Context context = BiometricAuthFragment.this.context;
                    int notifiedType;
                    if (context == null) {
                        notifiedType = 0;
                    } else {
                        notifiedType = KeyguardNotifier.parseUnlockType(Settings.Global.getString(context.getContentResolver(), "keyguard_unlock_type_notify"));
                    }
                    if ((mUnlockTypeMask & notifiedType) != 0 && !mIsUserClickUsePassword) {
                        AppLockLogger.logInfo("BiometricAuthFragment", "read auth type for same unlock type=", notifiedType);
                        KeyguardListener keyguardListener = mKeyguardCallback;
                        if (keyguardListener != null) {
                            keyguardListener.onKeyguardChanged(notifiedType);
                        }
                        // Returns true even when the keyguard listener is null and nothing was
                        // finished.
                        return true;
                    }
                    return false;
                }
                AppLockLogger.logInfo("BiometricAuthFragment", "onAuthenticated for same unlock: for pinned window mode");
                Context context = BiometricAuthFragment.this.context;
                if (context == null) {
                    AppLockLogger.logError("AutoDismissUtils", "getLastKeyguardAuthType: context is null");
                }
                // Defaults to 0 when the preference is absent.
                lastKeyguardAuthType = DatabaseSharePrefUtils.getIntPreference(0, context, "last_keyguard_auth_type", false);
            }
            notifyAuthSuccess(lastKeyguardAuthType);
            return true;
        }
        return false;
    }

    @Override
    public final void onResult(AuthType authType, AuthenticatorClient.TimeoutTimer.ElapsedTracker countDown) {
        if (mCurViewController == null) {
            AppLockLogger.logError("BiometricAuthFragment", "onCountDownTick null controller");
            return;
        }
        // Integer division truncates: 2999 ms shows 2 seconds. Face ticks go to setState and
        // fingerprint ticks go to setProgress.
        long seconds = (int) (countDown.getMillisUntilFinished() / 1000L);
        switch (authType) {
            case FACE:
                mCurViewController.setState((int) seconds);
                break;
            case FINGERPRINT:
                mCurViewController.setProgress((int) seconds);
                break;
            default:
                break;
        }
    }

    public final void delayInitData(boolean isShowPinView) {
        // Posts the deferred initialization only during the first resume and only once the root
        // view exists.
        if (mFirstResume && (BiometricAuthFragment.this.rootView != null)) {
            AppLockLogger.logWarn("BiometricAuthFragment", "delayInitData isShowPinView = " + isShowPinView);
            mHandler.post(new UiRunnable(this, isShowPinView, 1));
        }
    }

    /**
     * Shared success path: authType "0" is face, "1" fingerprint, "2" password. Face and
     * fingerprint go through bindFaceAndFingerId, while a password completes a pending bind. If a
     * bind is still pending the method stops; otherwise it records the stat and broadcasts the
     * unlock type with the biometric id to other lock screens. It then tells the PanelCallback
     * activity.
     */
    public final void doAuthInputSuccess(int biometricId, String authType) {
        AppLockLogger.logInfo("BiometricAuthFragment", "doAuthInputSuccess authType: ", authType, ", mIsBindPrint: ", mBindBiometricId.get());
        // The first call flips mIdentified and continues. A later call returns here unless a bind
        // is pending; for example, the face timeout (message 4) arriving after the animation
        // already finished the screen is dropped here.
        if (!mIdentified.compareAndSet(false, true) && !mBindBiometricId.get()) {
            AppLockLogger.logInfo("BiometricAuthFragment", "doAuthSuccess has identified!");
            return;
        }
        if ("0".equals(authType)) {
            // A face success that arrives here cancels the 1000 ms fallback message 4.
            mHandler.removeMessages(4);
        }
        mIdentified.set(true);
        String statParams = StatParams.constructParams("OP", authType);
        NorleLor.statEventValues(BiometricAuthFragment.this.accessType == 1 ? 2601 : 2626, statParams);
        Activity activity = getActivity();
        if (activity == null) {
            AppLockLogger.logError("BiometricAuthFragment", "context is null");
            return;
        }
        int unlockType;
        switch (authType) {
            case "0":
                unlockType = 32;
                bindFaceAndFingerId(activity, biometricId, "0");
                break;
            case "1":
                unlockType = 16;
                bindFaceAndFingerId(activity, biometricId, "1");
                break;
            case "2":
                // A password unlock is reported as 128 for the app-lock password (passwordType 1)
                // and 8 otherwise, matching onPasswordLockout.
                if (BiometricAuthFragment.this.passwordType == 1) {
                    unlockType = 128;
                } else {
                    unlockType = 8;
                }
                AppLockLogger.logInfo("BiometricAuthFragment", "bindBiometricIdOfVerifyPassword: ", mBindBiometricId.get());
                if (mBindBiometricId.get() && mBiometricIdForBind.get() != 0) {
                    BiometricIdBindUtils.updateBiometricType(activity, mBiometricIdForBind.get(), mBiometricTypeForBind.get());
                }
                mBindBiometricId.set(false);
                break;
            default:
                unlockType = 0;
                break;
        }
        // Still set only when bindFaceAndFingerId has just asked for the password to bind the id.
        if (mBindBiometricId.get()) {
            AppLockLogger.logInfo("BiometricAuthFragment", "Need to bind biometric id");
            return;
        }
        AnswerStore.recordStat(1);
        Bundle bundle = new Bundle();
        // Only biometric results carry the id, with biometricIdType 1 for face and 2 for
        // fingerprint.
        if ("0".equals(authType) || "1".equals(authType)) {
            bundle.putInt("biometricIdType", "0".equals(authType) ? 1 : 2);
            bundle.putInt("biometricId", biometricId);
        }
        LockStatusManager manager = LockStatusManager.getInstance(BiometricAuthFragment.this.context);
        PermissionOpListener listener = mUnlockedTypeCheckCallback;
        synchronized (manager.listeners) {
            manager.listeners.remove(listener);
        }
        LockStatusManager.getInstance(BiometricAuthFragment.this.context).onResultReceived(unlockType, BiometricAuthFragment.this.accessType == 1, bundle);
        Activity currentActivity = getActivity();
        if (currentActivity instanceof PanelCallback && !currentActivity.isFinishing()) {
            mIdentified.set(true);
            ((PanelCallback) currentActivity).onItemChanged(unlockType, false);
        } else {
            AppLockLogger.logInfo("BiometricAuthFragment", "activity null or is finishing");
        }
    }

    /**
     * withAppName selects the title form that includes the app name appLabel. Types other than 1
     * and 2 fall back to the generic verify tip.
     */
    public String getAuthTitleText(String appLabel, boolean withAppName) {
        Resources resources = BiometricAuthFragment.this.context.getResources();
        int type = BiometricAuthFragment.this.passwordType;
        if (type == 1) {
            return withAppName ? resources.getString(R.string.applock_access_title_with_custompwd, appLabel)
                    : resources.getString(R.string.applock_accessapplock_title_with_custompwd);
        }
        if (type == 2) {
            int titleId;
            // The lock-screen title depends on the credential: one form for 4- and 6-digit PINs,
            // one for a pattern, and a generic one for anything else.
            switch (BiometricAuthFragment.this.lockType) {
                case PIN_FOUR:
                case PIN_SIX:
                    if (withAppName) {
                        return resources.getString(R.string.applock_access_title_with_lockscreenpwd_pin, appLabel);
                    }
                    titleId = R.string.applock_accessapplock_title_with_lockscreenpwd_pin;
                    break;
                case PATTERN:
                    if (withAppName) {
                        return resources.getString(R.string.applock_access_title_with_lockscreenpwd_pattern, appLabel);
                    }
                    titleId = R.string.applock_accessapplock_title_with_lockscreenpwd_pattern;
                    break;
                default:
                    if (withAppName) {
                        return resources.getString(R.string.applock_access_title_with_lockscreenpwd, appLabel);
                    }
                    titleId = R.string.applock_accessapplock_title_with_lockscreenpwd;
                    break;
            }
            return resources.getString(titleId);
        }
        return resources.getString(R.string.applock_verify_password_tip);
    }

    @Override
    public void onAttach(AuthEvent.BiometricInfo biometricInfo) {
        if (biometricInfo == null) {
            AppLockLogger.logError("BiometricAuthFragment", "result null");
            return;
        }
        mLastAuthType = biometricInfo.authType;
        AppLockLogger.logInfo("BiometricAuthFragment", "onAuthenticateSucceeded type=", mLastAuthType);
        stopAuthenticate();
        mClient.getAuthenticator(AuthType.FINGERPRINT).reset();
        mClient.getAuthenticator(AuthType.FACE).reset();
        switch (mLastAuthType) {
            case FACE:
                if (mCurViewController != null) {
                    int biometricId = biometricInfo.biometricId;
                    AppLockLogger.logInfo("BiometricAuthFragment", "AbstractViewController onFaceAuthSuccess");
                    mCurViewController.attachCallback(new BiometricAuthRef(this, biometricId), biometricInfo);
                    mHandler.removeMessages(4);
                    Handler handler = mHandler;
                    handler.sendMessageDelayed(handler.obtainMessage(4, biometricId, 0), 1000L);
                }
                break;
            case FINGERPRINT: {
                AppLockLogger.logInfo("BiometricAuthFragment", "handleFingerprintAuthSuccess");
                mFingerprintCancelCount = 0;
                if (mIsUserClickUsePassword) {
                    break;
                }
                AuthViewController controller = mCurViewController;
                if (controller != null) {
                    controller.setCallback(biometricInfo);
                }
                InScreenFingerMaskViewController maskController = mMaskViewController;
                if (maskController != null) {
                    maskController.onFingerprintAuthSuccess(biometricInfo);
                }
                doAuthInputSuccess(biometricInfo.biometricId, "1");
                break;
            }
            default:
                break;
        }
    }

    public void handleFaceAuthFailed() {
        mFaceAuth = false;
        AuthViewController controller = mCurViewController;
        if (controller != null) {
            // The failure flag is set only when a controller exists, so a face failure with no
            // view does not cause a later switch to password.
            controller.onStop();
            mAuthFailed.set(true);
        }
    }

    /**
     * A preceding failure turns the lockout into a switch to the password view; otherwise the view
     * shows the lockout and restarts its animation. The session is then cancelled and a FACE
     * callback is registered with the authenticator. isLocal true broadcasts 32 to other lock
     * screens.
     */
    public void handleFaceLockout(boolean isLocal) {
        mBiometricLocked = true;
        mFaceAuth = false;
        if (mCurViewController != null) {
            if (mAuthFailed.compareAndSet(true, false)) {
                switchToPassword(true);
            } else {
                mCurViewController.onFingerprintAuthLockout();
                mCurViewController.onStart();
            }
        }
        // isLocal is true only for locally detected lockouts. Lockouts received through
        // mUnlockedTypeCheckCallback pass false, so they are not broadcast back through
        // onModeChanged.
        if (isLocal) {
            LockStatusManager.getInstance(BiometricAuthFragment.this.context).onModeChanged(32);
        }
        if (mAuthenticator != null) {
            cancelBiometricAuth();
            mAuthenticator.unregisterTimerCallbacks();
            mAuthenticator.addCallback(AuthType.FACE);
        }
    }

    /**
     * The session is cancelled and marked paused. A restart through message 3 is posted only when
     * the window has focus, nothing is identified yet, authentication is possible, and the
     * activity is not finishing.
     */
    public final void handleFingerprintCancelled() {
        Activity activity = getActivity();
        AuthenticatorHandler authenticator = mAuthenticator;
        if (authenticator != null) {
            authenticator.cancel(AuthType.FINGERPRINT);
        }
        mFingerAuthPaused = true;
        if (activity == null) {
            AppLockLogger.logWarn("BiometricAuthFragment", "Activity is null");
            return;
        }
        dismissMaskView(false);
        // Without focus the session stays paused; handleWindowFocusChanged restarts it when focus
        // returns.
        if (!mHasWindowFocus) {
            AppLockLogger.logWarn("BiometricAuthFragment", "cancelled by multi-window focus changed");
            return;
        }
        if (!mIdentified.get()) {
            AuthenticatorHandler currentAuthenticator = mAuthenticator;
            if (currentAuthenticator != null && currentAuthenticator.canAuthenticate() && !activity.isFinishing()) {
                // Two limits apply. mFingerprintCancelCount is reset only by a fingerprint
                // success, so with both counters at 0 the first three cancellations each post
                // message 3 and the fourth returns here. mCancelledCount adds a separate limit of
                // four per resume.
                if (++mFingerprintCancelCount > 3) {
                    AppLockLogger.logInfo("BiometricAuthFragment", "Fingerprint recognition cancellation times greater than 3");
                    return;
                }
                if (mCancelledCount.getAndIncrement() <= 3) {
                    mHandler.removeMessages(3);
                    Message message = mHandler.obtainMessage(3);
                    mHandler.sendMessage(message);
                }
                return;
            }
        }
        AppLockLogger.logInfo("BiometricAuthFragment", "not resuming or had identified");
    }

    /**
     * Like handleFaceLockout but broadcasts 16. After a preceding failure it switches to the
     * password view, except for fingerprint-only compact multi-window. In that case it returns
     * without cancelling the session or re-registering the callback.
     */
    public void handleFingerprintLockout(boolean isLocal) {
        mBiometricLocked = true;
        AppLockLogger.logInfo("BiometricAuthFragment", "handleFingerprintLockout");
        InScreenFingerMaskViewController maskController = mMaskViewController;
        if (maskController != null) {
            maskController.onFingerprintAuthLockout();
        }
        AuthViewController controller = mCurViewController;
        if (controller != null) {
            controller.onFingerprintAuthLockout();
        }
        if (isLocal) {
            LockStatusManager.getInstance(BiometricAuthFragment.this.context).onModeChanged(16);
        }
        if (mAuthFailed.compareAndSet(true, false) && !isFingerOnlyMultiWindow()) {
            switchToPassword(true);
            return;
        }
        if (mAuthenticator != null) {
            cancelBiometricAuth();
            mAuthenticator.unregisterTimerCallbacks();
            mAuthenticator.addCallback(AuthType.FINGERPRINT);
        }
    }

    @Override
    public final String getTitleText() {
        int accessType = BiometricAuthFragment.this.accessType;
        if (accessType != 1) {
            if (accessType != 2) {
                return getResources().getString(R.string.applock_verify_password_tip);
            }
            return getAuthTitleText(null, false);
        }
        return getAuthTitleText(BiometricAuthFragment.this.appName, true);
    }

    /**
     * Binds the current controller to view. The face click listener is attached only when bit
     * 0x100 of getAuthState() is set. For a compact layout in multi-window, it also binds the
     * switch listener (index 2), hides the view when that bit is clear, and shows the "use
     * fingerprint" entry unless pinned, enabled unless any lockout applies.
     */
    public final void initBiometricAuthViews(View view, boolean isPinned) {
        AppLockLogger.logInfo("BiometricAuthFragment", "initBiometricAuthViews");
        AuthViewController controller = mCurViewController;
        if (controller == null) {
            AppLockLogger.logInfo("BiometricAuthFragment", "initBiometricAuthViews controller null");
            return;
        }
        // Requires the current controller to be an AbstractViewController because of the cast.
        // Listener indices 0 and 1 are the two setup actions.
        AuthClickListener firstListener = new AuthClickListener(this, 0);
        AuthClickListener secondListener = new AuthClickListener(this, 1);
        int type = BiometricAuthFragment.this.passwordType;
        ((AbstractViewController) controller).bindAndInitViews(view, type, isPinned);
        mCurViewController.showAuthView(BiometricAuthFragment.this.appName, firstListener, secondListener);
        // Requires the controller to have been bound just above, because getAuthState is read from
        // it.
        if ((mCurViewController.getAuthState() & 0x100) != 0) {
            mCurViewController.setListener(new FaceAuthClickListener(new BiometricAuthCallback(this, 2)));
        }
        if (mIsMultiWindow && mCurViewController.isCompactLayout()) {
            AuthClickListener switchListener = new AuthClickListener(this, 2);
            mCurViewController.bindLayout(switchListener);
            if ((mCurViewController.getAuthState() & 0x100) == 0) {
                mCurViewController.dismiss();
            }
            mCurViewController.setUseFingerprintVisibility(!isPinned, !(isLockedOut() || isBiometricLocked()));
        }
    }

    public final void initOneHandViewController() {
        // Same options as the main controller, plus one-hand mode. BiometricAuthSetter index 1
        // applies them only when an activity is attached; onCreate uses index 0 for the main
        // controller and 2 for the pinned one.
        VerifyOptions.VerifyOptionsBuilder builder = new VerifyOptions.VerifyOptionsBuilder();
        builder.setAccessType(BiometricAuthFragment.this.accessType);
        builder.setStrongCertificationType(BiometricAuthFragment.this.passwordType);
        builder.setBlurTheme(BiometricAuthFragment.this.blurBackground);
        builder.setOneHandMode();
        builder.setSupportFace(mIsBindFace);
        builder.setSupportFinger(mIsBindPrint);
        VerifyOptions options = builder.build();
        getActivityOptional().ifPresent(new BiometricAuthSetter(this, options, 1));
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.app_lock_login_auth;
    }

    /**
     * A state of 0 for any bound modality counts as locked; unbound modalities are ignored.
     */
    public final boolean isBiometricLocked() {
        return mIsBindFace && mClient.getState(AuthType.FACE) == 0
                || mIsBindPrint && mClient.getState(AuthType.FINGERPRINT) == 0;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        adjustLaunchActivityLayout();
        updateViewVisibility();
        boolean wasMultiWindow = mIsMultiWindow;
        if (mPreIsPinned && !mIsPinned) {
            AppLockLogger.logInfo("BiometricAuthFragment", "onConfigurationChanged: pinned change to full-screen.");
            mIsMultiWindow = false;
            mControllerSwitcher.transferToFullScreen(mPinnedViewController);
            PasswordInputController input = BiometricAuthFragment.this.passwordController;
            if (input != null) {
                EditText editText = input.passwordEntry;
                if (editText instanceof PinEditText) {
                    PinEditText pinEditText = (PinEditText) editText;
                    Context context = pinEditText.getContext();
                    if (context != null) {
                        // Pin circles are rebuilt when leaving pinned mode. For example, padding 8
                        // and radius 20 give a spacing of 48.
                        float circlePadding = pinEditText.circlePadding;
                        pinEditText.circleSpacing = pinEditText.circleRadius * 2.0F + circlePadding;
                        pinEditText.circles.clear();
                        pinEditText.initPinCircles(context, pinEditText.strokeWidth, false);
                    }
                }
            }
        } else {
            // getActivity() is not null-checked here, so configuration changes must arrive while
            // attached.
            mIsMultiWindow = getActivity().isInMultiWindowMode();
        }
        AuthViewController controller = mCurViewController;
        if (controller != null) {
            controller.onConfigurationChanged(configuration, BiometricAuthFragment.this.screenOrientation);
            if (mCurViewController.isBound()) {
                mCurViewController.setUseFingerprintVisibility(true, !isBiometricLocked());
            }
        }
        if (wasMultiWindow && !mIsMultiWindow && shouldShowBioView() && !isPasswordLayoutVisible() && !isBiometricLocked()) {
            doStartAuthFingerprint(null);
        }
        // On small screens outside multi-window, the content view is stretched when it and the
        // navigation bar are shorter than the screen. For example, 2200 + 120 < 2400 sets the
        // height to -1 (MATCH_PARENT).
        if (!ScreenUtilsKt.isLargeScreen() && !mIsMultiWindow) {
            AppLockLogger.logInfo("BiometricAuthFragment", "onConfigurationChanged fitContentViewWithDecorView");
            Activity activity = getActivity();
            if (activity != null && activity.getWindow() != null) {
                View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                int screenHeight = EnvironmentUtil.getScreenHeight();
                int navigationBarHeight = FullScreenAdjuster.getNavigationBarHeight(BiometricAuthFragment.this.context);
                if (view.getHeight() + navigationBarHeight < screenHeight) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = -1;
                    view.setLayoutParams(layoutParams);
                    view.requestLayout();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Failed tries are counted per secret: the app-lock PIN (type 1) or the lock-screen password.
        mTimeKeeper = new AppLockTimeKeeper(BiometricAuthFragment.this.context,
                BiometricAuthFragment.this.passwordType == 1 ? "_APPLOCK_PWD" : "_LOCKSCREEN_PWD");
        // The display id comes from a chain of MapFunction steps over the activity; when the
        // activity or any step is absent, Integer.MIN_VALUE is used.
        boolean validExtDisplayId = HwPCUtilsEx.isValidExtDisplayId((Integer) getActivityOptional().map(new MapFunction(18))
                .map(new MapFunction(19)).map(new MapFunction(20)).orElse(Integer.MIN_VALUE));
        AppLockLogger.logInfo("BiometricAuthFragment", "isExtDisplay :", validExtDisplayId);
        mIsExtDisplay = BiometricAuthFragment.this.pcCastMode && validExtDisplayId && !SearchUiUtils.isTablet();
        boolean fingerBound = BiometricBindUtils.isFingerBindForActivity(getActivity());
        boolean faceBound = BiometricBindUtils.isFaceBound(BiometricAuthFragment.this.context, true);
        AppLockLogger.logInfo("BiometricAuthFragment", "isFingerBind= ", fingerBound, " isFaceBind= ", faceBound);
        // On an external cast display both biometrics count as not bound, so the screen falls back
        // to the password only.
        mIsBindFace = faceBound && !mIsExtDisplay;
        mIsBindPrint = fingerBound && !mIsExtDisplay;
        VerifyOptions.VerifyOptionsBuilder builder = new VerifyOptions.VerifyOptionsBuilder();
        builder.setAccessType(BiometricAuthFragment.this.accessType);
        builder.setBlurTheme(BiometricAuthFragment.this.blurBackground);
        builder.setStrongCertificationType(BiometricAuthFragment.this.passwordType);
        builder.setPcMode(mIsExtDisplay);
        builder.setSupportFace(mIsBindFace);
        builder.setSupportFinger(mIsBindPrint);
        VerifyOptions options = builder.build();
        getActivityOptional().ifPresent(new BiometricAuthSetter(this, options, 0));
        mAuthenticator = new AuthenticatorHandler(this);
        mMultiWindowOnCreate = mIsMultiWindow;
        AuthViewController controller = mCurViewController;
        // The single-hand observer is registered only when fingerprint is bound and a current
        // controller already exists and supports single-hand mode.
        if (controller != null && mIsBindPrint && controller.supportsSingleHandMode()) {
            mModeObserver = new OneHandModeObserver(new Handler(Looper.getMainLooper()));
            BiometricAuthFragment.this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("single_hand_mode"), true, mModeObserver);
        }
        AuthViewController fullController = mFullViewController;
        // If single-hand mode is already on at creation, the one-hand controller is prepared now,
        // provided the full controller has a face view.
        if (fullController != null && (fullController.getFaceView() != null) && SingleHandModeUtils.isSingleHandModeOn(BiometricAuthFragment.this.context)) {
            initOneHandViewController();
        }
        boolean isPinned = getActivity().isInPictureInPictureMode();
        mIsPinned = isPinned;
        mPreIsPinned = isPinned;
        // Pinned with both biometrics bound gets its own one-hand-style controller that supports
        // face but not fingerprint.
        if (mIsBindPrint && mIsBindFace && isPinned) {
            VerifyOptions.VerifyOptionsBuilder pinnedBuilder = new VerifyOptions.VerifyOptionsBuilder();
            pinnedBuilder.setAccessType(BiometricAuthFragment.this.accessType);
            pinnedBuilder.setStrongCertificationType(BiometricAuthFragment.this.passwordType);
            pinnedBuilder.setBlurTheme(BiometricAuthFragment.this.blurBackground);
            pinnedBuilder.setOneHandMode();
            pinnedBuilder.setSupportFace(mIsBindFace);
            pinnedBuilder.setSupportFinger(false);
            VerifyOptions pinnedOptions = pinnedBuilder.build();
            getActivityOptional().ifPresent(new BiometricAuthSetter(this, pinnedOptions, 2));
        }
        updateOneHandMode();
        // Only accessType 1 (opening a locked app) listens for other lock screens, the home key
        // and the keyguard, and may auto-unlock.
        if (BiometricAuthFragment.this.accessType == 1) {
            mUnlockTypeMask = BiometricBindUtils.computeBindFlags(BiometricAuthFragment.this.context, mIsBindFace, mIsBindPrint);
            LockStatusManager manager = LockStatusManager.getInstance(BiometricAuthFragment.this.context);
            PermissionOpListener listener = mUnlockedTypeCheckCallback;
            synchronized (manager.listeners) {
                manager.listeners.add(listener);
            }
            if (mHomeReceiver == null) {
                mHomeReceiver = new HomeBroadcastReceiver();
                IntentFilter filter = ProfileUtils.buildIntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                BiometricAuthFragment.this.context.registerReceiver(mHomeReceiver, filter, "android.permission.INJECT_EVENTS", null, Context.RECEIVER_EXPORTED);
            }
            initKeyguardCallback();
            checkAutoUnlock();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        super.onCreateView(inflater, group, bundle);
        initBiometricAuthViews(BiometricAuthFragment.this.rootView, mIsPinned);
        return BiometricAuthFragment.this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLockLogger.logInfo("BiometricAuthFragment", "onDestroy");
        dismissMaskView(true);
        if (mLockoutTimer != null) {
            mLockoutTimer.cancel();
        }
        LockStatusManager manager = LockStatusManager.getInstance(BiometricAuthFragment.this.context);
        PermissionOpListener listener = mUnlockedTypeCheckCallback;
        synchronized (manager.listeners) {
            manager.listeners.remove(listener);
        }
        if (mKeyguardListenerRegistered) {
            AppLockLogger.logInfo("BiometricAuthFragment", "unregisterKeyguardListener success");
            KeyguardNotifier.getInstance(BiometricAuthFragment.this.context).removeUnlockCallback(mKeyguardCallback);
            mKeyguardListenerRegistered = false;
        }
        HomeBroadcastReceiver homeReceiver = mHomeReceiver;
        if (homeReceiver != null) {
            BiometricAuthFragment.this.context.unregisterReceiver(homeReceiver);
            mHomeReceiver = null;
        }
        cancelBiometricAuth();
        // Leaving with an unverified numeric lock-screen PIN counts one failed attempt, when its
        // length is known and the input was in a growing run of at least 4 digits. For example,
        // typing 5 of 6 digits and closing the screen records a failure.
        if (BiometricAuthFragment.this.lockType == LockType.NUMBER && !mIdentified.get() && BiometricAuthFragment.this.blurBackground
                && LockPatternHelper.getInstance(BiometricAuthFragment.this.context).getCustomNumberPasswordLength() != -1L
                && mIsInputIncreasing && mIncreaseRetry && mLastInputLength >= 4) {
            AppLockLogger.logInfo("BiometricAuthFragment", "checkIfNeedIncreaseRetryTime: increase");
            recordFailedAttempt(true, false);
        }
        if (mModeObserver != null) {
            BiometricAuthFragment.this.context.getContentResolver().unregisterContentObserver(mModeObserver);
        }
    }

    @Override
    public final void onPause() {
        AppLockLogger.logInfo("BiometricAuthFragment", "onPause");
        mBiometricResumed = false;
        if (MultiWindowUtils.getWindowMode(getActivity()) != 2) {
            stopAuthenticate();
        }
        if (mScreenObserverRegistered) {
            AppLockLogger.logInfo("BiometricAuthFragment", "unregisterScreenObserver");
            KeyguardNotifier.getInstance(BiometricAuthFragment.this.context).removeScreenCallback(mScreenObserver);
            mScreenObserverRegistered = false;
        }
        GestureHomeBroadcastReceiver gestureReceiver = mGestureReceiver;
        if (gestureReceiver != null) {
            BiometricAuthFragment.this.context.unregisterReceiver(gestureReceiver);
            mGestureReceiver = null;
        }
        super.onPause();
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        mPreIsPinned = mIsPinned;
        mIsPinned = isInPictureInPictureMode;
    }

    @Override
    public final void onResume() {
        AppLockLogger.logInfo("BiometricAuthFragment", "onResume");
        super.onResume();
        mBiometricResumed = true;
        mFaceAuth = false;
        mAuthResumed.set(false);
        mCancelledCount.set(0);
        if (mGestureReceiver == null) {
            mGestureReceiver = new GestureHomeBroadcastReceiver();
            IntentFilter filter = ProfileUtils.buildIntentFilter("com.hihonor.motion.change.noification");
            BiometricAuthFragment.this.context.registerReceiver(mGestureReceiver, filter, "com.android.launcher.permission.RECEIVE_LAUNCH_BROADCASTS", null, Context.RECEIVER_EXPORTED);
        }
        if (!checkAutoUnlock() && mCurViewController != null) {
            updateOneHandMode();
            if (canResumeBiometric()) {
                mCurViewController.setFingerprintEnabled(false);
                mCurViewController.reset();
                resumeBiometricAuthenticate(true, shouldShowBioView());
                delayInitData(false);
            } else {
                delayInitData(true);
                mCurViewController.dismiss();
                if (mCurViewController.isBound() && !mIsPinned) {
                    mCurViewController.setUseFingerprintVisibility(true, !isLockedOut() && !isBiometricLocked());
                    AuthenticatorClient client = mClient;
                    AuthType fingerprint = AuthType.FINGERPRINT;
                    // Here a state of 0 or below counts as a fingerprint lockout.
                    boolean fingerLocked = client.getState(fingerprint) <= 0;
                    // The mask opens only on the first resume, and only when fingerprint is usable
                    // and neither single-hand mode nor a password lockout stops it;
                    // canStartBiometricAuth is asked without retry or one-hand checks.
                    if (mFirstResume && isFingerOnlyMultiWindow() && !isFingerOnlySingleHand() && !fingerLocked && !isLockedOut()
                            && canStartBiometricAuth(false, true, false, false)) {
                        showInScreenMaskView();
                    } else if (isFingerOnlyMultiWindow() && fingerLocked) {
                        mAuthenticator.addCallback(fingerprint);
                    }
                }
                adjustPasswordLayout(getResources().getConfiguration());
                adjustLaunchActivityLayout();
                // The delayed runnable is skipped in window mode 102 and while a full-screen mask
                // is showing.
                if (MultiWindowUtils.getWindowMode(getActivity()) != 102
                        && !(mMaskViewController != null && InScreenFingerMaskViewController.sFullViewShown)) {
                    mHandler.removeCallbacks(new BiometricAuthRunnable(this, 1));
                    mHandler.postDelayed(new BiometricAuthRunnable(this, 2), 150L);
                }
            }
            mFirstResume = false;
            updateViewVisibility();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppLockLogger.logInfo("BiometricAuthFragment", "onStart");
        // checkAutoUnlock also runs on start, so a keyguard unlock that happened while stopped is
        // picked up before resume.
        checkAutoUnlock();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final int getToolbarTitleResId() {
        return R.string.ActionBar_EnterAppLock_Title;
    }

    /**
     * Fingerprint-only, started in multi-window, compact layout and not previously pinned.
     */
    public final boolean isFingerOnlyMultiWindow() {
        AuthViewController controller = mCurViewController;
        return controller != null && !mIsBindFace && mIsBindPrint && mMultiWindowOnCreate && controller.isCompactLayout() && !mPreIsPinned;
    }

    /**
     * Fingerprint-only compact layout while system single-hand mode is on.
     */
    public final boolean isFingerOnlySingleHand() {
        AuthViewController controller = mCurViewController;
        return controller != null && !mIsBindFace && mIsBindPrint && controller.isCompactLayout() && SingleHandModeUtils.isSingleHandModeOn(BiometricAuthFragment.this.context);
    }

    /**
     * A deletion after a growing run of 4 or more digits, seen by the real-time check of a PIN
     * whose length is unknown: counts as a failed attempt, as the same deletion does in
     * onPasswordSubmitted when the length is known.
     */
    public final void bindBiometricIdValue() {
        AppLockLogger.logInfo("BiometricAuthFragment", "delete and to prompt fail");
        if (mBiometricResumed) {
            refreshPasswordState();
        }
        recordFailedAttempt(mIncreaseRetry, mBiometricResumed);
        mIncreaseRetry = true;
    }

    /**
     * Counts one wrong entry (when increase is set); the last allowed one locks the password input
     * until the lockout ends.
     */
    public final void recordFailedAttempt(boolean increase, boolean notify) {
        AppLockTimeKeeper timeKeeper = mTimeKeeper;
        if (!increase || timeKeeper == null) {
            return;
        }
        if (timeKeeper.getRemainingChance() <= 0) {
            onPasswordLockout(notify);
            checkCountDown();
        }
    }

    /**
     * Locked out only when the chance count is exactly 0; a null time keeper never locks.
     */
    private boolean isLockedOut() {
        AppLockTimeKeeper timeKeeper = mTimeKeeper;
        return timeKeeper != null && timeKeeper.getTimeKeeperChance() == 0;
    }

    /**
     * Focus gain starts a pending lockout countdown. A lockout hides the keyboard. For the
     * password layout in multi-window, gaining focus posts runnable 4 after 150 ms unless a mask
     * is showing; otherwise the input gets focus. Focus gain also runs the recreate check off the
     * main thread and restarts a paused fingerprint session when allowed.
     */
    public final void handleWindowFocusChanged(boolean hasFocus) {
        mHasWindowFocus = hasFocus;
        if (hasFocus && !mCountDownStarted.get()) {
            checkCountDown();
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean lockedOut = isLockedOut();
        if (lockedOut) {
            hideSoftInput(false);
        } else if (isPasswordLayoutVisible() && activity.isInMultiWindowMode()) {
            if (hasFocus && !(mMaskViewController != null && InScreenFingerMaskViewController.sFullViewShown)) {
                mHandler.removeCallbacks(new BiometricAuthRunnable(this, 3));
                mHandler.postDelayed(new BiometricAuthRunnable(this, 4), 150L);
            } else {
                PasswordInputController input = BiometricAuthFragment.this.passwordController;
                if (input != null) {
                    input.requestInputFocus();
                }
            }
        }
        if (hasFocus) {
            BiometricAuthRunnable checkRecreateTask = new BiometricAuthRunnable(this, 6);
            HsmExecutor.executeTask(checkRecreateTask, "checkShouldRecreate");
            if (mFingerAuthPaused && shouldShowBioView() && !isPasswordLayoutVisible() && !isBiometricLocked()) {
                doStartAuthFingerprint(null);
            }
        }
    }

    public final void notifyAuthSuccess(int unlockType) {
        // The unlock is reported with true as the second argument, while doAuthInputSuccess passes
        // false; nothing happens if the activity does not implement PanelCallback.
        if (getActivity() instanceof PanelCallback) {
            ((PanelCallback) getActivity()).onItemChanged(unlockType, true);
        }
    }

    /**
     * While pinned the toolbar is hidden, and nothing here shows it again. The top-margin view
     * follows the pinned state both ways.
     */
    public final void updateViewVisibility() {
        View topView = BiometricAuthFragment.this.toolbarContainer;
        if (topView != null && mIsPinned) {
            topView.setVisibility(View.GONE);
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = activity.findViewById(R.id.applock_face_content_view_margin_top_view);
        if (view != null) {
            view.setVisibility(!mIsPinned ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Safe to call more than once: the listener is created and registered only once, and onDestroy
     * unregisters it.
     */
    public void initKeyguardCallback() {
        if (this.mKeyguardCallback == null) {
            this.mKeyguardCallback = new KeyguardListener();
        }
        if (!this.mKeyguardListenerRegistered) {
            AppLockLogger.logInfo("BiometricAuthFragment", "registerKeyguardChangeListener success!");
            KeyguardNotifier.getInstance(this.context).addUnlockCallback(this.mKeyguardCallback, this.mHandler);
            this.mKeyguardListenerRegistered = true;
        }
    }

    @Override
    public final void onPasswordSubmitted(String password) {
        if (getActivity() == null) {
            AppLockLogger.logWarn("BiometricAuthFragment", "Activity is null");
            return;
        }
        int type = BiometricAuthFragment.this.passwordType;
        if (type != 1) {
            if (type == 2) {
                if (BiometricAuthFragment.this.lockType == LockType.NUMBER && BiometricAuthFragment.this.accessType == 1 && BiometricAuthFragment.this.blurBackground) {
                    long passwordLength = LockPatternHelper.getInstance(BiometricAuthFragment.this.context).getCustomNumberPasswordLength();
                    boolean isGetLengthSuccess = passwordLength != -1L;
                    AppLockLogger.logInfo("BiometricAuthFragment", "verifyNumberPassword: isGetLengthSuccess: " + isGetLengthSuccess);
                    if (!isGetLengthSuccess) {
                        // When the PIN length is unknown, every change of the input is sent for
                        // checking.
                        LockPatternHelper.getInstance(BiometricAuthFragment.this.context).checkPassword(password, BiometricAuthFragment.this.lockType, new DeviceRequestTask(5, this, password));
                    } else {
                        int length = password.length();
                        // With a known length, a check runs only when the input reaches it while
                        // growing. For example, with length 6, going from 5 to 6 digits checks
                        // once, while deleting from 6 to 5 does not.
                        if (passwordLength == length && length > mLastInputLength) {
                            LockPatternHelper.getInstance(BiometricAuthFragment.this.context).checkPassword(password, BiometricAuthFragment.this.lockType, new BiometricAuthCallback(this, 0));
                        }
                        if (mIsInputIncreasing && !mIsVerifying) {
                            int lastLength = mLastInputLength;
                            // Deleting after at least 4 digits typed in a growing run counts as a
                            // failed attempt. For example, typing to 4 digits and deleting to 3
                            // records one failure, then mIncreaseRetry is reset to true. It is counted
                            // before the field is cleared, as the emptied field starts a new run.
                            if (length < lastLength && lastLength >= 4) {
                                AppLockLogger.logInfo("BiometricAuthFragment", "delete and to prompt fail");
                                mIsInputIncreasing = false;
                                recordFailedAttempt(mIncreaseRetry, mBiometricResumed);
                                if (mBiometricResumed) {
                                    refreshPasswordState();
                                }
                                mIncreaseRetry = true;
                            }
                        }
                        // The run counts as growing when the input got longer or reached 32
                        // characters.
                        mIsInputIncreasing = length > mLastInputLength || length == 32;
                        PasswordInputController input = BiometricAuthFragment.this.passwordController;
                        // An emptied field restarts tracking: length 0, not growing, retry
                        // counting re-armed.
                        if (input != null && input.isInputEmpty()) {
                            mLastInputLength = 0;
                        } else {
                            mLastInputLength = length;
                        }
                        if (mLastInputLength == 0) {
                            mIsInputIncreasing = false;
                            mIncreaseRetry = true;
                        }
                    }
                } else {
                    LockPatternHelper.getInstance(BiometricAuthFragment.this.context).checkPassword(password, BiometricAuthFragment.this.lockType, new BiometricAuthCallback(this, 1));
                }
            }
        } else if (AppLockPwdUtils.verifyPin6Password(BiometricAuthFragment.this.context, password)) {
            if (mIsBindPrint) {
                AuthenticatorClient client = mClient;
                if (client != null) {
                    client.getAuthenticator(AuthType.FINGERPRINT).reset();
                }
            }
            mTimeKeeper.keeper.reset();
            doAuthInputSuccess(0, "2");
        } else {
            handleWrongPassword();
        }
    }

    /** A wrong password shows its error and counts as a failed attempt. */
    public final void handleWrongPassword() {
        onPasswordError();
        recordFailedAttempt(true, mBiometricResumed);
    }

    /**
     * Unless forced, the mask stays after a fingerprint success so its success animation can
     * finish; it is dismissed only while actually shown.
     */
    public final void dismissMaskView(boolean force) {
        boolean shouldDismiss = mLastAuthType != AuthType.FINGERPRINT || force;
        InScreenFingerMaskViewController maskController = mMaskViewController;
        if (maskController != null && maskController.maskShown && shouldDismiss) {
            maskController.dismiss(true);
        }
    }

    @Override
    public final void onPatternDetected(String password) {
        // Pattern checks run asynchronously and report to BiometricAuthCallback index 3.
        LockPatternHelper.getInstance(BiometricAuthFragment.this.context).checkPatternAsync(password, new BiometricAuthCallback(this, 3));
    }

    /**
     * Main entry for (re)starting biometrics. A pending message 1 is dropped, and the request is
     * settled without starting when the user chose the password or canStartBiometricAuth refuses.
     * A fingerprint lockout is reported instead of starting. For lock-screen access with a locked
     * keyguard, a KeyguardCheckRunnable is posted with a one-element counter starting at 0.
     */
    public final void resumeBiometricAuthenticate(boolean isFaceAuth, boolean isFingerprintAuth) {
        AppLockLogger.logInfo("BiometricAuthFragment", "resumeBiometricAuthenticate");
        AppLockLogger.logInfo("BiometricAuthFragment", "removeResumeBioAuthMsg");
        mHandler.removeMessages(1);
        if (mIsUserClickUsePassword) {
            AppLockLogger.logWarn("BiometricAuthFragment",
                    "resumeBiometricAuthenticate abort because user changed to pin view already");
            mAuthResumed.set(true);
            return;
        }
        if (!canStartBiometricAuth(isFaceAuth, isFingerprintAuth, true, true)) {
            return;
        }
        AuthViewController controller = mCurViewController;
        if (controller != null) {
            controller.reset();
        }
        // Example: fingerprint bound with state 0 and face requested, so the method reports a
        // fingerprint lockout and marks the resume settled without starting face.
        boolean fingerLocked = mIsBindPrint && mClient.getState(AuthType.FINGERPRINT) == 0;
        if (isFaceAuth && fingerLocked) {
            mBiometricLocked = true;
            mAuthResumed.set(true);
            handleFingerprintLockout(true);
            return;
        }
        // Only when neither bound modality is locked are the timers and authenticators reset and
        // the "use fingerprint" entry enabled.
        if (!fingerLocked && !(mIsBindFace && mClient.getState(AuthType.FACE) == 0)) {
            mAuthenticator.unregisterTimerCallbacks();
            mClient.getAuthenticator(AuthType.FACE).reset();
            mClient.getAuthenticator(AuthType.FINGERPRINT).reset();
            AuthViewController currentController = mCurViewController;
            if (currentController != null && currentController.isBound()) {
                mCurViewController.setUseFingerprintVisibility(true, true);
            }
        }
        AppLockLogger.logInfo("BiometricAuthFragment",
                LogUtil.newBuilder("checkKeyguardToAuth isKeyguardLocked = ").append(mAuthenticator.isLocked())
                        .append(" mAccessType = ").append(BiometricAuthFragment.this.accessType).toString());
        if (BiometricAuthFragment.this.accessType == 2 && mAuthenticator.isLocked()) {
            int[] retryCount = {0};
            mHandler.post(new KeyguardCheckRunnable(this, retryCount, isFaceAuth, isFingerprintAuth));
        } else {
            tryStartBioAuthenticate(isFaceAuth, isFingerprintAuth);
        }
    }

    public final void onCancelClicked() {
        getActivityOptional().ifPresent(new RiskActionConsumer(3));
    }

    /**
     * Does nothing once a resume has been settled; otherwise it replaces any pending message 1
     * with a new one.
     */
    public final void sendBiometricResumeMessage() {
        AppLockLogger.logInfo("BiometricAuthFragment", "sendBiometricResumeMessage");
        if (mAuthResumed.get()) {
            AppLockLogger.logInfo("BiometricAuthFragment", "has resumed success will not send!");
            return;
        }
        mHandler.removeMessages(1);
        Message message = mHandler.obtainMessage(1);
        mHandler.sendMessage(message);
    }

    /**
     * Shows the full-screen in-screen fingerprint mask unless the unlock already succeeded. The
     * controller is created once with the blur theme and the mask listeners 3 and 4. When the mask
     * appears, its callback starts fingerprint authentication with "fingerprintAuthType" 1.
     */
    public final void showInScreenMaskView() {
        String message;
        if (mIdentified.get()) {
            message = "showInScreenMaskView: already auth success";
        } else {
            final class MaskViewCallback implements IndependentViewController.Callback {
                @Override
                public void onFullViewShown(Bundle bundle) {
                    doStartAuthFingerprint(bundle);
                }
            }
            if (mMaskViewController == null) {
                if (getActivity() == null) {
                    message = "showInScreenMaskView: getActivity is null.";
                    AppLockLogger.logWarn("BiometricAuthFragment", message);
                    return;
                }
                MaskViewCallback callback = new MaskViewCallback();
                Activity activity = getActivity();
                VerifyOptions.VerifyOptionsBuilder builder = new VerifyOptions.VerifyOptionsBuilder();
                builder.setAccessType(BiometricAuthFragment.this.accessType);
                builder.setStrongCertificationType(BiometricAuthFragment.this.passwordType);
                builder.setBlurTheme(true);
                VerifyOptions options = builder.build();
                mMaskViewController = new InScreenFingerMaskViewController(activity, callback, options.accessType, options.strongCertificationType);
                mMaskViewController.init(BiometricAuthFragment.this.appName, new AuthClickListener(this, 3), new AuthClickListener(this, 4));
            }
            // sFullViewShown is static, so only one full mask view is shown across all instances
            // at a time.
            if (!InScreenFingerMaskViewController.sFullViewShown) {
                PasswordInputController input = BiometricAuthFragment.this.passwordController;
                InScreenFingerMaskViewController maskController = mMaskViewController;
                EditText editText = input.passwordEntry;
                if (editText instanceof PinEditText) {
                    ((PinEditText) editText).setIndependentViewController(maskController);
                }
                InScreenFingerMaskViewController mask = mMaskViewController;
                String maskMessage;
                // The view must be initialized and not yet shown. The blurred background is set
                // before adding the view, then the static and instance flags are re-checked before
                // it goes into the window manager.
                if (!mask.viewInitialized) {
                    maskMessage = "view not init";
                } else {
                    if (!InScreenFingerMaskViewController.sFullViewShown && !mask.maskShown) {
                        View maskView = mask.maskView;
                        if (maskView != null) {
                            maskView.setBackground(new BitmapDrawable(mask.context.getResources(), BlurUtils.getBlurBitmap(mask.context)));
                            if (!InScreenFingerMaskViewController.sFullViewShown && !mask.maskShown) {
                                mask.viewController.reset();
                                mask.viewController.setFingerprintEnabled(false);
                                mask.windowManager.addView(mask.maskView, mask.layoutParams);
                                InScreenFingerMaskViewController.sFullViewShown = true;
                                mask.maskShown = true;
                                IndependentViewController.Callback maskCallback = mask.callback;
                                if (maskCallback != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("fingerprintAuthType", 1);
                                    maskCallback.onFullViewShown(bundle);
                                }
                                return;
                            }
                            AppLockLogger.logWarn("InScreenFingerMaskViewController", "onBlurFinish full view is already shown");
                        }
                        return;
                    }
                    maskMessage = "full view is already shown";
                }
                AppLockLogger.logWarn("InScreenFingerMaskViewController", maskMessage);
                return;
            }
            message = "InScreenFingerFullView is already shown!";
        }
        AppLockLogger.logWarn("BiometricAuthFragment", message);
    }
}
