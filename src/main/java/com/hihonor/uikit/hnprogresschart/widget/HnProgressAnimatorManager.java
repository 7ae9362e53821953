/*
 * Builds configured ValueAnimators for progress and selection effects. Each create call returns a
 * new animator that has not been started, with a duration, an interpolator and sometimes a start
 * delay already set, so the caller adds listeners and starts it. Most of them share one
 * cubic-bezier interpolator loaded from resources in the constructor. The click-unselected and
 * progress animators use a spring interpolator instead, and the click-selected animator uses
 * FastOutSlowIn.
 */
package com.hihonor.uikit.hnprogresschart.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnprogresschart.R;

import animation.interpolator.SpringInterpolator;

/**
 * HnProgressAnimatorManager
 */
public class HnProgressAnimatorManager {
    private static final String TAG = "ProgressAnimatorManager";

    private static final long ALPHA_DURATION = 150L;

    private static final long CLICK_SELECTED_DURATION = 200L;

    private static final long CLICK_UNSELECTED_DURATION = 500L;

    private static final long GRAY_ALPHA_DURATION = 600L;

    private static final long GRAY_DISAPPEAR_DURATION = 350L;

    private static final long PROGRESS_DURATION = 500L;

    private static final float PROGRESS_STIFFNESS = 300.0F;

    private static final float PROGRESS_DAMPING = 30.0F;

    private static final float UNSELECTED_STIFFNESS = 150.0F;

    private static final float UNSELECTED_DAMPING = 18.0F;

    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 97;
    private static final int GRAY_ALPHA_HIGH = 26;
    private static final int GRAY_ALPHA_LOW = 15;
    private static final float START_FRACTION = 0.0F;
    private static final float END_FRACTION = 1.0F;

    private Context context;

    /**
     * Shared by the alpha, gray, moving and disappear animators. It stays null if the constructor
     * got a null context, and a null interpolator makes those animators run linearly.
     */
    private Interpolator interpolator;

    /**
     * HnProgressAnimatorManager
     *
     * @param context context
     */
    public HnProgressAnimatorManager(Context context) {
        if (context == null) {
            HnLogger.error(TAG, "HnProgressAnimatorManager: context is null");
            return;
        }
        this.context = context;
        interpolator = AnimationUtils
                .loadInterpolator(context, R.anim.horizontalprogressbar_cubic_bezier_interpolator_type_33_33);
    }

    /**
     * createClickSelectedAnimator
     *
     * @return selected animator
     */
    public ValueAnimator createClickSelectedAnimator() {
        // A 0 to 1 fraction over 200 ms with a fast-out, slow-in curve; the caller maps the
        // fraction to its own values.
        ValueAnimator clickSelectedAnimator = ValueAnimator.ofFloat(START_FRACTION, END_FRACTION);
        clickSelectedAnimator.setInterpolator(new FastOutSlowInInterpolator());
        clickSelectedAnimator.setDuration(CLICK_SELECTED_DURATION);
        return clickSelectedAnimator;
    }

    /**
     * createClickUnselectedAlphaAnimator
     *
     * @return selected alpha animator
     */
    public ValueAnimator createClickUnselectedAlphaAnimator() {
        // Fades alpha from 255 to 97 over 150 ms, with the same values as
        // createMoveAwayAlphaAnimator.
        ValueAnimator grayAlphaAnimator = ValueAnimator.ofInt(MAX_ALPHA, MIN_ALPHA);
        grayAlphaAnimator.setInterpolator(interpolator);
        grayAlphaAnimator.setDuration(ALPHA_DURATION);
        return grayAlphaAnimator;
    }

    /**
     * createClickUnselectedAnimator
     *
     * @return selected animator
     */
    public ValueAnimator createClickUnselectedAnimator() {
        ValueAnimator clickUnselectedAnimator = ValueAnimator.ofFloat(START_FRACTION, END_FRACTION);
        // A 0 to 1 fraction driven by a spring (stiffness 150, damping 18) over 500 ms.
        clickUnselectedAnimator
                .setInterpolator(new SpringInterpolator(UNSELECTED_STIFFNESS, UNSELECTED_DAMPING));
        clickUnselectedAnimator.setDuration(CLICK_UNSELECTED_DURATION);
        return clickUnselectedAnimator;
    }

    /**
     * createGrayAlphaAnimator
     *
     * @param delay delay
     * @return gray alpha animator
     */
    public ValueAnimator createGrayAlphaAnimator(long delay) {
        // Alpha goes from 26 down to 15 and back to 26 within 600 ms, starting after the caller's
        // delay in milliseconds.
        ValueAnimator grayAlphaAnimator = ValueAnimator.ofInt(GRAY_ALPHA_HIGH, GRAY_ALPHA_LOW, GRAY_ALPHA_HIGH);
        grayAlphaAnimator.setInterpolator(interpolator);
        grayAlphaAnimator.setDuration(GRAY_ALPHA_DURATION);
        grayAlphaAnimator.setStartDelay(delay);
        return grayAlphaAnimator;
    }

    /**
     * createGrayDisappearAnimator
     *
     * @return gray disappear animator
     */
    public ValueAnimator createGrayDisappearAnimator() {
        // Runs the fraction backwards from 1 to 0 over 350 ms.
        ValueAnimator grayDisappearAnimator = ValueAnimator.ofFloat(END_FRACTION, START_FRACTION);
        grayDisappearAnimator.setInterpolator(interpolator);
        grayDisappearAnimator.setDuration(GRAY_DISAPPEAR_DURATION);
        return grayDisappearAnimator;
    }

    /**
     * createMoveAwayAlphaAnimator
     *
     * @return move away alpha animator
     */
    public ValueAnimator createMoveAwayAlphaAnimator() {
        ValueAnimator moveAwayAlphaAnimator = ValueAnimator.ofInt(MAX_ALPHA, MIN_ALPHA);
        moveAwayAlphaAnimator.setInterpolator(interpolator);
        moveAwayAlphaAnimator.setDuration(ALPHA_DURATION);
        return moveAwayAlphaAnimator;
    }

    /**
     * createMoveOnAlphaAnimator
     *
     * @return move on alpha animator
     */
    public ValueAnimator createMoveOnAlphaAnimator() {
        // The reverse of createMoveAwayAlphaAnimator: alpha rises from 97 to 255 over 150 ms.
        ValueAnimator moveOnAlphaAnimator = ValueAnimator.ofInt(MIN_ALPHA, MAX_ALPHA);
        moveOnAlphaAnimator.setInterpolator(interpolator);
        moveOnAlphaAnimator.setDuration(ALPHA_DURATION);
        return moveOnAlphaAnimator;
    }

    /**
     * createMovingAnimator
     *
     * @return move animator
     */
    public ValueAnimator createMovingAnimator() {
        // Same 200 ms duration as the click-selected animator, but with the shared cubic-bezier
        // interpolator.
        ValueAnimator movingAnimator = ValueAnimator.ofFloat(START_FRACTION, END_FRACTION);
        movingAnimator.setInterpolator(interpolator);
        movingAnimator.setDuration(CLICK_SELECTED_DURATION);
        return movingAnimator;
    }

    /**
     * createProgressAnimator
     *
     * @return progress animator
     */
    public ValueAnimator createProgressAnimator() {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(START_FRACTION, END_FRACTION);
        // Stiffer spring than the unselected animator (300 / 30) over 500 ms.
        progressAnimator.setInterpolator(new SpringInterpolator(PROGRESS_STIFFNESS, PROGRESS_DAMPING));
        progressAnimator.setDuration(PROGRESS_DURATION);
        return progressAnimator;
    }
}
