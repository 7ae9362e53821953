/*
 * Drives the main screen through three states: a full-score start, a scanning state and a scan-end
 * state, each reacting to integer message codes sent to the machine. Entering the scanning state
 * builds a detection manager that reports through DetectTaskListener. The listener stores the
 * score in the shared atomic score and posts messages, and the states then redraw the ring chart,
 * rolling number, status text and optimize button from that score. Package-removed and virus-scan
 * broadcasts feed the current detection manager and schedule debounced refreshes. start() creates
 * the handler, enters the initial state and registers receivers; quit() undoes the registrations,
 * stops the detection manager and releases the entries and the rolling view.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.devicemanager.PredicateTask;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.view.MainScreenRollingView;
import com.hihonor.uikit.hnprogresschart.widget.HnCircleProgressChart;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.context2.SystemUtils;
import app.concurrent.HsmExecutor;
import detect.VirusAppItem;
import detector.DetectTaskManager;
import detector.DetectTaskManagerBuilder;
import detector.RefreshItemRunnable;
import app.scan.detect.DetectTask;
import device.DeviceModeUtils;
import entry.HomeEntry;
import entry.VirusScanEntry;
import app.helper.LogBuilder;
import app.helper.LogUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import score.MainScreenScore;
import app.feature2.ScreenUtilsKt;
import statemachine.State;
import statemachine.StateMachine;
import states.AbstractState;
import superpower.SuperPowerUtil;
import app.brain.util.BrainUtils;

/**
 * Also acts as the optimize button's click listener, wired in the constructor. Only clicks made
 * while in scanEndState open the result screen.
 */
public final class MainScreenStateMachine extends StateMachine implements View.OnClickListener {
    /**
     * Supplies the activity for the controllers and resources and launches the result activity, so
     * it must be attached to an activity when the constructor runs.
     */
    public final Fragment mainFragment;

    public final HwButton optimizeButton;

    public final HnCircleProgressChart circleProgressChart;

    public final RelativeLayout progressLayout;

    public final ViewGroup.LayoutParams progressLayoutParams;

    public final HwTextView statusText;

    public final MainScreenRollingView scoreView;

    public final HwTextView scoreUnitText;

    /**
     * Read once from a boolean resource. It controls whether the score unit is shown and whether
     * the unit text is appended to the spoken score.
     */
    public final boolean showScore;

    /**
     * å½“å‰ç³»ç»Ÿå¾—åˆ†ï¼Œåˆå§‹åŒ–æ»¡åˆ†ï¼Œæ— è¿›ç¨‹ä¿æ´»æ—¶æ˜¾ç¤ºæ»¡åˆ†.
     */
    public final AtomicInteger score = new AtomicInteger(100);


    /**
     * åŠ è½½æ­£åœ¨æ‰«æçŠ¶æ€.
     */
    public final ScanningState scanningState = new ScanningState();

    /**
     * åŠ è½½æ‰«æå®ŒæˆçŠ¶æ€.
     */
    public final ScanEndState scanEndState = new ScanEndState();

    /**
     * æ‰«æä»»åŠ¡ç®¡ç†ç±».
     */
    public DetectTaskManager detectTaskManager;

    /**
     * Created on first use and then reused, so every detection manager built by ScanningState
     * reports to the same listener instance.
     */
    public final Lazy detectListenerLazy = LazyKt.lazy(new Function0<DetectTaskListener>() {
        @Override
        public final DetectTaskListener invoke() {
            return new DetectTaskListener(MainScreenStateMachine.this);
        }
    });

    /**
     * åˆ¤æ–­çŽ°åœ¨çš„ç³»ç»Ÿç”Ÿå‘½ç›‘æŽ§çŠ¶æ€ï¼ˆæ‰“å¼€æˆ–å…³é—­ï¼‰.
     */
    public SwitchViewController switchViewController;

