/*
 * Stand-in for com.hihonor.android.view.HwSearchAnimationUtils (the vendor's animation of a search
 * field that opens below the action bar). Opening fades the toolbar out and the search layout and
 * mask in; cancelling runs the same the other way.
 */
package com.hihonor.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HwSearchAnimationUtils {
    private static final long DURATION_MS = 200;

    public static Animator getSearchBelowActionBarSearchAnimator(Context context, View anchor, View toolbar,
            View searchView, View searchLayout, View maskLayer, View backButton) {
        return fade(new View[] {toolbar}, new View[] {searchLayout, maskLayer});
    }

    public static Animator getSearchBelowActionBarCancelAnimator(Context context, View toolbar, View searchView,
            View searchLayout, View maskLayer, View backButton) {
        return fade(new View[] {searchLayout, maskLayer}, new View[] {toolbar});
    }

    private static Animator fade(View[] out, View[] in) {
        List<Animator> parts = new ArrayList<>();
        for (View view : out) {
            if (view != null) {
                parts.add(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
            }
        }
        for (View view : in) {
            if (view != null) {
                parts.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
            }
        }
        if (parts.isEmpty()) {
            return null;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(parts);
        set.setDuration(DURATION_MS);
        return set;
    }
}
