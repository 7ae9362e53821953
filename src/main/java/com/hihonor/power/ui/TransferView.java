package com.hihonor.power.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.ui.animation.TransferViewFadeListener;

/**
 * A dot that travels from one phone to the other in the wireless reverse-charging dialog, to show
 * the energy being handed over. Each pass shows the dot, moves it across and fades it out
 * (TransferViewFadeListener reads fadeOut and fadeDuration).
 */
public class TransferView extends RelativeLayout {
    private static final long MOVE_DURATION = 1200L;

    /** Whether the dot fades out at the end of a pass instead of vanishing at once. */
    public boolean fadeOut = true;
    /** The fade's duration in ms. */
    public long fadeDuration = 300L;
    public AnimatorSet animatorSet;
    public boolean animationRunning;

    public TransferView(Context context) {
        this(context, null);
    }

    public TransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (12 * density);
        HwImageView dot = new HwImageView(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFF256FFF);
        dot.setImageDrawable(shape);
        dot.setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_VERTICAL, TRUE);
        addView(dot, params);
        ObjectAnimator move = ObjectAnimator.ofFloat(dot, "translationX", 0.0f, 160 * density);
        move.setDuration(MOVE_DURATION);
        move.setRepeatCount(ValueAnimator.INFINITE);
        move.addListener(new TransferViewFadeListener(this, dot));
        animatorSet = new AnimatorSet();
        animatorSet.play(move);
    }

    public boolean isAnimationRunning() {
        return animationRunning;
    }

    public void setAnimationRunning(boolean running) {
        animationRunning = running;
    }
}
