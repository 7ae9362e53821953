/*
 * Bottom container that paints a default background when none is given, can clip its drawing with
 * a curvature-rounded path, draws a divider strip along its top edge when a blur controller asks
 * for one, and sets the primary controller's bottom mask color on each layout. dispatchDraw and
 * onLayout both dereference primaryBlurController, so setBlurControllers must supply a non-null
 * first controller before the first layout or draw; the second may be null.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

public class HnBlurBottomContainer extends FrameLayout {
    private static final int DEFAULT_FLAG = 0;

    // The drawable of the bottom divider.
    private Drawable divider;

    // The radius of the bottom round corner.
    private float bottomCornerRadius;

    // The controller for primary blur setting.
    private HnBlurController primaryBlurController;

    // The controller for secondary blur setting.
    private HnBlurController secondaryBlurController;

    private int blurMaskColor;

    private int blurMaskColorAlt;

    private RectF clipBounds = new RectF();

    private Rect dividerBounds = new Rect();

    private Path clipPath = new Path();

    public int mCountableBlurState = DEFAULT_FLAG;

    /**
     * Field initializers run after the FrameLayout constructor returns, so this captures any
     * background applied from attributes or style; the constructor substitutes the toolbar color
     * only when there is none.
     */
    public Drawable mOriginalBackground = getBackground();

    public Drawable mBlurredBackground = new ColorDrawable(Color.TRANSPARENT);

    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (mOriginalBackground == null) {
            mOriginalBackground = new ColorDrawable(getResources().getColor(R.color.magic_toolbar_bg));
            setBackground(mOriginalBackground);
        }

        setClickable(true);

        blurMaskColor = getResources().getColor(R.color.magic_color_bg_cardview);
        blurMaskColorAlt = getResources().getColor(R.color.magic_toolbar_bg);
    }

    /**
     * Draw the divider when the view is drawing if necessary.
     *
     * @param canvas the canvas.
     */
    private void drawDivider(Canvas canvas) {
        if (divider != null) {
            // The divider spans the top of the view, inset on both sides by the corner radius:
            // width 1080 with radius 24 gives left 24 and right 1056, with the drawable's
            // intrinsic height.
            dividerBounds.left = (int) bottomCornerRadius;
            dividerBounds.right = (int) (getRight() - getLeft() - bottomCornerRadius);
            dividerBounds.top = DEFAULT_FLAG;
            dividerBounds.bottom = divider.getIntrinsicHeight();
            divider.setBounds(dividerBounds);
            divider.draw(canvas);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void dispatchDraw(Canvas canvas) {
        // save and restore bracket the clip so that it applies only to this dispatch.
        canvas.save();
        clipPath.reset();
        // With radius 0 no clip or outline is set up and the path stays empty; otherwise the first
        // four radii get the radius and the last four are zero, and the outline provider reads
        // this same clipPath, so the outline follows whatever path was built last.
        if (Float.compare(bottomCornerRadius, 0.0f) != 0) {
            float[] radii = new float[8];
            radii[0] = bottomCornerRadius;
            radii[1] = bottomCornerRadius;
            radii[2] = bottomCornerRadius;
            radii[3] = bottomCornerRadius;
            radii[4] = 0.0f;
            radii[5] = 0.0f;
            radii[6] = 0.0f;
            radii[7] = 0.0f;

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            clipBounds.set(0, 0, width, height);
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath, 1, clipBounds, radii);

            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setPath(clipPath);
                }
            });
            setClipToOutline(true);
        }
        super.dispatchDraw(canvas);
        // The divider is drawn after the children, on top of them; with no secondary controller
        // only the primary's flag counts, otherwise either flag suffices.
        if (secondaryBlurController == null) {
            if (primaryBlurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        } else {
            if (primaryBlurController.isDrawBottomDivider() || secondaryBlurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Invalidate the bottom divider.
     */
    public void invalidateDivider() {
        // Redraws only the strip that drawDivider paints, so divider must already be set.
        invalidate(DEFAULT_FLAG, DEFAULT_FLAG, getMeasuredWidth(),
                divider.getIntrinsicHeight());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: top and bottom padding of 8 with height 16 means the children add no height and
        // get blurMaskColor, as with no children at all; height 120 gets blurMaskColorAlt.
        if (getChildCount() == 0) {
            primaryBlurController.setBottomBlurMaskColor(blurMaskColor, false);
        } else {
            if (getHeight() != (getPaddingTop() + getPaddingBottom())) {
                primaryBlurController.setBottomBlurMaskColor(blurMaskColorAlt, false);
            } else {
                primaryBlurController.setBottomBlurMaskColor(blurMaskColor, false);
            }
        }
    }

    public void setBlurControllers(HnBlurController firstController,
                                   HnBlurController secondController) {
        primaryBlurController = firstController;
        secondaryBlurController = secondController;
    }

    /**
     * Set the radius of the bottom corner.
     *
     * @param bottomCornerRadius the radius of the bottom corner.
     */
    public void setBottomCornerRadius(float bottomCornerRadius) {
        // Read on the next draw; nothing is invalidated here.
        this.bottomCornerRadius = bottomCornerRadius;
    }

    /**
     * Set the drawable of the divider.
     *
     * @param divider the drawable of the divider.
     */
    public void setDivider(Drawable divider) {
        // Read on the next draw; nothing is invalidated here.
        this.divider = divider;
    }
}
