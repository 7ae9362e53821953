package animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.systemmanager.ui.NotificationTextArrowPreference;

/**
 * A task posted to a row view once it is bound, so it runs after the bind returns. Kind 0, the
 * only kind, plays the highlight of a NotificationTextArrowPreference row: the accent colour fades
 * to transparent and back twice, the same timing as the bubble preference's highlight.
 */
public final class ChargeStrategy implements Runnable {
    public final int kind;

    public final View view;

    public final Object owner;

    public ChargeStrategy(int kind, View view, Object owner) {
        this.kind = kind;
        this.view = view;
        this.owner = owner;
    }

    @Override
    public final void run() {
        NotificationTextArrowPreference preference = (NotificationTextArrowPreference) owner;
        // A row without a background has nothing to tint.
        Drawable background = view.getBackground();
        if (background == null) {
            return;
        }
        int startColor = NotificationTextArrowPreference.accentColor;
        int endColor = NotificationTextArrowPreference.transparentColor;
        background.setTint(startColor);
        view.invalidate();
        long durationPerStep = 350;

        AnimatorSet firstCycle = new AnimatorSet();
        firstCycle.setStartDelay(300);
        firstCycle.playSequentially(
                preference.createColorAnimator(view, startColor, endColor, durationPerStep),
                preference.createColorAnimator(view, endColor, startColor, durationPerStep + 50));

        AnimatorSet secondCycle = new AnimatorSet();
        secondCycle.setStartDelay(250);
        secondCycle.playSequentially(
                preference.createColorAnimator(view, startColor, endColor, durationPerStep),
                preference.createColorAnimator(view, endColor, startColor, durationPerStep + 50));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[]{firstCycle, secondCycle});
        animatorSet.start();
    }
}
