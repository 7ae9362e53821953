/*
 * Empties a TransferView of its child views when the animation ends, and the platform also calls
 * onAnimationEnd after a cancel, so cancelled runs clear it too.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.power.ui.TransferView;

public final class TransferViewClearListener extends AnimatorListenerAdapter {
    public final TransferView transferView;

    public TransferViewClearListener(TransferView transferView) {
        this.transferView = transferView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.transferView.removeAllViews();
    }
}