    /**
     * Each receiver callback either acts on the current detection manager or posts a refresh
     * message. The two refresh requests are debounced by removing the pending message before
     * sending it again.
     */
    public final PackageRemoveReceiver packageRemovedReceiver = new PackageRemoveReceiver() {
        @Override
        public final void onDelayedRefreshRequested() {
            Handler handler = MainScreenStateMachine.this.handler;
            if (handler != null) {
                // Dropping a pending 44 first means a burst of requests within 800 ms yields a
                // single refresh, run 800 ms after the last request.
                handler.removeMessages(44);
            }
            MainScreenStateMachine.this.sendDelayed(44, 800L);
        }

        @Override
        public final void onPackageRemoved(String pkgName) {
            // Nothing is forwarded before a scan has started, because the manager field is only
            // set in ScanningState.onEnter.
            DetectTaskManager detectTaskManager = MainScreenStateMachine.this.detectTaskManager;
            if (detectTaskManager != null) {
                detectTaskManager.onPackageRemoved(pkgName);
            }
            // PackageRemovedLog defers building the log text until the logger asks for it.
            HwLog2.infoMaskedLazy("MsStateMachine", new PackageRemovedLog(pkgName));
        }

        @Override
        public final void onVirusScanResult(Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            DetectTaskManager detectTaskManager = MainScreenStateMachine.this.detectTaskManager;
            // Tracks only whether a virus item was present. It does not report whether the entity
            // was accepted.
            boolean found = false;
            if (detectTaskManager != null) {
                VirusAppItem virusAppItem = detectTaskManager.virusAppItem;
                if (virusAppItem != null) {
                    ScanResultEntity entity = null;
                    // Any extra that is not a ScanResultEntity leaves entity null and falls to the
                    // error log below.
                    Serializable serializable = BrainUtils.getSerializableExtraValue(intent, "key_result");
                    if (serializable instanceof ScanResultEntity) {
                        entity = (ScanResultEntity) serializable;
                    }
                    if (entity != null) {
                        switch (entity.type) {
                            // Types 303 and 304 are appended to the item's result list while
                            // holding that list's own monitor.
                            case 303:
                            case 304: {
                                ArrayList list = SystemUtils.arrayListOf(entity);
                                synchronized (virusAppItem.scanResults) {
                                    virusAppItem.scanResults.addAll(list);
                                }
                                break;
                            }
                            // Type 305 goes through a copy, and entries matched by the predicate
                            // are dropped. The remaining apps are stored in the item's map under
                            // keyOf while holding the item's lock, so an app with an existing key
                            // replaces the earlier one.
                            case 305: {
                                ArrayList list = SystemUtils.arrayListOf(entity);
                                ArrayList copiedList = BrainUtils.copyToArrayList(list);
                                if (!copiedList.isEmpty()) {
                                    copiedList.removeIf(new PredicateTask(8, virusAppItem));
                                }
                                synchronized (virusAppItem.lock) {
                                    for (Object app : copiedList) {
                                        String key = virusAppItem.keyOf(app);
                                        ((ArrayMap) virusAppItem.map).put(key, app);
                                    }
                                    virusAppItem.map.size();
                                }
                                break;
                            }
                            default:
                                HwLog2.errorLog("VirusAppItem", "receiveVirusScanApps process error, app type maybe error");
                                break;
                        }
                    } else {
                        HwLog2.errorLog("VirusAppItem", "receiveVirusScanApps process error, intent maybe error");
                    }
                    // Set whenever a virus item exists, even when the entity was rejected or had
                    // an unknown type.
                    found = true;
                }
            }
            if (found) {
                HwLog2.infoLog("MsStateMachine", "handler found virus scan app");
            }
        }

        @Override
        public final void onRefreshRequested() {
            Handler handler = MainScreenStateMachine.this.handler;
            if (handler != null) {
                handler.removeMessages(42);
            }
            // Same debounce as the delayed refresh above, with message 42 and a 200 ms window.
            MainScreenStateMachine.this.sendDelayed(42, 200L);
        }
    };


    /**
     * Initial state. It draws a full score without animation and waits for message 30 to request
     * scanning.
     */
    public final class ScoreFullState extends BaseState {
        @Override
        public final boolean handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (msg.what == 30) {
                // Assigning destState names the next state; this handler only records it and
                // consumes the message.
                MainScreenStateMachine.this.destState = MainScreenStateMachine.this.scanningState;
                return true;
            }
            return super.handleMessage(msg);
        }

