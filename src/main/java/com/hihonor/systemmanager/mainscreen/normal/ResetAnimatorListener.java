/*
 * Listener on the whole AnimatorSet from playScanEnd; when the set ends, it clears the
 * controller's animator so the running-animation check in playScanEnd stops returning early.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ResetAnimatorListener extends AnimatorListenerAdapter {
    public final EvmeLixViewController controller;

    public ResetAnimatorListener(EvmeLixViewController evmeLixViewController) {
        this.controller = evmeLixViewController;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        this.controller.animator = null;
    }
}
