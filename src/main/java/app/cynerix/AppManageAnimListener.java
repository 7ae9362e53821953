/*
 * Animator listener that acts only when the animation starts: it copies a solid search bar
 * background color onto the search container and shows the mask overlay. Repeat, end and cancel do
 * nothing.
 */
package app.cynerix;

import android.animation.Animator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageActivity;

public final class AppManageAnimListener implements Animator.AnimatorListener {
    public final AppManageActivity activity;

    public AppManageAnimListener(AppManageActivity appManageActivity) {
        this.activity = appManageActivity;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        Drawable drawable;
        if (this.activity.searchViewHolder.getBackground() != null) {
            // mutate() returns a drawable whose state is not shared with others loaded from the
            // same resource, and the color is read from that.
            drawable = this.activity.searchViewHolder.getBackground().mutate();
        } else {
            drawable = null;
        }
        // Give the container the same solid color as the search bar
        if (drawable instanceof ColorDrawable && this.activity.getWindow() != null) {
            int color = ((ColorDrawable) drawable).getColor();
            this.activity.searchContainer.setBackgroundColor(color);
        }
        // The overlay is shown when the animation starts, even when no color
        // was copied.
        this.activity.maskLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }
}