        @Override
        public final void onEnter() {
            MainScreenStateMachine.this.circleProgressChart.setProgress(100.0f, false);
            // Passing false makes the number and the ring jump straight to 100 instead of
            // animating.
            updateStateByScore(MainScreenStateMachine.this, 100, false);
            if (MainScreenStateMachine.this.showScore) {
                MainScreenStateMachine.this.scoreUnitText.setVisibility(View.VISIBLE);
            } else {
                ViewGroup.LayoutParams layoutParams = MainScreenStateMachine.this.scoreUnitText.getLayoutParams();
                // Without a shown score, the unit view's visibility is left as it is, but its
                // width is set to a fixed dimension.
                layoutParams.width = ScreenUtilsKt.getDimensionPixelSize(R.dimen.custom_main_screen_score_unit_invisible_width);
            }
            // Hidden here and made visible again in ScanEndState.onEnter.
            MainScreenStateMachine.this.statusText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Active while a detection task runs. It creates the task manager on entry and redraws the
     * screen on each score change.
     */
    public final class ScanningState extends BaseState {
        /**
         * Highest progress seen in the current scan, reset to 0 on each entry.
         */
        public int maxScore;

        @Override
        public final boolean handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            int what = msg.what;
            if (what == 22) {
                int scanScore = msg.arg1;
                // Progress only moves upward: after 60, a later 40 is ignored and 100 replaces it.
                // The message is consumed either way.
                if (scanScore <= this.maxScore) {
                    return true;
                }
                this.maxScore = scanScore;
                return true;
            }
            // Arrives 400 ms after the task finishes. It logs the final score with its health
            // level and names ScanEndState as the next state.
            if (what == 23) {
                int score = MainScreenStateMachine.this.score.get();
                if (HwLog2.infoEnabled) {
                    String logTag = HwLog2.logTag;
                    StringBuilder stringBuilderC = new StringBuilder().append("MsStateMachine").append(':');
                    stringBuilderC.append("Scan finished! score: " + score + ", health: " + MainScreenStateMachine.getHealthLevel(score));
                    Log.i(logTag, stringBuilderC.toString());
                }
                MainScreenStateMachine.this.destState = MainScreenStateMachine.this.scanEndState;
                return true;
            }
            // Any code other than 22, 23 and 25 goes to BaseState's shared handling.
            if (what != 25) {
                return super.handleMessage(msg);
            }
            HwLog2.infoLog("MsStateMachine", "ScanningState MSG_SCORE_CHANGED");
            // The score comes from the atomic field the listener already updated, not from the
            // message.
            int score = MainScreenStateMachine.this.score.get();
            // The number animates over a duration of 400, and the ring is set counter-clockwise to
            // the same score with a matching color band and spoken text.
            MainScreenStateMachine.this.scoreView.setNumberByDuration(score, 400);
            MainScreenStateMachine.this.updateContentDescription(score);
            MainScreenStateMachine.this.updateProgressColor(score);
            MainScreenStateMachine.this.circleProgressChart.setIsClockwise(false);
            MainScreenStateMachine.this.circleProgressChart.setProgress(score);
            return true;
        }

        @Override
        public final void onEnter() {
            // Reset here so the progress of an earlier scan cannot hold back the new one.
            this.maxScore = 0;
            // Each scan gets a fresh manager. It is stored in the field only after init, and the
            // receivers, the click handler and BaseState all use whichever manager the field
            // holds.
            DetectTaskManager detectTaskManager = new DetectTaskManagerBuilder().build();
            Context appContext = SystemUtils.appContext;
            Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
            detectTaskManager.init(appContext, (DetectTaskListener) MainScreenStateMachine.this.detectListenerLazy.getValue());
            MainScreenStateMachine.this.detectTaskManager = detectTaskManager;
        }
    }

