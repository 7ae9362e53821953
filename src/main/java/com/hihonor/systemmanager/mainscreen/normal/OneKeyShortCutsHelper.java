/*
 * Turns detection task callbacks into main-thread UI updates for the one-key scan screen. The
 * listener posts messages to a handler bound to the main looper. Message 0 sets the scanning text,
 * 1 moves the rolling progress number, and 2 loads the roll-out animations, whose
 * FinishAnimationListener later swaps progress for score. The view fields are assigned from
 * outside and must be set before a task reports progress.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.view.MainScreenRollingView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.scan.detect.DetectTask;
import app.helper.LogUtil;
import app.log.HwLog2;
import detector.DetectTaskManager;
import detector.DetectTaskManagerBuilder;

import java.lang.ref.WeakReference;

@TargetApi(23)
public final class OneKeyShortCutsHelper{
    public final DetectResultFragment resultFragment;
    public final DetectTaskManager detectManager;
    public MainScreenRollingView progressView;
    public HwTextView progressUnitView;
    public HwTextView scoreUnitView;
    public MainScreenRollingView scoreView;
    public HwTextView indicateTextView;
    public boolean showScoreUnit;
    public boolean isFinished;
    public final ShortcutsHelperHandler handler;
    public final app.scan.detect.DetectTaskListener detectTaskListener;

    public OneKeyShortCutsHelper(final DetectResultFragment resultFragment) {
        this.resultFragment = resultFragment;
        DetectTaskManagerBuilder factory = new DetectTaskManagerBuilder();
        this.detectManager = factory.build();
        this.handler = new ShortcutsHelperHandler(this);
        this.detectTaskListener = new app.scan.detect.DetectTaskListener.NoOpDetectTaskListener() {
            @Override
            public void onItemProgress(DetectTask task, String itemName, float progress) {
                // The float progress is truncated to an int for arg1, so 57.9 is shown as 57.
                Message rollingViewMsg = OneKeyShortCutsHelper.this.handler.obtainMessage(1, (int)progress, 0, null);
                rollingViewMsg.sendToTarget();
            }

            @Override
            public void onTaskStart(DetectTask task) {
                Message indicateTextMsg = OneKeyShortCutsHelper.this.handler.obtainMessage(0);
                indicateTextMsg.sendToTarget();
            }

            @Override
            public void onTaskFinish(DetectTask task) {
                HwLog2.infoLog("OneKeyShortCutsHelper", "DetectTaskListener#onTaskFinish()");
                // Forces the display to 100 on finish, whatever progress was last reported. It
                // then queues the roll-out 400 ms later on the same handler, so the roll-out runs
                // after this update.
                Message rollingViewMsg = OneKeyShortCutsHelper.this.handler.obtainMessage(1, 100,
                        0,
                        (Object)null);
                rollingViewMsg.sendToTarget();
                Handler helperHandler = OneKeyShortCutsHelper.this.handler;
                helperHandler.sendMessageDelayed(helperHandler.obtainMessage(2), 400L);
            }};
    }



    public static final class ShortcutsHelperHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep the helper alive; once the helper is
         * collected, handleMessage returns without touching any view.
         */
        public final WeakReference<OneKeyShortCutsHelper> shortcutHelperRef;

        @Override
        public void handleMessage(Message msg) {
            OneKeyShortCutsHelper shortcutHelper = shortcutHelperRef.get();
            if (shortcutHelper == null) {
                return;
            }
            switch(msg.what) {
                case 0:
                    shortcutHelper.indicateTextView.setText(R.string.optimize_scanning);
                    break;
                case 1:
                    int progress = msg.arg1;
                    shortcutHelper.progressView.setNumberQuick(progress);
                    break;
                case 2:
                    // The roll-out needs an activity to load animations from. Without one, or
                    // without a manager, it only logs and the screen stays on the progress number.
                    if (shortcutHelper.detectManager != null && shortcutHelper.resultFragment.getActivity() != null) {
                        Animation progressRoll = AnimationUtils.loadAnimation(shortcutHelper.resultFragment.getActivity(), R.anim.mainscreen_roll_stepone);
                        // A separate instance of the same step-one animation is loaded for the
                        // unit text, because FinishAnimationListener starts it on another view
                        // while progressRoll runs.
                        Animation progressUnitRoll = AnimationUtils.loadAnimation(shortcutHelper.resultFragment.getActivity(), R.anim.mainscreen_roll_stepone);
                        Animation scoreRoll = AnimationUtils.loadAnimation(shortcutHelper.resultFragment.getActivity(), R.anim.mainscreen_roll_steptwo);
                        progressRoll.setAnimationListener(new FinishAnimationListener(shortcutHelper, progressUnitRoll, scoreRoll));
                        shortcutHelper.progressView.startAnimation(progressRoll);
                    } else if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, "OneKeyShortCutsHelper:" + LogUtil.newBuilder("finishDetectTask mManager = ").append(shortcutHelper.detectManager)
                                .append(", mFragment = ").append(shortcutHelper.resultFragment).toString());
                    }
                    break;
                default:
                    HwLog2.infoLog("OneKeyShortCutsHelper", "handleMessage(Message) # no match option!");
            }
            super.handleMessage(msg);
        }


        public ShortcutsHelperHandler(OneKeyShortCutsHelper shortcutHelper) {
            // Binding to the main looper makes handleMessage run on the UI thread, whatever thread
            // posts the message.
            super(Looper.getMainLooper());
            this.shortcutHelperRef = new WeakReference<>(shortcutHelper);
        }
    }
}
