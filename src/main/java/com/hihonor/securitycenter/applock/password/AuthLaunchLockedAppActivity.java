/*
 * Shows the authentication screen that stands in front of a locked app and releases the app's
 * pending launches once the user is verified. onCreate reads the package, user, task id and mode
 * from the launching intent and joins them into appKey. It queues the instance under that key in
 * the shared QueueManager and shows a BiometricAuthFragment. Success reaches onItemChanged, either
 * from a caller or from AppLockObserver when the package leaves the secure lock list. From there
 * finishAuthFlow replays and drains every launch queued under the key and closes the screen
 * through onToggle. All queue and flag access holds queueManager.lock, and onDestroy drops the
 * key's entries unless keepCallbacksOnDestroy is set.
 */
package com.hihonor.securitycenter.applock.password;

import applock.util.ActivityIntents;
import applock.AppLabelPolicy;
import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;
import applock.util.FlipScreenScaleHelper;
import applock.util.ProviderWrapperUtils;
import appinfo.AppInfoHelper;
import app.applock3.BiometricAuthFragment;
import auth.DelayedUnlockTask;
import app.applock3.LaunchLockedAppTask;
import app.applock3.LockedAppConsumer;
import app.context2.SystemUtils;
import app.dispatch2.DispatchTask;
import app.concurrent.HsmExecutor;
import keyguard.KeyguardNotifier;
import app.lockstatus.LockState;
import app.lockstatus.LockStatusManager;
import app.ui.MultiWindowUtils;
import app.ui.WindowBlurHelper;
import ui.PanelCallback;
import app.notification2.PhoneUtil;
import app.crypto.AppLockPwdUtils;
import app.queues.QueueManager;
import app.helper.SystemHelper;
import ui.widget.UiUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.window.OnBackInvokedCallback;

import androidx.annotation.RequiresApi;

import com.hihonor.android.app.ActivityEx;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;
import com.hihonor.securitycenter.applock.password.base.BiometricAuthBaseActivity;
import com.hihonor.systemmanager.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Authentication screen shown before a locked app opens. Instances launched for the same package,
 * user, task and mode share one appKey and queue themselves in QueueManager.queueMap. One
 * successful unlock then releases every queued launch.
 */
