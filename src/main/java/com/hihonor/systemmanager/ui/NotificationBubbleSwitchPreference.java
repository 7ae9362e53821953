/*
 * Highlights a switch preference row by pulsing the tint of its background. When onBindView sees
 * animationPlayed set, it plays the highlight at once, or posts a DispatchTask to the view if the
 * row has no background yet. playBubbleAnimation tints the background to highlightColor and chains
 * two identical fade-out/fade-in cycles built by createColorAnimator. Those animators share one
 * ArgbEvaluator and one TintHeightUpdater held in fields. animationStarted limits each instance to
 * a single run.
 */
package com.hihonor.systemmanager.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.hihonor.systemmanager.R;

import animation.TintHeightUpdater;

import app.dispatch2.DispatchTask;

import app.hw.ThemeColors;

public final class NotificationBubbleSwitchPreference extends SwitchPreference {

    public static final int highlightColor;

    public static final int transparentColor;

    static {
        // highlightColor is the theme accent with its alpha replaced by a themed float scaled to
        // 0..255; for a float of 0.2, (int) (255 * 0.2) truncates to 51.
        int accentColor = ThemeColors.resolveThemeColor(android.R.attr.colorAccent, false);
        Context ctx = ThemeColors.appContext;
        TypedValue outValue = new TypedValue();
        // theme attribute pointing to the float alpha used for the highlight
        ctx.getTheme().resolveAttribute(33620223, outValue, true);
        float alpha = ctx.getResources().getFloat(outValue.resourceId);
        int finalColor = ColorUtils.setAlphaComponent(accentColor, (int) (255 * alpha));
        highlightColor = finalColor;
        // Keeps the list card background's RGB with alpha 0, so the in-between colors of a fade
        // blend toward the card color rather than toward black.
        transparentColor = ColorUtils.setAlphaComponent(ctx.getColor(R.color.magic_listcard_bg), 0);
    }

    /**
     * Holds the most recent animator made by createColorAnimator; each call replaces it.
     */
    public ValueAnimator animator;

    public ArgbEvaluator colorEvaluator;

    public TintHeightUpdater updateListener;

    /**
     * Set once playBubbleAnimation starts its set and not cleared here, so later binds do not
     * replay the highlight.
     */
    public boolean animationStarted = false;

    /**
     * Gate read by onBindView: the highlight runs on bind only while this is true.
     */
    public boolean animationPlayed = false;

    public NotificationBubbleSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void playBubbleAnimation(View view) {
        if (animationStarted) {
            return;
        }
        Drawable bgDrawable = view.getBackground();
        int lightColor = highlightColor;
        // The tint is applied immediately so the row already shows the highlight during the 300 ms
        // start delay before the first fade.
        bgDrawable.setTint(lightColor);
        view.invalidate();
        int startColor = lightColor;
        int endColor = transparentColor;
        long durationPerStep = 350;
        long delayBetweenCycles = 250;

        AnimatorSet animatorSet = new AnimatorSet();
        Animator[] animators = new Animator[2];
        AnimatorSet firstCycle = new AnimatorSet();

        // Timeline: wait 300 ms, fade from highlight to transparent in 350 ms, fade back in 400
        // ms, wait 250 ms, then repeat both fades, about 2050 ms in all, ending on the highlight
        // color.
        firstCycle.setStartDelay(300);
        Animator[] firstCycleSteps = {
            createColorAnimator(view, startColor, endColor, durationPerStep),
            createColorAnimator(view, endColor, startColor, durationPerStep + 50)
        };
        firstCycle.playSequentially(firstCycleSteps);
        animators[0] = firstCycle;

        AnimatorSet secondCycle = new AnimatorSet();
        secondCycle.setStartDelay(delayBetweenCycles);
        Animator[] secondCycleSteps = {
            createColorAnimator(view, startColor, endColor, durationPerStep),
            createColorAnimator(view, endColor, startColor, durationPerStep + 50)
        };
        secondCycle.playSequentially(secondCycleSteps);
        animators[1] = secondCycle;

        // Playing the two cycles sequentially makes the second cycle's 250 ms delay count from the
        // end of the first cycle.
        animatorSet.playSequentially(animators);
        animatorSet.start();
        animationStarted = true;
    }

    /**
     * Returns a new color animator on each call, wired to the shared TintHeightUpdater; clearing
     * update listeners on the fresh animator leaves each of the four steps with exactly that one
     * listener.
     */
    public final ValueAnimator createColorAnimator(View view, int fromColor, int toColor, long duration) {
        // The evaluator is created only on the first call, while animator is still null, and is
        // reused by every later animator.
        if (animator == null) {
            colorEvaluator = new ArgbEvaluator();
        }
        animator = ValueAnimator.ofObject(colorEvaluator, fromColor, toColor);
        if (animator != null) {
            animator.setDuration(duration);
        }
        if (updateListener == null) {
            // The updater is built around the view from the first call and kept for all later
            // calls, even if a different view is passed.
            updateListener = new TintHeightUpdater(0, view);
        }
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(updateListener);
        }
        return animator;
    }

    @Override
    public final void onBindView(View view) {
        super.onBindView(view);
        if (!animationPlayed) {
            return;
        }
        if (view != null) {
            Drawable background = view.getBackground();
            if (background == null) {
                // With no background there is nothing to tint yet, so the work is deferred through
                // the view's message queue instead of being done now.
                view.post(new DispatchTask(29, view, this));
            } else {
                playBubbleAnimation(view);
            }
        }
    }

}
