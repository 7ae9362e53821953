package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.hihonor.power.ui.TransferView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.log.HwLog2;

/**
 * Shows the image view when the animation starts and hides it when it ends.
 */
public final class TransferViewFadeListener extends AnimatorListenerAdapter {
    public final TransferView transferView;

    public final View view;

    public TransferViewFadeListener(TransferView transferView, HwImageView hwImageView) {
        this.transferView = transferView;
        this.view = hwImageView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        HwLog2.infoLog("TranslateView", "onAnimationEnd translateView hide");
        TransferView transferView = this.transferView;
        View view = this.view;
        // Fade the view out if the transfer view asks for it, otherwise hide it at once.
        if (transferView.fadeOut) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            ofFloat.setDuration(transferView.fadeDuration);
            ofFloat.start();
            return;
        }
        // The view keeps its layout space. The fade branch above changes only alpha, so the view
        // stays VISIBLE.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // 0 is View.VISIBLE, so the view appears before the first frame runs.
        this.view.setVisibility(View.VISIBLE);
        HwLog2.infoLog("TranslateView", "onAnimationStart translateView show");
    }
}
