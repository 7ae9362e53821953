/*
 * When the animation it is attached to ends, runs the optional end action and then removes the
 * given AnimatorSet from the shared list; each step is skipped when its reference is null.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

import app.dispatch3.TaskRunnable;

public final class AnimatorCleanupListener extends AnimatorListenerAdapter {
    public final Runnable endAction;
    public final List listeners;
    public final AnimatorSet animatorSet;

    public AnimatorCleanupListener(TaskRunnable taskRunnable, ArrayList listeners, AnimatorSet animatorSet) {
        endAction = taskRunnable;
        this.listeners = listeners;
        this.animatorSet = animatorSet;
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so a cancelled set is removed too. The
     * end action runs before the removal, so it still sees the set in the list.
     */
    public final void onAnimationEnd(Animator animator) {
        Runnable runnable = endAction;
        if (runnable != null) {
            runnable.run();
        }
        List list = listeners;
        if (list != null) {
            list.remove(animatorSet);
        }
    }

}
