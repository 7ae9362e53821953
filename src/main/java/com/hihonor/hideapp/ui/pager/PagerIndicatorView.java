/*
 * Draws a centred row of point bitmaps, one per page of a PagerLayoutManager, with the current
 * page's point drawn brighter. As the layout manager's page listener, page selections reach
 * setCurrentScreen, which records the direction and (re)starts a 0-to-1 ValueAnimator held in an
 * IndicatorAnimator. onDraw reads animationProgress and forward to cross-fade alpha between the
 * newly selected point and the one just left. setLayoutManager must be called before anything is
 * drawn, and onDetachedFromWindow drops the animator so the next page change builds a new one.
 */
package com.hihonor.hideapp.ui.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.helper.LogUtil;
import app.log2.Logger2;
import hideapp.util.BitmapUtils;
import hideapp.util.IndicatorAnimator;
import hideapp.util.IndicatorAnimatorListener;

import pager.PagerIndicatorHolder;

/**
 * Page indicator that draws one point per screen of a PagerLayoutManager.
 */
public class PagerIndicatorView extends HwImageView implements PagerLayoutManager.OnPageChangeListener {
    private static final String TAG = "BaseQuickNavigationView";
    private static final long ANIMATION_DURATION = 150L;
    /**
     * onMeasure makes the view twice as tall as indicatorHeight.
     */
    private static final float DP_TWO = 2.0F;
    /**
     * In select mode with more than nine points, the spacing becomes navigationEditSpace * 10 /
     * count, so the row stays about as wide as ten points at edit spacing.
     */
    private static final int SPACE = 10;
    private static final float ALPHA_255 = 255.0F;
    /**
     * Alpha fractions for the fade: the selected point goes from 0.3 to 1.0 and the point being
     * left goes from 1.0 to 0.3, a span of 0.7.
     */
    private static final float ALPHA_NORMAL_IN = 0.3f;
    private static final float ALPHA_NORMAL_OUT = 1.0f;
    private static final float ALPHA_SELECTED_OUT = 0.7f;
    /**
     * This is about 0.3 * 255, the resting alpha of every point that is not current.
     */
    private static final int ALPHA_NORMAL = 76;
    private static final float DIVISOR_TWO = 2.0f;
    public Paint paint;
    public IndicatorAnimator scrollAnimator;
    public float animationProgress;
    public PagerLayoutManager layoutManager;
    public boolean forward;
    public int currentScreen;
    public int navigationSpace;
    public int navigationEditSpace;
    /**
     * Holds the x offset of each point index and is rewritten on every onDraw.
     */
    public SparseIntArray pointOffsets = new SparseIntArray();
    public Bitmap normalBitmap;
    public Bitmap selectedBitmap;
    public Bitmap normalPointBitmap;
    public Bitmap selectedPointBitmap;
    public Bitmap pointWidthBitmap;
    /**
     * Tallest intrinsic height among the point drawables, kept as a maximum so it never shrinks.
     */
    public int indicatorHeight;
    @Override
    public final void onScrollChanged() {
        invalidate();
    }

    @Override
    public final void onPageSelected(int position) {
        setCurrentScreen(position);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new SparseIntArray();
        initResources(context);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new SparseIntArray();
        initResources(context);
    }


    /**
     * Centres the row in the measured width. For example, 5 points at 40 px spacing with a 12 px
     * point give 4 * 40 + 12 = 172, so in a 400 px view the row starts at (400 - 172) / 2 = 114.
     * In select mode with 12 points and an edit space of 30, the spacing is 30 * 10 / 12 = 25.
     */
    public final int computeStartOffset(int navigationCount, boolean isSelectMode) {
        int navSpace;
        if (isSelectMode) {
            navSpace = navigationCount > 9 ? (navigationEditSpace * SPACE) / navigationCount : navigationEditSpace;
        } else {
            navSpace = navigationSpace;
        }

        int width = (navigationCount - 1) * navSpace + pointWidthBitmap.getWidth();
        int measuredWidth = getMeasuredWidth();
        // A zero measured width throws a NullPointerException, so this may only run after the view
        // has been measured.
        if (measuredWidth == 0) {
            throw null;
        }
        return (measuredWidth - width) / 2;
    }