@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
public class AuthLaunchLockedAppActivity extends BiometricAuthBaseActivity implements PanelCallback,
    OnBackInvokedCallback, WindowBlurHelper.BlurCallback {
    private static final String TAG = "AuthLaunchLockedAppActivity";
    /**
     * Watches the secure lock list while this screen waits; it is created lazily and set back to
     * null when unregistered, so registerAppLockObserver can be called again.
     */
    public AppLockObserver appLockObserver;
    public String componentName;
    public String packageName;

    public int userId;

    public int taskId;
    public int launchMode;
    /**
     * Queue key of the form package/user/task/mode, for example "com.example.app/0/15/0"; it stays
     * null when onCreate finishes early, before the key is built.
     */
    public String appKey;
    public BroadcastReceiver authFinishReceiver;
    /**
     * Last system UI flags chosen by applySystemUiVisibility; onWindowFocusChanged merges them
     * back into the decor view each time focus returns.
     */
    public int systemUiVisibility;
    public String logTag;
    /**
     * Full-screen layout added under the mask layout in the blur path.
     */
    public LinearLayout blurMaskLayout;

    /**
     * Set once the unlock has been handled, by onItemChanged or onDismiss; later calls to
     * onItemChanged and AppLockObserver.onChange then return early, so one unlock is not processed
     * twice.
     */
    public AtomicBoolean authSucceeded = new AtomicBoolean(false);

    public BiometricAuthFragment biometricFragment = null;

    public boolean isMultiWindow = false;
    public boolean isBlurBackground = false;

    public boolean firstResume = true;

    /**
     * When true, onDestroy leaves this appKey's queue and flag entries in place so that other
     * queued screens for the same key still find them.
     */
    public boolean keepCallbacksOnDestroy;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted 2000 ms after onStop and removed again by onStart, onRestart and onDestroy, so it
     * only runs if the screen stays stopped for that long.
     */
    public Runnable hideDelayedRunnable = new LaunchLockedAppTask(this, 2);
    /**
     * Static and shared by every instance: the elapsed-realtime mark that finishAuthFlow uses to
     * space unlocks in floating mode at least 300 ms apart.
     */
    public static AtomicLong lastLaunchTime = new AtomicLong();
    public boolean inAppSplit;
    public int windowMode;

    /**
     * True only when onCreate applied the flip external-screen scale; onConfigurationChanged then
     * finishes the screen once it is no longer on the external screen.
     */
    public boolean flipScaleChanged = false;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void onItemChanged(int panelBarPosition, boolean layoutZoom) {
        // Guards against a second success callback, for example from both the observer and the
        // fragment, and against work on a screen that is already closing.
        if (authSucceeded.get() || isFinishing()) {
            return;
        }

        if (!TextUtils.isEmpty(packageName)) {
            AppLockLogger.logInfo(TAG, logTag, "onPostFinish authSuccess package: ", packageName);
            // Set before the queued callbacks are notified, so any re-entry into this method on
            // this instance returns at the first check.
            authSucceeded.set(true);
            Context context = SystemUtils.appContext;
            QueueManager queueManager = QueueManager.Holder.sInstance;
            Deque<PanelCallback> panelMgrList;
            synchronized (queueManager.lock) {
                panelMgrList = queueManager.queueMap.get(appKey);
            }
            if (panelMgrList == null || panelMgrList.isEmpty()) {
                AppLockLogger.logWarn(TAG, logTag + " handlePreUnlock callbacks is empty");
            } else {
                // Iterates a copy of the deque, so callbacks reacting to onTextChanged cannot
                // disturb the walk; each matching callback unregisters its lock-list observer
                // before the provider writes below happen.
                ArrayDeque<PanelCallback> panelStack = new ArrayDeque<>(panelMgrList);
                Iterator<PanelCallback> it = panelStack.iterator();
                while (it.hasNext()) {
                    PanelCallback pcb = it.next();
                    pcb.onTextChanged(appKey);
                }
            }

            // Marks the package as unlocked for this user through the provider and appends it to
            // the applock_unlocked_list setting; onResume reads that same list when the screen
            // runs inside an app split.
            ProviderWrapperUtils.setAppLocked(userId, context, packageName, false);
            ProviderWrapperUtils.setNonAppLocked(context, packageName, userId, false, false);
            ProviderWrapperUtils.addToSettingsList(context, "applock_unlocked_list", userId, packageName);

            // A task id of -1 means the intent carried none, so there is no task to raise.
            if (taskId != -1) {
                ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    AppLockLogger.logInfo(TAG, logTag, "moveTaskToFront TopTaskId id = ", taskId);
                    am.moveTaskToFront(taskId, 0);
                }
            }
            HsmExecutor.executeTask(
                new DispatchTask(12, this, context),
                "app_lock_task");
        }
        // Reached even when packageName is empty, so the queue is still processed and the screen
        // still closes.
        finishAuthFlow(panelBarPosition, layoutZoom);
    }

    @Override
    public final void onTextChanged(String appKey) {
        AppLockLogger.logInfo(TAG, logTag, "onPreUnlockApp");
        // Only the screen whose own key matches stops observing; a callback queued under another
        // key ignores the call.
        if (TextUtils.equals(appKey, this.appKey)) {
            registerAppLockObserver(false);
        }
    }

    @Override
    public final String getComponentTag() {
        return componentName;
    }

    @Override
    public final void onToggle(boolean layoutZoom) {
        AppLockLogger.logInfo(TAG, logTag, "onAfterUnlockApp");
        // Closes without an exit animation when the caller asks for it, in multi-window, or on the
        // external flip screen; otherwise it closes with a fixed exit animation resource.
        if (layoutZoom || isMultiWindow || FlipScreenScaleHelper.isExternalScreen()) {
            AppLockLogger.logInfo(TAG, logTag, "onAfterUnlockApp finishNoAnim");
            finish();
            overridePendingTransition(0, 0);
        } else {
            AppLockLogger.logInfo(TAG, logTag, "onAfterUnlockApp finish");
            finish();
            overridePendingTransition(0, 34209805);
        }
    }

    @Override
    public final void onDismiss() {
        AppLockLogger.logInfo(TAG, logTag, "onCheckPendingIntent");
        // Replays this screen's own launch first; setting authSucceeded afterwards keeps a later
        // observer change or success call from running the unlock path for this instance again.
        checkPendingIntent();
        authSucceeded.set(true);
    }

    @Override
    public final Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Caps the font scale at 1.2 so that large system font settings cannot outgrow the layout:
        // a scale of 1.3 leaves 0.1 over the limit and is reset to 1.2, while 1.205 is only 0.005
        // over, stays under the 0.01 tolerance and is kept.
        float fontScale = config.fontScale - 1.2F;
        if (fontScale > 0.01F) {
            config.fontScale = 1.2F;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public final boolean isDelayLoading() {
        return true;
    }

    @Override
    public final boolean isBiometricAuthRequired() {
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void checkPendingIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        try {
            // If the extra is present but is not an IntentSender, the assignment throws a
            // ClassCastException; the generic catch below logs it and control falls through to the
            // task-id path.
            IntentSender pendingIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (pendingIntent != null) {
                AppLockLogger.logInfo(TAG, logTag, "checkForPendingIntent intentSender not null");
                Bundle options = intent.getBundleExtra("options");
                AppLockLogger.logInfo(TAG, "component:", componentName);
                Optional<Bundle> windowModeOptionBundle = MultiWindowUtils.withWindowModeOptions(this, options);
                // Request code -1 asks for no result, and FLAG_ACTIVITY_FORWARD_RESULT is passed
                // both as mask and as value so any result goes back to the original caller.
                startIntentSenderForResult(pendingIntent, -1, null,
                    Intent.FLAG_ACTIVITY_FORWARD_RESULT, Intent.FLAG_ACTIVITY_FORWARD_RESULT, 0,
                    windowModeOptionBundle.orElse(null));
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            AppLockLogger.logError(TAG, "checkForPendingIntent#SendIntentException");
        } catch (Exception e) {
            AppLockLogger.logError(TAG, "checkForPendingIntent#Exception");
        }

        // The task path runs when there is no nested intent or the multi-window optimization is
        // off; with a nested intent and the optimization on, this method only logs.
        if (ActivityIntents.hasNoNestedIntent(intent) || !MultiWindowUtils.isOptimizationEnabled()) {
            if (ActivityIntents.isFromRecentsOrNoTask(intent)) {
                AppLockLogger.logInfo(TAG, logTag, "checkForPendingIntent reason screen off");
                return;
            }

            try {
                // A missing task id reads as -1 and leaves nothing to restart.
                int id = intent.getIntExtra("android.intent.extra.TASK_ID", -1);
                if (id != -1) {
                    AppLockLogger.logInfo(TAG, logTag, "checkForPendingIntent Task id = ", id);
                    Optional<Bundle> windowModeOptionBundle = MultiWindowUtils.withWindowModeOptions(this, null);
                    ActivityManagerEx.startActivityFromRecents(id, windowModeOptionBundle.orElse(null));
                }
            } catch (BadParcelableException e) {
                AppLockLogger.logError(TAG, "checkForPendingIntent#BadParcelableException");
            } catch (Exception e) {
                AppLockLogger.logError(TAG, "checkForPendingIntent#Exception2");
            }
        } else {
            AppLockLogger.logInfo(TAG, logTag, "checkForPendingIntent isAuthActivityStartForApp");
        }
    }

    public final void finishAuthFlow(int panelBarPosition, boolean layoutZoom) {
        long delayTime = 0L;
        // In floating mode, unlocks closer than 300 ms apart are spread out: with lastLaunchTime
        // at 1000 and now 1100 the gap is 100, so the unlock is reposted after 200 ms; at now 1400
        // the gap of 400 gives no delay and lastLaunchTime becomes 1400.
        if (MultiWindowUtils.isFloatingMode(this) && !ActivityIntents.isFromRecentsOrNoTask(getIntent())) {
            long currentTime = SystemClock.elapsedRealtime();
            long diffTime = currentTime - lastLaunchTime.get();
            if (diffTime > 300L) {
                diffTime = 0L;
                delayTime = 0L;
            } else {
                diffTime = 300L - diffTime;
                delayTime = diffTime;
            }
            // The mark only moves when no delay is needed, so a delayed unlock is measured against
            // the same earlier launch when it comes back through DelayedUnlockTask.
            lastLaunchTime.set(delayTime != 0 ? lastLaunchTime.get() : currentTime);
        }
        if (delayTime > 0) {
            AppLockLogger.logInfo(TAG, "split window should delay:", delayTime);
            // DelayedUnlockTask takes the same two arguments and returns here later, so the steps
            // below run only once the delay has passed.
            mainHandler.postDelayed(new DelayedUnlockTask(this, panelBarPosition, layoutZoom), delayTime);
            return;
        }

        // 按主应用维度解锁,且不清除队列。
        QueueManager queueManager = QueueManager.Holder.sInstance;
        Deque<PanelCallback> panelMgrList;
        synchronized (queueManager.lock) {
            panelMgrList = queueManager.queueMap.get(appKey);
        }
        if (panelMgrList != null && !panelMgrList.isEmpty()) {
            // First pass over a copy of the queue: each entry gets onDismiss and replays its
            // launch, but an entry with the same known component as this screen is skipped so the
            // same component is not started twice.
            ArrayDeque<PanelCallback> panelStack = new ArrayDeque<>(panelMgrList);
            while (!panelStack.isEmpty()) {
                PanelCallback pcb = panelStack.poll();
                // A null entry counts as a repeat and is skipped. The entry for this screen, or
                // any entry where either side is "unknown_component", is never a repeat. Any other
                // entry is a repeat only when its component tag equals componentName.
                boolean repeatCom = pcb == null
                    || ((pcb == this
                    || "unknown_component".equals(componentName)
                    || "unknown_component".equals(pcb.getComponentTag()))
                    ? false : TextUtils.equals(componentName, pcb.getComponentTag()));

                if (!repeatCom) {
                    AppLockLogger.logInfo(TAG, logTag, "checkIntentList:", pcb.getComponentTag());
                    pcb.onDismiss();
                } else {
                    AppLockLogger.logWarn(TAG, logTag + " checkIntentList repeat component:" + componentName);
                }
            }

            // 按主应用维度解锁,且清除队列。
            while (true) {
                // The size check and the poll take the lock separately, so the poll block checks
                // again and yields an empty Optional if another thread drained the queue in
                // between.
                boolean notEmpty;
                synchronized (queueManager.lock) {
                    Deque<PanelCallback> callbacks = queueManager.queueMap.get(appKey);
                    notEmpty = callbacks != null && !callbacks.isEmpty();
                }
                if (notEmpty) {
                    Optional<PanelCallback> callback;
                    synchronized (queueManager.lock) {
                        Deque<PanelCallback> callbacks = queueManager.queueMap.get(appKey);
                        if (callbacks != null && callbacks.size() > 0) {
                            PanelCallback first = callbacks.poll();
                            // The map entry is removed together with the last callback, so a new
                            // screen for the same key afterwards starts a fresh queue.
                            if (callbacks.isEmpty()) {
                                queueManager.queueMap.remove(appKey);
                            }
                            callback = Optional.of(first);
                        } else {
                            callback = Optional.empty();
                        }
                    }
                    // The consumer runs outside the lock, so work done by the callback cannot hold
                    // up other threads that need the queue.
                    callback.ifPresent(new LockedAppConsumer(this, layoutZoom));
                } else {
                    break;
                }
            }
        } else {
            // With no queue, only this screen's own launch is replayed.
            checkPendingIntent();
        }

        // A replayed callback may already have finished this screen, in which case onToggle is
        // skipped.
        if (isFinishing()) {
            return;
        }
        onToggle(layoutZoom);
    }

    @Override
    public final void onBackInvoked() {
        // Routes the platform back callback through the same cancel path as the back key.
        onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        AppLockLogger.logInfo(TAG, logTag, "onBackPressed");
        try {
            // Announces the cancel before leaving, and the finish at the end runs even if
            // launching home fails.
            ProviderWrapperUtils.sendAuthCancelBroadcast(this, userId, packageName);
            Intent intent = getIntent();
            // Only a screen that intercepted a nested launch needs to leave the target app behind:
            // in multi-window its task goes to the back, otherwise the home screen is started.
            if (!ActivityIntents.hasNoNestedIntent(intent)) {
                if (isMultiWindow) {
                    AppLockLogger.logInfo(TAG, logTag, "mIsMultiWindows moveTaskToBack");
                    moveTaskToBack(true);
                } else {
                    AppLockLogger.logInfo(TAG, logTag, "onBackPressed to startHomeActivity");
                    Intent intentHome = new Intent(Intent.ACTION_MAIN, null);
                    intentHome.addCategory(Intent.CATEGORY_HOME);
                    intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intentHome);
                }
            }
        } catch (ActivityNotFoundException e) {
            AppLockLogger.logError(TAG, "ActivityNotFoundException: onBackPressed to start home main activity ");
        } catch (Exception e) {
            AppLockLogger.logError(TAG, "onBackPressed exception, start home main activity ");
        }
        // Cleared so that onDestroy removes the whole queue for this appKey along with this
        // screen.
        keepCallbacksOnDestroy = false;
        finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean shouldFinish = false;
        // A screen scaled for the flip external screen closes once the configuration shows it is
        // no longer on that screen.
        if (flipScaleChanged && !FlipScreenScaleHelper.isExternalScreen()) {
            AppLockLogger.logInfo(TAG, "checkFinishInFlipIfExternalToInner: finish activity");
            finish();
            shouldFinish = true;
        }
        if (shouldFinish) {
            return;
        }

        boolean mIsMultiWindowLast = isMultiWindow;
        // Entering multi-window recreates the screen so it is rebuilt with the multi-window
        // layout; leaving multi-window only reapplies the system UI flags.
        isMultiWindow = MultiWindowUtils.shouldOptimizeLayout(this);
        AppLockLogger.logInfo(TAG, logTag, "mIsMultiWindows ->", mIsMultiWindowLast, ", after onConfigurationChanged ->", isMultiWindow);
        applySystemUiVisibility(isMultiWindow);

        if (isMultiWindow && !mIsMultiWindowLast) {
            AppLockLogger.logInfo(TAG, logTag, "recreate");
            recreate();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen that is not the root of its task is scaled for the flip external screen, while
        // a task-root screen clears any leftover scale first.
        if (!isTaskRoot()) {
            boolean needSetScale;
            if (FlipScreenScaleHelper.scaleSupported && FlipScreenScaleHelper.isExternalScreen()) {
                // Only one scale may be active at a time; a second screen leaves it to the first
                // until restoreScale resets it.
                if (FlipScreenScaleHelper.scaleApplied) {
                    AppLockLogger.logError("FlipExternalScreenScaleHelper", "setScaleIfNeed: last scale doesn't restore yet");
                    needSetScale = false;
                } else {
                    float currentScale = 1.0F;
                    if (FlipScreenScaleHelper.scaleSupported) {
                        try {
                            // Reads the current external-display scale by reflection; any lookup
                            // failure, or a non-Float result, leaves the default of 1.0.
                            Object scale = ActivityEx.class.getMethod("getFlipExtDisplayScale", Activity.class)
                                .invoke(null, this);
                            if (scale instanceof Float) {
                                currentScale = ((Number) scale).floatValue();
                            }
                        } catch (NoSuchMethodException e) {
                            AppLockLogger.logError("FlipExternalScreenScaleHelper", "getFlipExtDisplayScale NoSuchMethodException");
                        } catch (IllegalAccessException e) {
                            AppLockLogger.logError("FlipExternalScreenScaleHelper", "getFlipExtDisplayScale IllegalAccessException");
                        } catch (InvocationTargetException e) {
                            AppLockLogger.logError("FlipExternalScreenScaleHelper", "getFlipExtDisplayScale InvocationTargetException");
                        }
                    }
                    // Scales toward a fixed target of 1.52: with a current scale of 1.0 the ratio
                    // is 1.52, applied to both the activity and the application, while a current
                    // scale already at 1.52 needs no change.
                    if (Float.compare(1.52F, currentScale) != 0) {
                        float ratio = 1.52F / currentScale;
                        FlipScreenScaleHelper.applyScale(this, ratio, FlipScreenScaleHelper.savedConfig);
                        Application application = getApplication();
                        FlipScreenScaleHelper.applyScale(application, ratio, FlipScreenScaleHelper.savedExternalConfig);
                        AppLockLogger.logInfo("FlipExternalScreenScaleHelper",
                            "setScale success: newScale = " + 1.52F + ", currentScale = " + currentScale + ", ratio = "
                                + ratio);
                        // Recorded so that a later screen sees scaleApplied and skips its own
                        // scaling.
                        FlipScreenScaleHelper.scaleFactor = ratio;
                        FlipScreenScaleHelper.scaleApplied = true;
                        needSetScale = true;
                    } else {
                        AppLockLogger.logInfo("FlipExternalScreenScaleHelper",
                            "doesn't need setScale, newScale = " + 1.52F + ", currentScale = " + currentScale);
                        needSetScale = false;
                    }
                }
            } else {
                needSetScale = false;
            }
            flipScaleChanged = needSetScale;
        } else {
            AppLockLogger.logInfo(TAG, "restoreScale when new activity create");
            FlipScreenScaleHelper.restoreScale(this);
        }
        Context mContext = getApplicationContext();
        // The hex identity hash tells the log lines of separate screen instances apart.
        logTag = new StringBuilder(":activity(0x").append(Integer.toHexString(System.identityHashCode(this)))
            .append("):").toString();
        Intent intent = getIntent();
        boolean isLockScreenLaunch = ActivityIntents.isFromRecentsOrNoTask(intent);
        AppLockLogger.logInfo(TAG, logTag, "onCreate AppLock versioncode=",
            AppLockPwdUtils.getAppLockVersionCode(mContext) + ", isLockScreenLaunch = " + isLockScreenLaunch);
        boolean finishActivity = false;
        if (intent == null) {
            AppLockLogger.logWarn(TAG, logTag + "intent is null!");
            finishActivity = true;
        } else if (!PhoneUtil.checkCurrentUserOwner(false)) {
            finishActivity = true;
        } else {
            // Any exception while reading extras leaves the remaining fields at their defaults; a
            // missing packageName then closes the screen just below.
            try {
                isMultiWindow = MultiWindowUtils.shouldOptimizeLayout(this);
                // Without an extra, the user id is derived from this process uid, since Android
                // keeps 100000 uids per user: uid 1010123 gives user 10.
                userId = ActivityIntents.getIntExtraSafe(intent, "android.intent.extra.user_handle_hwex",
                    android.os.Process.myUid() / 100000);
                taskId = ActivityIntents.getIntExtraSafe(intent, "android.intent.extra.TASK_ID", -1);
                windowMode = ActivityIntents.getIntExtraSafe(intent, "windowMode", Integer.MIN_VALUE);
                launchMode = ActivityIntents.getIntExtraSafe(intent, "hihonor.intent.extra.mode", 0);
                inAppSplit = ActivityIntents.getBooleanExtraSafe(intent, "isInAppSplit");

                String component = "unknown_component";
                if (intent.hasExtra(Intent.EXTRA_COMPONENT_NAME)) {
                    Parcelable componentExtra = intent.getParcelableExtra(Intent.EXTRA_COMPONENT_NAME);
                    if (componentExtra instanceof ComponentName) {
                        component = ((ComponentName) componentExtra).flattenToShortString();
                    }
                }
                componentName = component;
                // A recreated screen takes its package from the state saved in onSaveInstanceState
                // instead of from the intent.
                if (savedInstanceState != null) {
                    packageName = savedInstanceState.getString("pkgName");
                } else {
                    packageName = ActivityIntents.getStringExtraSafe(intent, Intent.EXTRA_PACKAGE_NAME);
                    AppLockLogger.logInfo(TAG, logTag, "start package lock.");
                }
            } catch (BadParcelableException e) {
                AppLockLogger.logError(TAG, "bad parcel exception");
            } catch (Exception e) {
                AppLockLogger.logError(TAG, "other exception");
            }
            if (TextUtils.isEmpty(packageName)) {
                AppLockLogger.logError(TAG, logTag + "mUnLockPkg is empty");
                finishActivity = true;
            } else if (userId < 0) {
                AppLockLogger.logError(TAG, logTag + "mUserId is less than 0");
                finishActivity = true;
            } else {
                int mRealTaskId = ActivityIntents.getIntExtraSafe(intent, "android.intent.extra.TASK_ID", -1);
                StringBuilder sb = new StringBuilder(packageName);
                sb.append(File.separator);
                sb.append(userId).append(File.separator).append(mRealTaskId).append(File.separator);
                // Screens for the same package, user, task and mode share this key and therefore
                // one queue: package "com.example.app", user 0, task 15 and mode 0 give
                // "com.example.app/0/15/0".
                appKey = sb.append(launchMode).toString();
                AppLockLogger.logInfo(TAG, logTag, "isMultipleIntents mAppKey=", appKey);
                QueueManager queueManager = QueueManager.Holder.sInstance;
                synchronized (queueManager.lock) {
                    HashMap<String, Boolean> splitScreenMap = queueManager.flagMap;
                    // The flag is sticky for the key: once any of its screens was in multi-window
                    // it stays true until onDestroy removes it.
                    splitScreenMap.put(appKey,
                        isMultiWindow || splitScreenMap.getOrDefault(appKey, Boolean.FALSE).booleanValue());
                }
                keepCallbacksOnDestroy = false;
                boolean notEmpty;
                synchronized (queueManager.lock) {
                    Deque<PanelCallback> callbacks = queueManager.queueMap.get(appKey);
                    notEmpty = callbacks != null && !callbacks.isEmpty();
                }
                // A screen joining a non-empty queue that was never in multi-window keeps the
                // queue on destroy, so its departure does not drop the screens ahead of it; the
                // first screen of a key clears the key on destroy.
                if (notEmpty) {
                    AppLockLogger.logInfo(TAG, logTag, "receive multiple intents from app");
                    boolean splitScreen;
                    synchronized (queueManager.lock) {
                        // The flag read here cannot be missing, because it was stored for this key
                        // a few lines above.
                        splitScreen = queueManager.flagMap.get(appKey).booleanValue();
                    }
                    keepCallbacksOnDestroy = !splitScreen;
                }
                AppLockLogger.logInfo(TAG, logTag, "add component:", componentName);
                // Appends this screen to the end of the key's queue, creating the queue on first
                // use.
                synchronized (queueManager.lock) {
                    Deque<PanelCallback> callbacks = queueManager.queueMap.get(appKey);
                    if (callbacks != null) {
                        callbacks.add(this);
                    } else {
                        ArrayDeque<PanelCallback> newCallbacks = new ArrayDeque<>();
                        newCallbacks.add(this);
                        queueManager.queueMap.put(appKey, newCallbacks);
                    }
                }
                mainHandler.post(new LaunchLockedAppTask(this, 0));
            }
        }

        if (finishActivity) {
            finish();
            return;
        }
        // A lock-screen launch under the multi-window optimization releases the keyguard notifier.
        if (MultiWindowUtils.multiWindowOptimization && isLockScreenLaunch) {
            KeyguardNotifier.getInstance(mContext).release();
        }

        AppLockLogger.logInfo(TAG, logTag, "windowMode: ", windowMode);
        // Blur is only used outside multi-window.
        boolean blurBackground = ActivityIntents.getBooleanExtraSafe(intent,
            "blurBackground") && !isMultiWindow;
        if (blurBackground) {
            isBlurBackground = true;
            LinearLayout blurLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            blurLayout.setLayoutParams(layoutParams);
            int colorId = getColor(R.color.magic_mask_regular);
            blurLayout.setBackgroundColor(colorId);

            blurMaskLayout = new LinearLayout(this);
            blurMaskLayout.setLayoutParams(layoutParams);
            FrameLayout content = findViewById(android.R.id.content);
            // The plain mask layout goes in first and the colored layout over it, both filling the
            // content area.
            content.addView(blurMaskLayout);
            content.addView(blurLayout);
            AppLockLogger.logInfo(TAG, "initActivityTheme blurBitmap");
            WindowBlurHelper windowBlurHelper = new WindowBlurHelper(this);
            windowBlurHelper.callback = this;
            Thread previousThread = windowBlurHelper.blurThread;
            if (previousThread != null && previousThread.isAlive()) {
                windowBlurHelper.blurThread.interrupt();
            }
            WindowBlurHelper.BlurThread blurThread = windowBlurHelper.new BlurThread();
            windowBlurHelper.blurThread = blurThread;
            try {
                // If starting the blur thread fails with an Error, the helper's handler still
                // receives a message so it can finish its blur handling.
                blurThread.start();
            } catch (IllegalThreadStateException e) {
                AppLockLogger.logError("WindowBlur", "start thread interrupt exception");
            } catch (Error e) {
                AppLockLogger.logError("WindowBlur",
                    new StringBuilder("startWindowBlur Error er = ").append(e.getMessage()).toString());
                // Report the failed blur to the helper's handler
                Message message = Message.obtain();
                message.obj = null;
                message.what = 1;
                windowBlurHelper.handler.sendMessage(message);
            }
        } else {
            isBlurBackground = false;
            // The non-blur path uses an opaque theme, a fixed window background resource and the
            // standard navigation bar color.
            setTheme(R.style.WhiteTheme);
            final Window window = getWindow();
            window.setBackgroundDrawableResource(33751314);
            int colorId = getColor(R.color.magic_navigationbar_bg);
            window.setNavigationBarColor(colorId);
        }
        applySystemUiVisibility(isMultiWindow);

        biometricFragment = new BiometricAuthFragment();
        Bundle args = new Bundle();
        String appName = "";
        if (!TextUtils.isEmpty(packageName)) {
            // The label comes from PackageManager unless AppLabelPolicy asks for the cached label;
            // if nothing is found the fragment gets an empty name.
            if (!AppLabelPolicy.isLabelCacheRequired()) {
                PackageManager packageManager = getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = null;
                    if (packageName != null) {
                        try {
                            applicationInfo = packageManager.getApplicationInfo(packageName,
                                PackageManager.GET_META_DATA);
                        } catch (PackageManager.NameNotFoundException e) {
                            // A missing package is rethrown unchecked and leaves onCreate.
                            throw sneakyThrow(e);
                        }
                    }
                    String label = null;
                    if (applicationInfo != null) {
                        label = packageManager.getApplicationLabel(applicationInfo).toString();
                    }
                    if (label != null) {
                        appName = label;
                    }
                }
            } else {
                appName = AppInfoHelper.getInstance().getAppLabel(packageName);
            }
        }
        args.putString("appName", appName);

        // In multi-window this is always false; otherwise it is true when a fingerprint is bound
        // for this activity or in general, and the fragment reads it as delay_loading_data.
        boolean needBindFp = isMultiWindow
            ? false
            : BiometricBindUtils.isFingerBindForActivity(this)
                || BiometricBindUtils.isFingerprintBound(this, true);
        args.putBoolean("delay_loading_data", needBindFp);
        args.putString("packageName", packageName);
        args.putInt("userId", userId);
        args.putBoolean("hideBar", true);
        args.putBoolean("blurBackground", isBlurBackground);
        args.putBoolean("applock_multi_window", isMultiWindow);
        // Keyguard authentication is allowed when the intent asks for it, or when a lock-screen
        // launch runs under the multi-window optimization.
        args.putBoolean("supportKgAuth", ActivityIntents.getBooleanExtraSafe(getIntent(), "supportKgAuth")
            || MultiWindowUtils.multiWindowOptimization && isLockScreenLaunch);
        args.putInt("accessType", 1);
        biometricFragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(android.R.id.content, biometricFragment,
            "BIO_FRAG_TAG").commit();
        // Registers this screen as its own back callback; onDestroy unregisters it.
        AppLockBaseActivity.BackInvokedCompat.registerBackCallback(this, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setTranslucent(false);
        }
    }

    @Override
    public final void onDestroy() {
        // Drops any flip scale this screen applied and cancels the pending hide runnable before
        // the base teardown.
        FlipScreenScaleHelper.restoreScale(this);
        mainHandler.removeCallbacks(hideDelayedRunnable);
        super.onDestroy();
        AppLockLogger.logInfo(TAG, logTag, "onDestroy");
        registerAppLockObserver(false);
        registerAuthFinishReceiver(false);
        QueueManager queueManager = QueueManager.Holder.sInstance;
        // Removing the key drops the whole queue and its flag, including entries of other screens
        // for the same key.
        if (!keepCallbacksOnDestroy) {
            synchronized (queueManager.lock) {
                queueManager.queueMap.remove(appKey);
                queueManager.flagMap.remove(appKey);
            }
        }
        AppLockBaseActivity.BackInvokedCompat.unregisterBackCallback(this, this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackInvoked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        AppLockLogger.logInfo(TAG, logTag, "onPause");
        super.onPause();
    }

    @Override
    public final void onRestart() {
        // Cancels the hide runnable posted by onStop, then lets the fragment check for automatic
        // unlock again.
        mainHandler.removeCallbacks(hideDelayedRunnable);
        super.onRestart();
        if (biometricFragment != null) {
            AppLockLogger.logInfo("BiometricAuthFragment", "onActivityStart");
            biometricFragment.checkAutoUnlock();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The startup task is posted only on the first resume; later resumes skip it.
        if (firstResume) {
            mainHandler.post(new LaunchLockedAppTask(this, 1));
            firstResume = false;
        }

        // Inside an app split the screen closes itself once the package is no longer locked for
        // this user.
        if (inAppSplit) {
            LockStatusManager lockStatusManager = LockStatusManager.getInstance(this);
            LockState state;
            if (TextUtils.isEmpty(packageName) || userId < 0) {
                state = LockState.NONE;
            } else {
                String pkgItem;
                if (packageName == null) {
                    pkgItem = "";
                } else {
                    // List entries are wrapped in semicolons, so ";com.example.app;" does not
                    // match inside ";com.example.app2;".
                    pkgItem = String.format(Locale.ENGLISH, ";%s;", packageName);
                }
                if (lockStatusManager.getSecureStringForUser(userId, "app_lock_list").contains(pkgItem)) {
                    state = LockState.LOCKED;
                } else if (lockStatusManager.getSecureStringForUser(userId, "applock_unlocked_list").contains(pkgItem)) {
                    state = LockState.UNLOCKED;
                } else {
                    state = LockState.REMOVED;
                }
            }

            // LOCKED keeps the screen; UNLOCKED or REMOVED closes it without an exit animation.
            if (state == LockState.UNLOCKED || state == LockState.REMOVED) {
                AppLockLogger.logInfo(TAG, logTag, "unlockAppInAppSplit");
                onToggle(true);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the screen is recreated.
        outState.putString("pkgName", packageName);
    }

    @Override
    public final void onStart() {
        // Cancels a hide still pending from onStop, then lets the fragment check for automatic
        // unlock again.
        mainHandler.removeCallbacks(hideDelayedRunnable);
        super.onStart();
        if (biometricFragment != null) {
            AppLockLogger.logInfo("BiometricAuthFragment", "onActivityStart");
            biometricFragment.checkAutoUnlock();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppLockLogger.logInfo(TAG, logTag, "onStop");
        // Coming back within 2000 ms cancels this in onStart or onRestart.
        mainHandler.postDelayed(hideDelayedRunnable, 2000);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLockLogger.logInfo(TAG, logTag, "windowMode=", MultiWindowUtils.getWindowMode(this),
            " onWindowFocusChanged=", hasFocus);
        // The fragment is told about focus only under the multi-window optimization.
        if (MultiWindowUtils.multiWindowOptimization) {
            if (biometricFragment != null) {
                biometricFragment.handleWindowFocusChanged(hasFocus);
            }
        }

        if (hasFocus) {
            View view = getWindow().getDecorView();
            int currentVisibility = view.getSystemUiVisibility();
            // Regaining focus puts back the flags chosen by applySystemUiVisibility, combined with
            // those currently on the decor view.
            view.setSystemUiVisibility(systemUiVisibility | currentVisibility);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Passing true creates the receiver once and registers it, guarded by a permission; passing
     * false unregisters it and clears the field so it can be registered again later.
     */
    public final void registerAuthFinishReceiver(boolean flag) {
        if (flag) {
            if (authFinishReceiver == null) {
                authFinishReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action;

                        if (intent == null) {
                            return;
                        }

                        action = intent.getAction();
                        if ("applock.inner.broadcast.auth_finish".equals(action)) {
                            String pkg = ActivityIntents.getStringExtraSafe(intent, "packageName");
                            // The default of -1000 never equals userId, which onCreate requires to
                            // be at least 0, so a broadcast without a user never closes the
                            // screen.
                            int user = ActivityIntents.getIntExtraSafe(intent, "userId", -1000);
                            if (packageName.equals(pkg) && userId == user) {
                                finish();
                            }
                        }
                    }
                };
            }
            IntentFilter intentFilter = new IntentFilter("applock.inner.broadcast.auth_finish");
            registerReceiver(authFinishReceiver, intentFilter, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null, Context.RECEIVER_EXPORTED);
        } else if (authFinishReceiver != null) {
            unregisterReceiver(authFinishReceiver);
            authFinishReceiver = null;
        }
    }

    /**
     * Passing true watches the app_lock_list secure setting and its descendant URIs on the main
     * looper; passing false stops watching and clears the observer.
     */
    public final void registerAppLockObserver(boolean flag) {
        if (flag) {
            if (appLockObserver == null) {
                appLockObserver = new AppLockObserver(new Handler(Looper.getMainLooper()));
            }
            Uri uriFor = Settings.Secure.getUriFor("app_lock_list");
            getContentResolver().registerContentObserver(uriFor, true, appLockObserver);
        } else if (appLockObserver != null) {
            getContentResolver().unregisterContentObserver(appLockObserver);
            appLockObserver = null;
        }
    }

    public final void applySystemUiVisibility(boolean isMultiWindows) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View view = window.getDecorView();
        // Starts from the decor view's current flags; the result is kept in systemUiVisibility for
        // onWindowFocusChanged.
        systemUiVisibility = view.getSystemUiVisibility();
        // Blur lays the content out under the status and navigation bars and makes the navigation
        // bar transparent.
        if (isBlurBackground) {
            int sv = view.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            systemUiVisibility = sv;
            view.setSystemUiVisibility(sv);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // A floating multi-window screen hides the status bar on the view, but those flags are
            // not stored in systemUiVisibility.
            if (isMultiWindows && MultiWindowUtils.isFloatingMode(this)) {
                view.setSystemUiVisibility(systemUiVisibility
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            // Outside multi-window the screen goes immersive full-screen and uses light bar icons
            // unless the background is dark.
            if (!isMultiWindows) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                if (!UiUtils.isDarkBackground(this)) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the throw,
        // and the exception thrown is the original checked one.
        throw (T) thrown;
    }

    /**
     * Closes the screen through the normal unlock path when the package disappears from the lock
     * list.
     */
    public final class AppLockObserver extends ContentObserver {
        public AppLockObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Does nothing after the unlock has been handled or while the screen is closing.
            if (authSucceeded.get() || isFinishing()) {
                return;
            }
            ContentResolver contentResolver = getContentResolver();
            boolean isInAppList = ProviderWrapperUtils.isAppInLockList(contentResolver, packageName, userId);
            if (!isInAppList) {
                if (biometricFragment != null) {
                    boolean faceErrored = biometricFragment.mFaceAuthErrored.get();
                    boolean bindingBiometricId = biometricFragment.mBindBiometricId.get();
                    // The change is ignored while face recognition has failed or a biometric id is
                    // being bound, so the lock-list change does not count as an unlock at that
                    // moment.
                    if (faceErrored || bindingBiometricId) {
                        AppLockLogger.logInfo(TAG, logTag, "abandon swing recognize: ", faceErrored, bindingBiometricId);
                        return;
                    }
                }
                // Handled as a successful unlock with layoutZoom set, so the screen later closes
                // without an exit animation.
                AuthLaunchLockedAppActivity.this.onItemChanged(0, true);
            }
        }
    }
}
