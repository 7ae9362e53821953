/*
 * Builds RIPPLE_COUNT centred circle views and a single AnimatorSet that plays every animator
 * together. Each view gets three animators: it scales from 1 to SCALE on both axes and fades alpha
 * from 1 to 0, repeating forever. The ripples are offset by DURATION / RIPPLE_COUNT, so with 3
 * ripples and 3000 ms they start at 0, 1000 and 2000 ms. All views draw with the outer class's one
 * paint. animationRunning is only a flag for callers; nothing here reads it.
 */
package com.hihonor.power.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Circles that grow from the centre and fade out, one after another, behind the wireless charging
 * dialog's picture. The ripples stay hidden until the dialog makes them visible and starts
 * animatorSet.
 */
public class WaterRippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000L;
    private static final float SCALE = 3.0f;

    public final ArrayList<RippleView> rippleViews = new ArrayList<>();
    public AnimatorSet animatorSet;
    public boolean animationRunning;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public WaterRippleBackground(Context context) {
        this(context, null);
    }

    public WaterRippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base radius is 24 dp in pixels. At density 3.0 that is 72 px, so each ripple view is
        // 144 px square before scaling.
        radius = 24 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        // An alpha of 0x66 out of 0xff keeps the circle translucent even at the start, before the
        // alpha animation fades it further.
        paint.setColor(Color.argb(0x66, 0x25, 0x6f, 0xff));
        int size = (int) (radius * 2);
        ArrayList<Animator> animators = new ArrayList<>();
        // With 3 ripples over 3000 ms, the gap is 1000 ms, and ripple i waits i * 1000 ms before
        // its first run.
        long delay = DURATION / RIPPLE_COUNT;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView rippleView = new RippleView(context);
            LayoutParams params = new LayoutParams(size, size);
            // Centring every view keeps the default pivot at the middle of the layout, so each
            // circle grows outward from the same point.
            params.addRule(CENTER_IN_PARENT, TRUE);
            addView(rippleView, params);
            rippleViews.add(rippleView);
            animators.add(ripple(rippleView, "scaleX", i * delay, 1.0f, SCALE));
            animators.add(ripple(rippleView, "scaleY", i * delay, 1.0f, SCALE));
            animators.add(ripple(rippleView, "alpha", i * delay, 1.0f, 0.0f));
        }
        animatorSet = new AnimatorSet();
        // An interpolator set on the AnimatorSet is applied to each child animator.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator ripple(View view, String property, long delay, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        // A start delay applies only before the first run, and after that the repeats follow each
        // other back to back. The stagger therefore holds for every later cycle, and the set never
        // ends on its own.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }

    public void setRippleAnimationRunning(boolean running) {
        animationRunning = running;
    }

    /** One filled circle of the ripple. */
    public class RippleView extends View {
        public RippleView(Context context) {
            super(context);
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Using the smaller side keeps the circle inside a view that is not square; for a 144
            // px view, half is 72 and the circle fills it.
            float half = Math.min(getWidth(), getHeight()) / 2.0f;
            canvas.drawCircle(half, half, half, paint);
        }
    }
}
