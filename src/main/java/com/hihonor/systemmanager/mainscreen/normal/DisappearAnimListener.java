/*
 * Listener on the disappear animation that playScanEnd runs on the progress bar; when that
 * animation ends, it removes the bar from the layout.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DisappearAnimListener extends AnimatorListenerAdapter {
    public final EvmeLixViewController controller;

    public DisappearAnimListener(EvmeLixViewController evmeLixViewController) {
        this.controller = evmeLixViewController;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        // GONE rather than INVISIBLE, so the bar no longer takes space in the row.
        this.controller.progressBar.setVisibility(View.GONE);
    }
}
