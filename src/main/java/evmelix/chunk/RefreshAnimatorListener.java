/*
 * Animator listener that acts only when the animation ends. If it was built with refreshOnEnd
 * true, it calls the RefreshChunk's listener when one is set and records a statistic through
 * NorleLor.statSingle. Cancel, repeat and start are ignored.
 */
package evmelix.chunk;

import android.animation.Animator;

import stat.client.NorleLor;

public final class RefreshAnimatorListener implements Animator.AnimatorListener {

    public final boolean refreshOnEnd;
    public final RefreshChunk refreshChunk;

    public RefreshAnimatorListener(boolean refreshOnEnd, RefreshChunk refreshChunk) {
        this.refreshOnEnd = refreshOnEnd;
        this.refreshChunk = refreshChunk;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // With refreshOnEnd false the end of the animation does nothing.
        if (this.refreshOnEnd) {
            final RefreshChunk refreshChunk = this.refreshChunk;
            final RefreshChunk.RefreshListener refreshListener = refreshChunk.listener;
            // The listener is read at the moment the animation ends, so a listener set after
            // construction is still called.
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }

            NorleLor.statSingle(1979);
        }
    }
}
