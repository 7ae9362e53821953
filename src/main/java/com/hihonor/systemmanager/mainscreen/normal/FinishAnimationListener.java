/*
 * Chains the end of the progress roll-out into the score reveal. When the progress animation
 * starts, the progress unit text rolls out with it. When it ends, both progress views are hidden,
 * the detect result is handed to the result fragment, and the score rolls in, with its unit if
 * enabled. Every view and the fragment are read from the shared OneKeyShortCutsHelper, so they
 * must be set there before the animation runs.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.view.View;
import android.view.animation.Animation;

import com.hihonor.systemmanager.mainscreen.view.MainScreenRollingView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log.HwLog2;
import detector.DetectTaskManager;
import app.singleton.SingletonContainer;

public final class FinishAnimationListener implements Animation.AnimationListener {
    public final Animation progressUnitAnimation;
    public final Animation scoreAnimation;
    public final OneKeyShortCutsHelper shortcutHelper;

    @Override
    public void onAnimationStart(Animation animation) {
        HwTextView unitView = this.shortcutHelper.progressUnitView;
        unitView.startAnimation(this.progressUnitAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MainScreenRollingView rollingView = this.shortcutHelper.progressView;
        rollingView.setVisibility(View.GONE);
        HwTextView unitView = this.shortcutHelper.progressUnitView;
        unitView.setVisibility(View.GONE);

        // Hand the finished detect manager, looked up by its id, to the result fragment
        DetectResultFragment resultFragment = this.shortcutHelper.resultFragment;
        long detectId = this.shortcutHelper.detectManager.id;
        // The manager is resolved through the singleton registry by the helper's manager id. A
        // missing entry only logs, and the score still rolls in below.
        DetectTaskManager detectManager = (DetectTaskManager) SingletonContainer.SingletonRegistry.getSingleton(detectId);
        if (detectManager != null) {
            resultFragment.detectManager = detectManager;
            resultFragment.showDetectResult();
        } else {
            HwLog2.errorLog("DetectResultFragment", "could not find detect manager by id:" + detectId);
        }

        rollingView = this.shortcutHelper.scoreView;
        rollingView.setVisibility(View.VISIBLE);
        // The same scoreAnimation instance is started on the score view and, below, on its unit
        // view.
        rollingView.startAnimation(this.scoreAnimation);
        if (this.shortcutHelper.showScoreUnit) {
            unitView = this.shortcutHelper.scoreUnitView;
            unitView.setVisibility(View.VISIBLE);
            unitView.startAnimation(this.scoreAnimation);
        }

    }


    public FinishAnimationListener(OneKeyShortCutsHelper shortcutHelper, Animation progressUnitAnimation, Animation scoreAnimation) {
        this.shortcutHelper = shortcutHelper;
        this.progressUnitAnimation = progressUnitAnimation;
        this.scoreAnimation = scoreAnimation;
    }
}