    public final void initResources(Context context) {
        if (context == null) {
            return;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Drawable drawable = context
                .getDrawable(R.drawable.hide_app_navigation_normal);
        indicatorHeight = indicatorHeight > drawable.getIntrinsicHeight() ? indicatorHeight
                : drawable.getIntrinsicHeight();
        Drawable normalPointDrawable = context
                .getDrawable(R.drawable.hide_app_navigation_normal);
        indicatorHeight = indicatorHeight > normalPointDrawable.getIntrinsicHeight() ? indicatorHeight
                : normalPointDrawable.getIntrinsicHeight();

        Logger2.logDebug(TAG, LogUtil.newBuilder("resourceResolution mHeight").append(indicatorHeight).toString());

        navigationSpace = getResources().getDimensionPixelSize(R.dimen.custom_point_navigation_space_long);
        navigationEditSpace = getResources().getDimensionPixelSize(R.dimen.custom_point_navigation_edit_space);
        pointWidthBitmap = BitmapUtils.drawableToBitmap(drawable);
        normalPointBitmap = BitmapUtils
                .drawableToBitmap(context.getDrawable(R.drawable.hide_app_navigation_normal));
        BitmapUtils.drawableToBitmap(normalPointDrawable);
        selectedPointBitmap = BitmapUtils
                .drawableToBitmap(context
                        .getDrawable(R.drawable.hide_app_navigation_normal));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The width is taken from the spec as given, while the height is fixed at twice the
        // tallest point.
        int height = (int) (indicatorHeight * DP_TWO);
        setMeasuredDimension(widthSize, height);
    }

    /**
     * setLayoutManager
     *
     * @param layoutManager layoutManager
     */
    public void setLayoutManager(final PagerLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (null == layoutManager) {
            return;
        }

        // Copies the page already selected, so the first draw highlights it without animating.
        currentScreen = layoutManager.currentPage;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (layoutManager == null) {
            Logger2.logInfo(TAG, "onDraw, layoutmanager is null");
            return;
        }
        int count = getScreenCount();
        Logger2.logDebug(TAG, "onDraw count is " + count);
        // With a single page or none, nothing is drawn, not even the base image.
        if (count <= 1) {
            return;
        }

        super.onDraw(canvas);

        float verticalCenter = indicatorHeight * 0.5F;

        int normStartOffset = computeStartOffset(count, false);
        int selecStartOffset = computeStartOffset(count, true);
        for (int i = 0; i < count; ++i) {
            int origin = normStartOffset + navigationSpace * i;
            int last = i * ((count > 9 ? (navigationEditSpace * SPACE) / count : navigationEditSpace)) + selecStartOffset;
            // the selection-mode offsets are weighted with zero, so the normal offsets are used
            int viewPortionWidth =
                    (int) (origin + ((last - origin) * 0.0F));
            pointOffsets.put(i, viewPortionWidth);
        }

        float indicatorOffsetX;
        float indicatorOffsetY;
        indicatorOffsetX = 0;
        indicatorOffsetY = verticalCenter;

        int current = currentScreen;
        selectedBitmap = selectedPointBitmap;
        normalBitmap = normalPointBitmap;

        // draw points
        for (int i = 0; i < count; ++i) {
            int offset = pointOffsets.get(i);

            Bitmap point = i == current ? selectedBitmap : normalBitmap;

            // Every point starts at the resting alpha; only the cases below raise it.
            paint.setAlpha(ALPHA_NORMAL);
            if (null == scrollAnimator) {
                if (i == current) {
                    // With no animator yet, the current point is simply fully opaque.
                    paint.setAlpha(ALPHA_255_INT);
                }
            } else {
                Paint currentPaint = paint;
                boolean isForward = forward;
                float progress = animationProgress;
                if (i == current) {
                    // Progress 0 gives (0.3) * 255 = 76, progress 0.5 gives 0.65 * 255 = 165, and
                    // progress 1 gives 255.
                    currentPaint.setAlpha((int) ((ALPHA_NORMAL_IN + progress * ALPHA_SELECTED_OUT) * ALPHA_255));
                }

                // Moving forward means the page just left has the lower index, current - 1; moving
                // backward means it is current + 1. Its alpha runs the opposite way, from 255 down
                // to 76.
                if (isForward ? i == (current - 1) : i == (current + 1)) {
                    currentPaint.setAlpha((int) ((ALPHA_NORMAL_OUT + progress * (-ALPHA_SELECTED_OUT)) * ALPHA_255));
                }
            }
            // draw point
            if (point == null) {
                Logger2.logError(TAG, "drawPointBitmap#point is null");
                continue;
            }

            // The centre is taken from the offset plus half a normal point, and the bitmap is then
            // drawn half its own width to the left of that centre.
            float x = indicatorOffsetX + offset + normalBitmap.getWidth() / 2.0F;
            // Points smaller than the selected bitmap are shifted down by half the height
            // difference, so all points share a centre line.
            float y = indicatorOffsetY + (selectedBitmap.getHeight() - point.getHeight()) / DIVISOR_TWO;
            canvas.drawBitmap(point, x - point.getWidth() / 2.0F, y, paint);
        }
    }

    private static final int ALPHA_255_INT = 255;

    /**
     * A partial last page counts as one more screen. For example, 3 full pages plus a partial one
     * show 4 points.
     */
    private int getScreenCount() {
        if (layoutManager == null) {
            return 0;
        }

        boolean hasPartialPage = layoutManager.hasPartialPage;
        int pageCount = layoutManager.pageCount;
        return hasPartialPage ? pageCount + 1 : pageCount;
    }

    /**
     * setCurrentScreen
     *
     * @param currentScreen currentScreen
     */
    public void setCurrentScreen(int currentScreen) {
        final int current = this.currentScreen;
        // Reselecting the same page only redraws, without restarting the fade.
        if (currentScreen == current) {
            invalidate();
        } else {
            this.forward = currentScreen > current;
            this.currentScreen = currentScreen;
            // The animator is created on first use, with a holder that points back to this view.
            if (null == scrollAnimator) {
                scrollAnimator = new IndicatorAnimator();
                scrollAnimator.listener = new PagerIndicatorHolder(this);
            }

            IndicatorAnimator animator = scrollAnimator;
            ValueAnimator valueAnimator = animator.animator;
            if (valueAnimator == null) {
                animator.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                animator.animator.setInterpolator(IndicatorAnimator.BEZIER_INTERPOLATOR);
                animator.animator.setDuration(ANIMATION_DURATION);
                animator.animator.addUpdateListener(new IndicatorAnimatorListener(animator));
                animator.animator.start();
            } else {
                // The running fade is cancelled before restarting, so each page change animates
                // from 0.
                if (valueAnimator.isRunning()) {
                    animator.animator.cancel();
                }
                animator.animator.start();
            }
        }
    }

    /**
     * getCurrentScreen
     *
     * @return int
     */
    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    public final void onDetachedFromWindow() {
        // After detach the animator and its listener are released, and direction and progress are
        // reset, so a later page change builds a fresh animator and starts clean.
        super.onDetachedFromWindow();
        IndicatorAnimator animator = scrollAnimator;
        if (animator != null) {
            ValueAnimator valueAnimator = animator.animator;
            if (valueAnimator != null && valueAnimator.isRunning()) {
                animator.animator.cancel();
            }
            animator.animator.addUpdateListener(null);
            animator.listener = null;
            animator.animator = null;
            scrollAnimator = null;
        }
        animationProgress = 0;
        forward = false;
    }
}