    /**
     * Final state. It shows the verdict, enables optimizing unless the score is full, and applies
     * later score updates.
     */
    public final class ScanEndState extends BaseState {
        @Override
        public final boolean handleMessage(Message msg) {
            int newScore;
            Intrinsics.checkNotNullParameter(msg, "msg");
            int what = msg.what;
            if (what != 25) {
                if (what != 27) {
                    return super.handleMessage(msg);
                }
                // Message 27 carries a new score in arg1. A value of 0 is ignored; any other value
                // is stored and then drawn. Example: arg1 82 stores 82, shows the can-optimize
                // text and gives health level 2, so the button stays enabled.
                newScore = msg.arg1;
                if (newScore == 0) {
                    return true;
                }
                MainScreenStateMachine.this.score.set(newScore);
                MainScreenStateMachine.updateStateByScore(MainScreenStateMachine.this, newScore, true);
                return true;
            } else {
                HwLog2.infoLog("MsStateMachine", "ScanEndState MSG_SCORE_CHANGED");
                // Message 25 redraws, animated, from the score the listener already stored.
                MainScreenStateMachine.updateStateByScore(MainScreenStateMachine.this, MainScreenStateMachine.this.score.get(), true);
                return true;
            }
        }

        @Override
        public final void onEnter() {
            MainScreenStateMachine.this.optimizeButton.setEnabled(true);
            TextView textView = MainScreenStateMachine.this.statusText;
            MainScreenStateMachine mainScreenStateMachine = MainScreenStateMachine.this;
            int score = mainScreenStateMachine.score.get();
            // Thresholds: 90 and up reads ease of use, 75 to 89 reads can optimize, and below 75
            // reads must optimize.
            textView.setText(score >= 90 ? R.string.main_screen_ease_use : score >= 75 ? R.string.main_screen_can_optimize : R.string.main_screen_must_optimize);
            // Only a score of 100 or more gives level 1 and disables the button. Otherwise phones
            // use the night-mode alpha and tablets use full opacity.
            if (MainScreenStateMachine.getHealthLevel(MainScreenStateMachine.this.score.get()) == 1) {
                MainScreenStateMachine.this.optimizeButton.setEnabled(false);
            } else {
                MainScreenStateMachine.this.optimizeButton.setEnabled(true);
                if (!app.feature2.ScreenUtilsKt.isTablet()) {
                    MainScreenStateMachine.this.optimizeButton.setAlpha(SuperPowerUtil.getNightModeAlpha(MainScreenStateMachine.getAppContext()));
                } else {
                    MainScreenStateMachine.this.optimizeButton.setAlpha(1.0f);
                }
            }
            SwitchViewController switchViewController = MainScreenStateMachine.this.switchViewController;
            // Virus scan entry data is refreshed on the executor only once a scan has created a
            // manager.
            if (switchViewController != null && MainScreenStateMachine.this.detectTaskManager != null) {
                final VirusScanEntry virusScanEntry = switchViewController.virusScanEntry;
                if (virusScanEntry != null) {
                    HwLog2.infoLog("EntryVirusScan", "setDetectManager refreshData");
                    HsmExecutor.executeTask(virusScanEntry.updateTask, "UNKNOWN");
                }
            }
            // Reverses the hiding done in ScoreFullState.
            MainScreenStateMachine.this.statusText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Every view is looked up in mainContainer and cast to its widget type, so a layout that lacks
     * one of these ids or uses another widget type fails here. The ScoreFullState instance is
     * referenced only as the initial state.
     */
    public MainScreenStateMachine(Fragment mainFragment, View mainContainer, Looper looper) {
        super("MsStateMachine", looper);
        Intrinsics.checkNotNullParameter(mainFragment, "mainFragment");
        Intrinsics.checkNotNullParameter(mainContainer, "mainContainer");
        this.mainFragment = mainFragment;
        ScoreFullState scoreFullState = new ScoreFullState();
        Activity activity = mainFragment.getActivity();
        SwitchViewController switchViewController;
        // Small screens get the base controller, and its handler receives message 2 after 550 ms.
        // Other screens get the pad controller, which gets no such message here.
        if (ScreenUtilsKt.isSmallScreen()) {
            // Throws if the fragment is not attached to an activity.
            Intrinsics.checkNotNullExpressionValue(activity, "activity");
            switchViewController = new SwitchViewController(activity, mainContainer);
            switchViewController.handler.sendEmptyMessageDelayed(2, 550L);
        } else {
            Intrinsics.checkNotNullExpressionValue(activity, "activity");
            switchViewController = new PadSwitchViewController(activity, mainContainer);
        }
        this.switchViewController = switchViewController;
        View scanImageView = mainContainer.findViewById(R.id.scan_image);
        Intrinsics.checkNotNullExpressionValue(scanImageView, "mainContainer.findViewById(R.id.scan_image)");
        HnCircleProgressChart hnCircleProgressChart = (HnCircleProgressChart) scanImageView;
        this.circleProgressChart = hnCircleProgressChart;
        View progressLayoutView = mainContainer.findViewById(R.id.circleProgressLayout);
        Intrinsics.checkNotNullExpressionValue(progressLayoutView, "mainContainer.findViewBy\u2026.id.circleProgressLayout)");
        RelativeLayout relativeLayout = (RelativeLayout) progressLayoutView;
        this.progressLayout = relativeLayout;
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        Intrinsics.checkNotNullExpressionValue(layoutParams, "process.layoutParams");
        this.progressLayoutParams = layoutParams;
        relativeLayout.requestLayout();
        View statusView = mainContainer.findViewById(R.id.main_screen_phone_status);
        Intrinsics.checkNotNullExpressionValue(statusView, "mainContainer.findViewBy\u2026main_screen_phone_status)");
        this.statusText = (HwTextView) statusView;
        View scoreNumberView = mainContainer.findViewById(R.id.score);
        Intrinsics.checkNotNullExpressionValue(scoreNumberView, "mainContainer.findViewById(R.id.score)");
        this.scoreView = (MainScreenRollingView) scoreNumberView;
        View scoreUnitView = mainContainer.findViewById(R.id.score_unit);
        Intrinsics.checkNotNullExpressionValue(scoreUnitView, "mainContainer.findViewById(R.id.score_unit)");
        this.scoreUnitText = (HwTextView) scoreUnitView;
        Resources resources = activity.getResources();
        // Falls back to hiding the score when the activity has no resources.
        this.showScore = resources != null ? resources.getBoolean(R.bool.mainscreen_show_score) : false;
        View optimizeButtonView = mainContainer.findViewById(R.id.optimize_button);
        Intrinsics.checkNotNullExpressionValue(optimizeButtonView, "mainContainer.findViewById(R.id.optimize_button)");
        HwButton hwButton = (HwButton) optimizeButtonView;
        this.optimizeButton = hwButton;
        // Clicks arrive in onClick below.
        hwButton.setOnClickListener(this);
        // Set last, after all views exist, because ScoreFullState.onEnter draws on them when
        // start() enters it.
        setInitialState(scoreFullState);
    }

    /**
     * Redraws ring, number, texts and button for newScore. animate selects animated updates;
     * false draws at once. The button label reads the stored score rather than newScore, so the
     * two can disagree when a caller passes a value not yet stored.
     */
    public static final void updateStateByScore(MainScreenStateMachine mainScreenStateMachine, int newScore, boolean animate) {
        // Calling getClass on the argument throws at once if it is null.
        mainScreenStateMachine.getClass();
        if (HwLog2.infoEnabled) {
            String logTag = HwLog2.logTag;
            LogBuilder.appendLogInt("updateStateByScore, score is: ", newScore, new StringBuilder().append("MsStateMachine").append(':'), logTag);
        }
        mainScreenStateMachine.optimizeButton.setText(mainScreenStateMachine.score.get() < 75 ? R.string.main_screen_immediate_optimize : R.string.optimize);
        TextView textView = mainScreenStateMachine.statusText;
        // Uses the same text thresholds as ScanEndState.onEnter. For example, 75 reads can
        // optimize while getHealthLevel already returns 3 for it.
        textView.setText(newScore >= 90 ? R.string.main_screen_ease_use : newScore >= 75 ? R.string.main_screen_can_optimize : R.string.main_screen_must_optimize);
        mainScreenStateMachine.circleProgressChart.setIsClockwise(false);
        if (animate) {
            mainScreenStateMachine.scoreView.setNumberQuick(newScore);
            mainScreenStateMachine.circleProgressChart.setProgress(newScore);
        } else {
            mainScreenStateMachine.scoreView.setNumberImmediately(newScore);
            mainScreenStateMachine.circleProgressChart.setProgress(newScore, false);
        }
        mainScreenStateMachine.updateProgressColor(newScore);
        mainScreenStateMachine.updateContentDescription(newScore);
        // The button is disabled only for full scores; 99 keeps it enabled.
        if (getHealthLevel(newScore) == 1) {
            mainScreenStateMachine.optimizeButton.setEnabled(false);
        } else {
            mainScreenStateMachine.optimizeButton.setEnabled(true);
            mainScreenStateMachine.optimizeButton.setAlpha(!app.feature2.ScreenUtilsKt.isTablet() ? SuperPowerUtil.getNightModeAlpha(getAppContext()) : 1.0f);
        }
    }

    /**
     * Throws if the shared application context has not been set.
     */
    public static final Context getAppContext() {
        Context context = SystemUtils.appContext;
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        return context;
    }

    /**
     * Three levels: 100 or more gives 1, 76 to 99 gives 2, and 75 or below gives 3. For example,
     * 76 gives 2 and 75 gives 3.
     */
    public static final int getHealthLevel(int scoreValue) {
        return scoreValue >= 100 ? 1 : scoreValue > 75 ? 2 : 3;
    }

    /**
     * Picks a color pair by band: 90 and up, 75 to 89, and below 75. The first color passed is the
     * same in every band.
     */
    public final void updateProgressColor(int scoreValue) {
        if (scoreValue == 100 || scoreValue >= 90) {
            this.circleProgressChart.initData(getAppContext().getColor(R.color.magic_control_normal), getAppContext().getColor(R.color.magic_color_2_300), getAppContext().getColor(R.color.magic_color_1_600));
        } else if (scoreValue >= 75) {
            this.circleProgressChart.initData(getAppContext().getColor(R.color.magic_control_normal), getAppContext().getColor(R.color.magic_color_11_400), getAppContext().getColor(R.color.magic_color_10_500));
        } else {
            this.circleProgressChart.initData(getAppContext().getColor(R.color.magic_control_normal), getAppContext().getColor(R.color.magic_color_9_300), getAppContext().getColor(R.color.magic_color_8_600));
        }
    }

    /**
     * Tears down in order: posts message -1 to the handler, unregisters the package receiver,
     * stops the detection manager, unregisters the oversea receiver, destroys every entry and
     * removes the rolling view's pending update callbacks.
     */
    public final void quit() {
        // A second quit only logs here, and the steps below still run. The receiver steps are
        // guarded by their own registration flags.
        if (!this.running.compareAndSet(true, false)) {
            HwLog2.errorLog("SimpleStateMachine", "Its already quit, do not quite again");
        }
        Handler handler = this.handler;
        if (handler != null) {
            // The message is queued rather than run inline, so messages already waiting in the
            // queue ahead of it are delivered first.
            handler.sendEmptyMessage(-1);
        }
        PackageRemoveReceiver packageRemoveReceiver = this.packageRemovedReceiver;
        // The flag is cleared before unregistering, so the receiver counts as unregistered even if
        // the unregister call fails.
        if (!packageRemoveReceiver.registered) {
            HwLog2.errorLog("PackageRemoveReceiver", "unRegisterReceiver may error, not registered");
        } else {
            packageRemoveReceiver.registered = false;
            BroadcastController broadcastController = BroadcastController.InstanceHolder.INSTANCE;
            Context context = SystemUtils.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            broadcastController.unregister(context, packageRemoveReceiver);
        }
        DetectTaskManager detectTaskManager = this.detectTaskManager;
        if (detectTaskManager != null) {
            detectTaskManager.stop();
        }
        SwitchViewController switchViewController = this.switchViewController;
        if (switchViewController != null) {
            if (!switchViewController.overseaReceiverRegistered) {
                HwLog2.errorLog("SwitchViewController", "unregisterOverseaReceiver error, already unregistered");
            } else {
                BroadcastController.unregisterReceiver(BroadcastController.InstanceHolder.INSTANCE, switchViewController.overseaReceiver);
                switchViewController.overseaReceiverRegistered = false;
            }
            // Every entry in entriesMap gets onDestroy, including entries that were never loaded.
            Iterable iterableValues = switchViewController.entriesMap.values();
            Intrinsics.checkNotNullExpressionValue(iterableValues, "entriesMap.values");
            Iterator it = iterableValues.iterator();
            while (it.hasNext()) {
                ((HomeEntry) it.next()).onDestroy();
            }
        }
        MainScreenRollingView mainScreenRollingView = this.scoreView;
        if (mainScreenRollingView != null) {
            HwLog2.warnLog("RollingView", "release");
            // Stops pending updateTask callbacks of the rolling number.
            mainScreenRollingView.removeCallbacks(mainScreenRollingView.updateTask);
        }
    }

    /**
     * For 85 this gives "85" followed by the score unit string when showScore is set, and just
     * "85" otherwise.
     */
    public final void updateContentDescription(int scoreValue) {
        StringBuilder sb = new StringBuilder();
        sb.append(scoreValue);
        sb.append(this.showScore ? getAppContext().getString(R.string.score_unit) : "");
        this.scoreView.setContentDescription(sb.toString());
    }

    /**
     * Creates the handler and enters the current state only on the first call. The receiver
     * registration below runs on every call, and the oversea receiver is protected by its flag.
     */
    public final void start() {
        if (!this.running.getAndSet(true)) {
            // The handler is built on the looper passed to the constructor, so state handling runs
            // on that looper's thread.
            this.handler = new StateMachine.StateHandler(this.looper, this);
            State state = this.currentState;
            if (state != null) {
                state.onEnter();
            }
        }
        SwitchViewController switchViewController = this.switchViewController;
        if (switchViewController != null) {
            if (switchViewController.overseaReceiverRegistered) {
                HwLog2.errorLog("SwitchViewController", "registerOverseaReceiver error, already registered");
            } else {
                // The flag is set before registering, mirroring quit, which clears it before
                // unregistering.
                switchViewController.overseaReceiverRegistered = true;
                BroadcastController broadcastController = BroadcastController.InstanceHolder.INSTANCE;
                Context context = SystemUtils.appContext;
                Intrinsics.checkNotNullExpressionValue(context, "getContext()");
                BroadcastController.registerReceiver(broadcastController, context, "com.hihonor.overseaswitch.opened", null, switchViewController.overseaReceiver, 20);
            }
        }
        this.packageRemovedReceiver.register();
    }

    /**
     * Handling shared by all three states: resume (5), pause (6), window focus (10) and the two
     * debounced refresh codes (42, 44). Any other code returns false, and the subclasses return
     * that result unchanged.
     */
    public class BaseState extends AbstractState {
        @Override
        public boolean handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            int what = msg.what;
            if (what != 5) {
                if (what != 6) {
                    if (what != 10) {
                        if (what != 42) {
                            if (what != 44) {
                                return false;
                            }
                            // Codes 44 and 42 both run a refresh on the executor with different
                            // arguments. They do nothing before a scan has created a manager.
                            DetectTaskManager detectTaskManager = MainScreenStateMachine.this.detectTaskManager;
                            if (detectTaskManager != null) {
                                HsmExecutor.executeTask("DetectTaskManager-refreshItem", new RefreshItemRunnable(detectTaskManager, 8, null));
                            }
                        } else {
                            DetectTaskManager detectTaskManager = MainScreenStateMachine.this.detectTaskManager;
                            if (detectTaskManager != null) {
                                HsmExecutor.executeTask("DetectTaskManager-refreshItem", new RefreshItemRunnable(detectTaskManager, 9, null));
                            }
                        }
                    } else {
                        // A focus change refreshes items only if the mix task has finished, no
                        // earlier refresh task is still waiting, and the manager allows
                        // refreshing. The new task is stored so a later call can see it waiting.
                        HwLog2.infoLog("MsStateMachine", "receive msg on widow focus changed");
                        DetectTaskManager detectTaskManager = MainScreenStateMachine.this.detectTaskManager;
                        if (detectTaskManager != null) {
                            HwLog2.infoLog("DetectTaskManager", "refreshItem called");
                            DetectTask mixTask = detectTaskManager.mixTask;
                            if (mixTask != null) {
                                if (!mixTask.isFinished()) {
                                    HwLog2.infoLog("DetectTaskManager", "mix task not finished, need not refresh item");
                                } else {
                                    DetectTaskManager.RefreshTask refreshTask = detectTaskManager.refreshTask;
                                    if (refreshTask != null && refreshTask.waiting.get()) {
                                        HwLog2.infoLog("DetectTaskManager", "refresh called, but there ia a refresh task wait, do nothing");
                                    } else if (detectTaskManager.couldRefresh) {
                                        DetectTaskManager.RefreshTask newRefreshTask = new DetectTaskManager.RefreshTask(detectTaskManager);
                                        newRefreshTask.executeOnExecutor(detectTaskManager.executor, new List[]{detectTaskManager.getItems()});
                                        detectTaskManager.refreshTask = newRefreshTask;
                                    } else {
                                        HwLog2.infoLog("DetectTaskManager", "refresh called, but mCouldRefresh is false");
                                    }
                                }
                            } else {
                                HwLog2.warnLog("DetectTaskManager", "refreshItem but mix task is null!");
                            }
                        } else {
                            HwLog2.infoLog("MsStateMachine", "detectManager is null");
                        }
                        // Daily reset of the list: a stored 0 or a future timestamp skips the age
                        // check and is simply overwritten with now. Less than 86400000 ms since
                        // the last reset returns early without writing, and anything older clears
                        // the list first. Example: a reset at 10:00 followed by focus at 09:00
                        // next day returns early; focus at 11:00 clears the list and saves the new
                        // time.
                        SharedPreferences sharedPreferences = SystemUtils.appContext.getSharedPreferences("systemmanagerscan", Context.MODE_PRIVATE);
                        long lastRefreshTime = sharedPreferences.getLong("last_refresh_list_time", 0L);
                        if (lastRefreshTime > 0L && lastRefreshTime <= System.currentTimeMillis()) {
                            // The unkillable process list is reset at most once a day
                            if (System.currentTimeMillis() - lastRefreshTime < 86400000L) {
                                return true;
                            }
                            HwLog2.infoLog("MainScreenScore", "reset unkillable process list to clean the list.");
                            MainScreenScore.unkillableProcesses.clear();
                        }
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putLong("last_refresh_list_time", System.currentTimeMillis());
                        editor.apply();
                    }
                } else {
                    HwLog2.infoLog("MsStateMachine", "receive msg pause");
                    SwitchViewController switchViewController = MainScreenStateMachine.this.switchViewController;
                    if (switchViewController != null) {
                        Iterator it = switchViewController.entries.iterator();
                        while (it.hasNext()) {
                            // entries have no pause handling
                            it.next();
                        }
                    }
                }
            } else {
                // Resume reloads data for each item in entries, which is a different collection
                // from the entriesMap destroyed in quit.
                HwLog2.infoLog("MsStateMachine", "receive msg resume");
                SwitchViewController switchViewController = MainScreenStateMachine.this.switchViewController;
                if (switchViewController != null) {
                    Iterator it = switchViewController.entries.iterator();
                    while (it.hasNext()) {
                        ((HomeEntry) it.next()).loadData();
                    }
                }
            }
            return true;
        }
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (view.getId() == R.id.optimize_button) {
            // Requires both the owner-user check and the end state. Any other case ends in the log
            // line below.
            if (PhoneUtil.checkCurrentUserOwner(true) && Intrinsics.areEqual(this.currentState, this.scanEndState)) {
                if (HwLog2.infoEnabled) {
                    String logTag = HwLog2.logTag;
                    StringBuilder stringBuilderC = new StringBuilder().append("MsStateMachine").append(':');
                    stringBuilderC.append(LogUtil.newBuilder("user click btn, current state is: ").append(this.stateName).toString());
                    Log.i(logTag, stringBuilderC.toString());
                }
                Activity activity = this.mainFragment.getActivity();
                if (activity != null) {
                    // Puts the current manager's id as a Long under detector_id, or null when no
                    // manager exists.
                    Intent intent = new Intent(activity, (Class<?>) DetectResultActivity.class);
                    DetectTaskManager detectTaskManager = this.detectTaskManager;
                    intent.putExtra("detector_id", detectTaskManager != null ? Long.valueOf(detectTaskManager.id) : null);
                    try {
                        // Request code 2 tags the result returned to the fragment. A missing
                        // activity is logged instead of thrown.
                        this.mainFragment.startActivityForResult(intent, 2);
                        return;
                    } catch (ActivityNotFoundException unused) {
                        HwLog2.errorLog("MsStateMachine", "jumpToResultActivity function activity not found exception.");
                        return;
                    }
                }
                return;
            }
            HwLog2.infoLog("MsStateMachine", "onClick, not need to call jumpToResultActivity()");
        }
    }
}
