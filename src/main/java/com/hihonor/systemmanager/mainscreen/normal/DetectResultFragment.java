package com.hihonor.systemmanager.mainscreen.normal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.view.MainScreenRollingView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log.HwLog2;
import app.singleton.SingletonContainer;
import detect.DetectItem;
import detector.DetectTaskManager;

/**
 * The result page of a check-up: one row per item at risk, with its optimize or open button
 * (DetectResultClickListener), then a complete button. Opened from the main screen with the
 * manager's "detector_id", the found items show at once; opened by the one-key optimization
 * shortcut, it runs its own scan first (OneKeyShortCutsHelper), which hands the manager over
 * through FinishAnimationListener.
 */
public final class DetectResultFragment extends Fragment {
    private static final String TAG = "DetectResultFragment";

    public DetectTaskManager detectManager;
    public OneKeyShortCutsHelper shortcutsHelper;
    public final SparseArray<OptimizeResultItem> resultItems = new SparseArray<>();
    public boolean optimizeComplete;

    public LinearLayout containerStart;
    public LinearLayout buttonContainer;
    public LinearLayout optimizeViewGroup;
    public LinearLayout containerEnd;
    public LinearLayout scrollViewEnd;
    public LinearLayout completeButtonContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        // Scanning stage: progress number, its unit and the step text, then the score.
        containerStart = new LinearLayout(activity);
        containerStart.setOrientation(LinearLayout.VERTICAL);
        containerStart.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonContainer = new LinearLayout(activity);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        optimizeViewGroup = new LinearLayout(activity);
        optimizeViewGroup.setOrientation(LinearLayout.VERTICAL);
        containerStart.addView(buttonContainer);
        containerStart.addView(optimizeViewGroup);
        root.addView(containerStart);

        // Result stage: the rows, then the complete button.
        containerEnd = new LinearLayout(activity);
        containerEnd.setOrientation(LinearLayout.VERTICAL);
        containerEnd.setVisibility(View.GONE);
        scrollViewEnd = new LinearLayout(activity);
        scrollViewEnd.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(scrollViewEnd);
        containerEnd.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        root.addView(containerEnd, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        completeButtonContainer = new LinearLayout(activity);
        completeButtonContainer.setVisibility(View.GONE);
        Button completeButton = new Button(activity);
        completeButton.setText(android.R.string.ok);
        completeButton.setOnClickListener(new DetectResultClickListener(this, 0));
        completeButtonContainer.addView(completeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(completeButtonContainer);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        Intent intent = activity != null ? activity.getIntent() : null;
        long detectorId = intent != null ? intent.getLongExtra("detector_id", 0L) : 0L;
        Object manager = detectorId != 0L ? SingletonContainer.SingletonRegistry.getSingleton(detectorId) : null;
        if (manager instanceof DetectTaskManager) {
            detectManager = (DetectTaskManager) manager;
            showDetectResult();
        } else {
            startOneKeyScan();
        }
    }

    /**
     * No manager was handed over: scan here, showing the progress, then the result.
     */
    public void startOneKeyScan() {
        Activity activity = getActivity();
        HwLog2.infoLog(TAG, "start one key scan");
        OneKeyShortCutsHelper helper = new OneKeyShortCutsHelper(this);
        helper.indicateTextView = new HwTextView(activity);
        helper.progressView = new MainScreenRollingView(activity, null);
        helper.progressUnitView = new HwTextView(activity);
        helper.scoreView = new MainScreenRollingView(activity, null);
        helper.scoreView.setVisibility(View.GONE);
        helper.scoreUnitView = new HwTextView(activity);
        helper.scoreUnitView.setVisibility(View.GONE);
        helper.showScoreUnit = getResources().getBoolean(R.bool.mainscreen_show_score);
        buttonContainer.addView(helper.indicateTextView);
        buttonContainer.addView(helper.progressView);
        buttonContainer.addView(helper.progressUnitView);
        buttonContainer.addView(helper.scoreView);
        buttonContainer.addView(helper.scoreUnitView);
        shortcutsHelper = helper;
        helper.detectManager.startDetection(activity.getApplicationContext(), helper.detectTaskListener);
    }

    /**
     * Builds one row per visible item at risk, then swaps to the result views (animated by
     * OptimizeAnimationListener). With nothing at risk the optimization counts as complete.
     */
    public void showDetectResult() {
        Activity activity = getActivity();
        if (activity == null || detectManager == null) {
            HwLog2.warnLog(TAG, "showDetectResult, no activity or manager");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        DetectResultClickListener clickListener = new DetectResultClickListener(this, 1);
        scrollViewEnd.removeAllViews();
        resultItems.clear();
        for (DetectItem item : detectManager.getItems()) {
            if (!item.isVisible() || item.isSafe() || item.isIgnored()) {
                continue;
            }
            resultItems.put(item.getItemType(), OptimizeResultItem.Factory.create(inflater, scrollViewEnd, clickListener, item));
        }
        optimizeComplete = resultItems.size() == 0;
        Animation enter = AnimationUtils.loadAnimation(activity, R.anim.mainscreen_optimize_stepthree);
        enter.setAnimationListener(new OptimizeAnimationListener(this, enter, new LayoutAnimationController(enter), activity));
        buttonContainer.startAnimation(enter);
    }

    /**
     * An item's screen or uninstall came back: each item takes the result and its row is
     * redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detectManager == null) {
            return;
        }
        for (DetectItem item : detectManager.getItems()) {
            item.onActivityResult(requestCode, resultCode);
        }
        updateRows();
    }

    /**
     * Redraws each row from its item.
     */
    public void updateRows() {
        for (DetectItem item : detectManager.getItems()) {
            OptimizeResultItem row = resultItems.get(item.getItemType());
            if (row != null) {
                row.update(item);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an item's screen: the items are checked again off the main thread,
        // then their rows show what was found.
        final DetectTaskManager manager = detectManager;
        if (manager != null && manager.couldRefresh) {
            manager.executor.execute(new Runnable() {
                @Override
                public void run() {
                    manager.refreshItems();
                    manager.mainHandler.post(DetectResultFragment.this::updateRows);
                }
            });
        }
    }
}
