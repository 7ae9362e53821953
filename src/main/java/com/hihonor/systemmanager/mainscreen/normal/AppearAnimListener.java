/*
 * Listener on the appear animation that playScanEnd runs on the completion icon of an
 * EvmeLixViewController; it resets the icon when that animation starts.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class AppearAnimListener extends AnimatorListenerAdapter {
    public final EvmeLixViewController controller;

    public AppearAnimListener(EvmeLixViewController evmeLixViewController) {
        this.controller = evmeLixViewController;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        this.controller.completeIcon.setVisibility(View.VISIBLE);
        // Alpha and both scales start at zero, so the icon is still invisible on the first frame
        // even though it is already VISIBLE.
        this.controller.completeIcon.setAlpha(0.0f);
        this.controller.completeIcon.setScaleX(0.0f);
        this.controller.completeIcon.setScaleY(0.0f);
    }
}
