/*
 * Switches a DetectResultFragment from its optimizing view to its finished view by reacting to the
 * start and end of one animation. On start, it attaches the enter animation to the button
 * container and runs the supplied layout animation over the optimize view group. On end, it hides
 * the start container and buttons. It then shows the end container and complete button and runs a
 * third-step animation over the end scroll view and end container with different child delays.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.hihonor.systemmanager.R;

public final class OptimizeAnimationListener implements Animation.AnimationListener {

    /**
     * DetectResultFragment 引用.
     */
    public final DetectResultFragment fragment;

    public final Animation enterAnimation;
    
    public final LayoutAnimationController layoutAnimation;

    public final Activity activity;

    public OptimizeAnimationListener(DetectResultFragment detectResultFragment, Animation enterAnimation,
            LayoutAnimationController layoutAnimation, Activity activity) {
        this.fragment = detectResultFragment;
        this.enterAnimation = enterAnimation;
        this.layoutAnimation = layoutAnimation;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.buttonContainer.setVisibility(View.GONE);
        fragment.containerStart.setVisibility(View.GONE);
        
        Activity activity = this.activity;
        
        Animation stepThreeAnimation =
                AnimationUtils.loadAnimation(activity, R.anim.mainscreen_optimize_stepthree);
        
        // The second argument is the delay between successive children as a fraction of the
        // animation's duration. At 0.1 the scroll view's children stagger closely, while at 0.5
        // the end container's children enter further apart.
        LayoutAnimationController animationFirst = new LayoutAnimationController(stepThreeAnimation, 0.1f);
        LayoutAnimationController animationSecond = new LayoutAnimationController(stepThreeAnimation, 0.5f);
        
        fragment.containerEnd.setVisibility(View.VISIBLE);
        fragment.scrollViewEnd.setLayoutAnimation(animationFirst);
        fragment.scrollViewEnd.startLayoutAnimation();
        fragment.completeButtonContainer.setVisibility(View.VISIBLE);
        fragment.containerEnd.setLayoutAnimation(animationSecond);
        fragment.containerEnd.startLayoutAnimation();
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        fragment.buttonContainer.setAnimation(enterAnimation);
        fragment.optimizeViewGroup.setLayoutAnimation(layoutAnimation);
        fragment.optimizeViewGroup.startLayoutAnimation();
    }
    
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
