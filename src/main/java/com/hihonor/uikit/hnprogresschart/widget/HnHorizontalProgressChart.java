/*
 * Draws a horizontal stacked bar whose segments are sized from a list of space values against a
 * total, animates their entrance, and lets the user press or drag across segments to highlight one
 * and show its label in a bubble. Callers supply data with setCustomData and then start the
 * entrance with setFirstEnter or setFirstEnterWithLoading, later calling completeLoading to end
 * the loading loop. The entrance runs an optional gray flashing phase and then a staggered fill,
 * and touch input is rejected until that fill ends. updateRectLayout turns spaces into each
 * RectPainter's width and right edge, drawStaticRects records each segment's bounds, and
 * setActiveIndex hit-tests those bounds to pick the selected and previously selected indices.
 * onDraw reads the shared selection, push and progress fields that the click and moving animators
 * update, and a runnable posted two seconds after release clears that state and dismisses the
 * bubble.
 */
package com.hihonor.uikit.hnprogresschart.widget;

import static com.hihonor.uikit.hnprogresschart.widget.RectPainter.PushedState.PUSHED_LEFT;
import static com.hihonor.uikit.hnprogresschart.widget.RectPainter.PushedState.PUSHED_RIGHT;
import static com.hihonor.uikit.hnprogresschart.widget.RectPainter.PushedState.UNPUSHED;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.hihonor.uikit.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnprogresschart.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

import java.util.ArrayList;

import app.hideicon.CallbackRouter;

import app.photo.TouchDispatchListener;

public class HnHorizontalProgressChart extends FrameLayout {
    /**
     * Added before the int cast in roundScaled so the pixel value rounds to the nearest integer
     * instead of truncating.
     */
    private static final float HALF = 0.5f;
    /**
     * Extra start delay given to each successive rect's fill animator, counted from the last rect
     * toward rect 0.
     */
    private static final long STAGGER_DELAY_MS = 50;
    /**
     * Wait after release or cancel before mEndAnimationsRunnable clears the selection and
     * dismisses the bubble; a new touch down within this time removes the pending runnable.
     */
    private static final long AUTO_HIDE_DELAY_MS = 2000;
    /**
     * Taken off mFlashingTime before that time is split into 600 ms flashing cycles.
     */
    private static final long GRAY_START_OFFSET_MS = 200;
    private static final long GRAY_ALPHA_DURATION_MS = 600;
    /**
     * Wait between ending the touch animations at once and returning every rect to UNPUSHED.
     */
    private static final long RESET_DELAY_MS = 100;
    /**
     * Share of mWidth used for the gray rect; updateGrayWidth raises it to at least 8 dp.
     */
    private static final float MIN_WIDTH_RATIO = 0.05f;
    private static final int MAX_ALPHA = 255;

    /**
     * Together with PERCENT_SCALE this gives a percentage with one decimal: round(space / max *
     * 1000) / 10.
     */
    private static final float TEN = 10.0f;
    private static final int DP_3 = 3;
    private static final int DP_4 = 4;
    private static final int DP_5 = 5;
    private static final int DP_6 = 6;
    private static final int DP_7 = 7;
    private static final int DP_8 = 8;
    private static final int DP_24 = 24;
    private static final int DP_28 = 28;
    private static final int DEFAULT_TOTAL_SPACE = 256;
    private static final int DEFAULT_PADDING_DP = 8;
    private static final int PERCENT_SCALE = 1000;
    private static final int EXTRA_HEIGHT_DP = 4;
    private static final int DP_8_MIN = 8;
    private static final int DP_4_MIN = 4;
    /**
     * In RTL, onDraw mirrors the whole view with this Y rotation, so every drawing calculation
     * stays left to right.
     */
    private static final int ROTATION_Y_DEGREES = 180;
    private static final int NO_INDEX = -1;
    private static final int CORNER_RADIUS_DP = 6;
    private static final int FOCUS_GAP_DP = 2;
    private static final int MOVE_GAP_DP = 2;
    private static final int SELECTED_GAP_DP = 2;
    private static final int PUSH_GAP_DP = 2;
    /**
     * Square corners for the gray rect and for the rects drawn while the fill animation runs.
     */
    private static final float[] ZERO_RADII = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final String TAG = "HorizontalProgressbar";
    /**
     * Segment colors by index; buildRectPainters needs at least as many colors as there are
     * spaces.
     */
    public ArrayList<Integer> mColorList = new ArrayList<>();
    /**
     * When true, drawStaticRects resets every segment paint to full alpha, undoing the dimming
     * left by a press.
     */
    public boolean mIsNeedSetAlpha = true;
    /**
     * The flashing time of the gray rect when entering.
     */
    private long mFlashingTime;
    /**
     * Drawing width in pixels. It starts as the screen width minus the start and end margins and
     * is replaced in onMeasure, and all segment widths are scaled to it.
     */
    public int mWidth;
    /**
     * Bar height; onDraw centers the bar vertically inside the taller measured height.
     */
    public int mHeight;
    /**
     * Measured height, 4 dp taller than mHeight, which leaves 2 dp above and below for the
     * selected rect to grow by mHighlightWidth.
     */
    private int mMaxHeight;
    /**
     * The total progress space.
     */
    private int mMaximum;
    /**
     * Sum of all spaces, rebuilt by updateRectLayout. When it equals mMaximum the last segment is
     * stretched to the right edge and gets the outer corner radius; while it is 0, drawGrayRect
     * draws the gray rect from the left edge.
     */
    private float mTotalSpace;
    /**
     * Horizontal gap of 2 dp cut from the right side of each segment.
     */
    public float mGapWidth;
    private float mGrayWidth;
    public float mBgRadius;
    private Path mPath;
    private RectF mMovingRect;
    private RectF mChangedAwayRect;
    private RectF mTempSelectedRect;
    private RectF mTempRect;
    private Path mTempPath;
    /**
     * Clears all touch state; posted by scheduleHide after release and run at once by
     * endAnimationsNow.
     */
    private Runnable mEndAnimationsRunnable;
    private Runnable mResetPushedRunnable;
    private OnClickProgressChartListener mOnClickListener;
    /**
     * True when the latest hit in setActiveIndex picked a new selection, false when the touch
     * stays on the segment already selected; onTouchDown uses it to decide whether to replay the
     * click animation.
     */
    private boolean mIsTouchOnSelected;
    /**
     * Index of the selected segment, -1 when none.
     */
    private int mSelectedIndex;
    /**
     * Direction of the last switch, true when the new index is greater than the previous one; it
     * decides which way the moving rects slide and which pushed state the old selection gets.
     */
    private boolean mIsMovingRight;
    /**
     * True from the first hit on a segment until mEndAnimationsRunnable runs; it switches onDraw
     * between the static bars and drawRects, and switches setActiveIndex from first-hit to drag
     * rules.
     */
    private boolean mIsPressed = false;
    private RectPainter mSelectedPainter;
    private RectPainter mLastSelectedPainter;
    /**
     * Inner corner radius of the selected rect, 2 dp times mScale, recomputed for every rect in
     * drawRects.
     */
    private float mSelectedRadius;
    private int mLastSelectedIndex;
    /**
     * Alphas driven by the move-on and move-away animators for the new and old selection during a
     * switch.
     */
    private int mSelectedAlpha;
    private int mLastSelectedAlpha;
    private ValueAnimator mMovingAnimator;
    private ValueAnimator mMoveOnAlphaAnimator;
    private ValueAnimator mMoveAwayAlphaAnimator;
    private ValueAnimator mClickUnselectedAnimator;
    /**
     * Besides animating, this field acts as a flag: while it is non-null after release, onDraw
     * still calls drawRects with isSelectedRectDrawn false so the segments are drawn back at rest.
     */
    private AnimatorSet mClickAnimatorSet;
    /**
     * While this set runs, drawRects hands the selected and previously selected rects to
     * drawSelectedRect and drawLastSelectedRect.
     */
    private AnimatorSet mMovingAnimatorSet;
    private HnProgressAnimatorManager mAnimatorManager;
    /**
     * Space, description and painter lists share one index per segment, set together by
     * setCustomData and buildRectPainters.
     */
    private ArrayList<Float> mSpaceList = new ArrayList<>();
    private ArrayList<String> mDescriptionList = new ArrayList<>();
    private ArrayList<RectPainter> mRectPainters = new ArrayList<>();
    /**
     * Count of built painters. Every loop uses it rather than the list sizes, and it stays 0 when
     * the data fails the checks in buildRectPainters.
     */
    private int mRectCount;
    /**
     * Progress of the moving animator; the new selection grows with it.
     */
    private float mMoveProgress;
    private ValueAnimator mClickSelectedAnimator;
    private ValueAnimator mClickUnselectedAlphaAnimator;
    /**
     * Animated fraction of the click selected animator; it scales how far the selected rect grows
     * and how round its inner corners get.
     */
    private float mScale;
    /**
     * Alpha the unselected segments are dimmed to while pressed, driven by the click unselected
     * alpha animator.
     */
    private int mUnselectedAlpha;
    /**
     * Driven by the click unselected animator; it scales how far unselected segments slide away
     * from the selection.
     */
    private float mPushProgress;
    /**
     * Always 1 - mMoveProgress, so the old selection shrinks while the new one grows.
     */
    private float mMoveScale;
    private Path mGrayPath;
    private Paint mGrayPaint = new Paint();
    private HnBubblePop mBubblePop;
    /**
     * True while the gray rect should flash endlessly until completeLoading.
     */
    private boolean mIsLoading;
    private RectF mGrayRect;
    private RectF mBgRect = new RectF();
    private Path mBgPath = new Path();
    private Paint mBgPaint = new Paint();
    /**
     * Non-null only while the entrance fill runs, because its end listener nulls it.
     * drawProgressRects draws only then, drawStaticRects only when it is null, and onTouchEvent
     * rejects touches while it runs.
     */
    private AnimatorSet mProgressAnimatorSet;
    /**
     * Nulled by its own end listener, so a set that has ended or been ended is rebuilt on the next
     * start.
     */
    private AnimatorSet mGrayAnimatorSet;
    private ValueAnimator mGrayDisappearAnimator;
    private int mGrayAlpha;
    /**
     * Distance in pixels (8 dp) that unselected segments slide away from the selection and that
     * rects travel during a switch.
     */
    private int mPushOffset;
    /**
     * Distance (2 dp) that the selected rect grows on each side.
     */
    private int mHighlightWidth;
    private float mDensity;
    private Context mContext;
    private int mNormalColor;
    private boolean mIsFirstEnter;
    /**
     * Animated value that scales the gray rect's width while the gray rect disappears.
     */
    private float mGrayDisappearProgress;
    /**
     * Running sum of segment widths and, in mBarWidth, the right edge of the last segment
     * including 2 dp per segment; isTouchInside uses mBarWidth as the bar's touchable width.
     */
    private float mWidthSum;
    private float mTouchX;
    private float mTouchY;
    private float mBarWidth;
    /**
     * Reused corner radii array filled by setRadii and returned by getRadiiForIndex; each caller
     * uses it before the next call overwrites it.
     */
    private float[] mRadii;
    public float[] mRadiusBg;
    /**
     * Reused buffer for screen and window locations.
     */
    private int[] mLocation;

    public HnHorizontalProgressChart(Context context) {
        this(context, null);
    }

    public HnHorizontalProgressChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.horizontalProgressChartStyle);
    }

    public HnHorizontalProgressChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super runs, which is why wrapContextWithStyle is static.
        super(wrapContextWithStyle(context, defStyleAttr), attrs, defStyleAttr);
        this.mTotalSpace = 0.0f;
        this.mWidthSum = 0.0f;
        this.mBarWidth = 0.0f;
        this.mLocation = new int[2];
        this.mEndAnimationsRunnable = new Runnable() {
            @Override
            public void run() {
                // The sets are ended before mSelectedIndex is reset, so the click end listener
                // assigns pushed states against the real selection.
                if (HnHorizontalProgressChart.this.mClickAnimatorSet != null && HnHorizontalProgressChart.this.mClickAnimatorSet.isRunning()) {
                    HnHorizontalProgressChart.this.mClickAnimatorSet.end();
                }
                if (HnHorizontalProgressChart.this.mMovingAnimatorSet != null && HnHorizontalProgressChart.this.mMovingAnimatorSet.isRunning()) {
                    HnHorizontalProgressChart.this.mMovingAnimatorSet.end();
                }
                HnHorizontalProgressChart.this.dismissBubble();
                HnHorizontalProgressChart.this.mIsTouchOnSelected = false;
                HnHorizontalProgressChart.this.mIsPressed = false;
                HnHorizontalProgressChart.this.mSelectedIndex = -1;
                HnHorizontalProgressChart.this.mLastSelectedIndex = -1;
                HnHorizontalProgressChart.this.mSelectedPainter = null;
                HnHorizontalProgressChart.this.mLastSelectedPainter = null;
                // Nulling the sets makes startClickAnimation and startMovingAnimation build fresh
                // sets next time, and lets onDraw skip drawRects so the static bars return.
                HnHorizontalProgressChart.this.mClickAnimatorSet = null;
                HnHorizontalProgressChart.this.mMovingAnimatorSet = null;
                HnHorizontalProgressChart.this.invalidate();
                HnHorizontalProgressChart.this.notifyStopTouch();
            }
        };
        // Puts every rect back to UNPUSHED, so the next press pushes from rest.
        this.mResetPushedRunnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < HnHorizontalProgressChart.this.mRectCount; i++) {
                    HnHorizontalProgressChart.this.mRectPainters.get(i).setPushedState(UNPUSHED);
                }
            }
        };
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * calculate Maximum That support distribution
     *
     * @param width width
     */
    private float calculateMaximum(float width) {
        // Returns the space total that the width is divided by. Each segment too small to reach 4
        // dp is counted as exactly 4 dp's worth, and the total grows by the difference.
        float maximum = this.mMaximum;
        if (width == 0.0f) {
            HnLogger.error(TAG, "calculateMaximum: width is invalid value");
            return maximum;
        }
        // Space that maps to 4 dp at this width. For example, with mMaximum 256, width 400 px and
        // density 2 (4 dp = 8 px): 8 * 256 / 400 = 5.12.
        float canUseMaximum = (DP_4 * this.mDensity * maximum) / width;
        for (int i = 0; i < this.mRectCount; i++) {
            float rectSpace = this.mRectPainters.get(i).getSpace();
            if (rectSpace < canUseMaximum) {
                this.mRectPainters.get(i).setIsMinWidth(true);
                // Following the example, a segment of space 2 is marked min width, and the total
                // becomes 256 + 5.12 - 2 = 259.12, which shrinks the other segments to make room.
                maximum = (maximum + canUseMaximum) - rectSpace;
            }
        }
        float spaceSum = 0.0f;
        int j = 0;
        while (j < this.mSpaceList.size()) {
            spaceSum += this.mSpaceList.get(j).floatValue();
            j++;
        }
        // The free space left of mMaximum is also kept at least 4 dp wide. With spaces summing to
        // 253 the remainder is 3 < 5.12, so 2.12 is added; a remainder of 0 or at least 5.12 adds
        // nothing. The test uses mMaximum, not the grown total.
        float remainder = this.mMaximum - spaceSum;
        return (remainder == 0.0f || remainder >= canUseMaximum) ? maximum : maximum + (canUseMaximum - remainder);
    }

    /**
     * Multiplies a base value by a scale factor and rounds it to an int.
     * <p>Formula: base * scale (0.5f rounding for int conversion)
     *
     * @param base base value (in base units)
     * @param scale multiplier scale factor, usually the density
     * @return the rounded pixel value
     */
    private int roundScaled(int base, float scale) {
        // For example, 2 dp at density 2.625 gives (int)(5.25 + 0.5) = 5.
        return (int) (base * scale + HALF);
    }

    /**
     * add style to context
     *
     * @param context context
     * @param defStyleAttr defStyleAttr
     */
    private static Context wrapContextWithStyle(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
                R.style.Theme_Magic_HnHorizontalProgressChart);
    }

    /**
     * Init the attribute about color, maximum and colors.
     *
     * @param context context
     * @param attrs   attrs
     * @param defStyleAttr defStyleAttr
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Only the total space is read from the styled attributes; the typed array is recycled
        // right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HnHorizontalProgressChart, defStyleAttr,
                R.style.Widget_Magic_HnHorizontalProgressChart);
        mMaximum = typedArray.getInteger(
                R.styleable.HnHorizontalProgressChart_hnTotalSpace, DEFAULT_TOTAL_SPACE);
        typedArray.recycle();
        mNormalColor = mContext.getResources().getColor(R.color.magic_control_normal);
        // Set the paint of the colorless space.
        mBgPaint.setColor(mNormalColor);
        initBubble();
        initDataInfo();
        initRects();
        // A FrameLayout skips onDraw by default, so drawing has to be enabled for the chart to
        // paint.
        setWillNotDraw(false);
    }

    /**
     * Init DataInfo, such as mDensity, mWidth, mHeight, mGapWidth and mRadiusBg
     */
    public void initDataInfo() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        mDensity = displayMetrics.density;
        // Default width until onMeasure receives an exact width.
        mWidth = (int) (displayMetrics.widthPixels
                - getResources().getDimension(R.dimen.magic_dimens_max_start)
                - getResources().getDimension(R.dimen.magic_dimens_max_end));
        mHeight = roundScaled(DP_24, mDensity);
        mMaxHeight = roundScaled(DP_28, mDensity);
        this.mBgRadius = roundScaled(CORNER_RADIUS_DP, mDensity);
        mRadiusBg = new float[] {mBgRadius, mBgRadius, mBgRadius, mBgRadius,
                mBgRadius, mBgRadius, mBgRadius, mBgRadius};
        // The same 2 dp is also added per segment in updateRectLayout, so the gaps drawn by
        // drawStaticRects line up with the stored right edges.
        mGapWidth = FOCUS_GAP_DP * mDensity;
        mHighlightWidth = roundScaled(SELECTED_GAP_DP, mDensity);
        // Push distance for unselected segments, 8 dp.
        mPushOffset = roundScaled(DEFAULT_PADDING_DP, mDensity);
        mAnimatorManager = new HnProgressAnimatorManager(mContext);
    }

    /**
     * init the bubble
     * configuration information
     */
    private void initBubble() {
        mBubblePop = new HnBubblePop(mContext, 258);
        // Setup listener used when a bubble was dismissed.
        mBubblePop.setOnBubbleDismissListener(new CallbackRouter(20, this));
        mBubblePop.setBubbleFocusable(false);
        mBubblePop.setBubbleTouchable(true);
        mBubblePop.setOutsideTouchable(true);
        // The bubble is anchored to this chart; updateBubbleLocation later sets explicit window
        // coordinates for it.
        mBubblePop.setAnchorView(this);
        mBubblePop.setShadowLevel(0);
        mBubblePop.getBubbleWindow().setTouchInterceptor(new TouchDispatchListener(2, this));
    }

    /**
     * init the default color list
     */
    public void initColorList() {
        // Eight default colors, so without a custom color list at most eight segments can be
        // built.
        mColorList.clear();
        mColorList.add(mContext.getResources().getColor(R.color.magic_color_4_500));
        mColorList.add(mContext.getResources().getColor(R.color.magic_color_6_400));
        mColorList.add(mContext.getResources().getColor(R.color.magic_color_7_300));
        mColorList.add(mContext.getResources().getColor(R.color.magic_color_3_200));
        mColorList.add(mContext.getResources().getColor(R.color.magic_color_2_700));
        mColorList.add(mContext.getResources().getColor(R.color.magic_color_11_600));
        mColorList.add(mContext.getResources().getColor(R.color.magic_color_9_500));
        mColorList.add(mContext.getResources().getColor(R.color.magic_grayblue_200));
    }

    /**
     * Init DataRect，include progress rect、static rect、gray rect
     */
    private void initRects() {
        mBgRect = new RectF();
        mGrayRect = new RectF();
        mTempRect = new RectF();
        mGrayPath = new Path();
        mTempPath = new Path();
        mPath = new Path();
        mMovingRect = new RectF();
        mChangedAwayRect = new RectF();
        mTempSelectedRect = new RectF();
        mRadii = new float[8];
    }

    /**
     * Create the RectPainter,which saved data in different index needs to implement
     */
    private void buildRectPainters() {
        // The data is rejected when there are more spaces than colors or when spaces and
        // descriptions differ in count. Passing null descriptions with any spaces therefore builds
        // no painters, and mRectCount stays 0.
        if (mSpaceList.size() > mColorList.size() || mSpaceList.size() != mDescriptionList.size()) {
            HnLogger.error(TAG, "initRectPainterList: Data does not match!");
            return;
        }
        int i = 0;
        while (i < mSpaceList.size()) {
            RectPainter rectPainter = new RectPainter(createRectPaint(mColorList.get(i)),
                    new RectF(), mSpaceList.get(i).floatValue(), mDescriptionList.get(i));
            mRectPainters.add(rectPainter);
            i++;
        }
        this.mRectCount = mRectPainters.size();
    }

    private Paint createRectPaint(int paintColor) {
        Paint rectPaint = new Paint();
        rectPaint.setColor(paintColor);
        rectPaint.setAntiAlias(true);
        return rectPaint;
    }

    private void updateEnterAnimation() {
        // On the first enter the gray rect flashes before the fill; otherwise the fill starts at
        // once and any gray set reference is dropped.
        if (mIsFirstEnter) {
            mGrayPaint.setColor(mContext.getResources()
                    .getColor(R.color.hnhorizontalprogresschart_gray_rect_color));
            startLoadingAnimation();
        } else {
            mGrayAnimatorSet = null;
            startProgressAnimation();
        }
    }

    private void startLoadingAnimation() {
        // While loading the gray rect loops until completeLoading; otherwise it flashes for
        // mFlashingTime.
        if (mIsLoading) {
            startLoopGrayAnimation();
        } else {
            startGrayAlphaAnimations();
        }
    }

    /**
     * Updates the width, right and description of all rects based on the view width.
     */
    private void updateRectLayout() {
        // The accumulators are zeroed first because the loop below adds to them, and min-width
        // flags from an earlier width must not carry over.
        resetRectState();
        // Width left after the gaps between segments. For example, 1000 px with 3 segments and a 4
        // px gap gives 1000 - 2 * 4 = 992.
        float widthWithGap = mWidth - (mRectCount - 1) * mGapWidth;
        float supportedMaximum = calculateMaximum(widthWithGap);
        // Guards against dividing by a zero total in the width formula below.
        if (calculateMaximum(widthWithGap) == 0.0f) {
            supportedMaximum = mMaximum;
        }

        for (int i = 0; i < mRectCount; i++) {
            RectPainter rectPainter = mRectPainters.get(i);
            // For example, space 64 of 256: 0.25 * 1000 = 250, rounded 250, / 10 = 25.0.
            float percentValue = Math.round(rectPainter.getSpace() / mMaximum * PERCENT_SCALE)
                    / TEN;
            // Segments scale linearly with the grown total from calculateMaximum, so each
            // min-width segment's share is taken from the others.
            float rectWidth = rectPainter.getSpace() * widthWithGap / supportedMaximum;
            if (rectPainter.isMinWidth()) {
                // Min-width segments get exactly 4 dp regardless of their space.
                rectWidth = mDensity * DP_4;
            }
            rectPainter.setRectWidth(rectWidth);
            if (isRtl()) {
                // In RTL the percent sign goes before the number.
                rectPainter.setDescription(mDescriptionList.get(i) + "%" + percentValue);
            } else {
                rectPainter.setDescription(mDescriptionList.get(i) + percentValue + "%");
            }
            mTotalSpace += rectPainter.getSpace();
            mWidthSum += rectWidth;
            // Right edge of segment i is the width sum through i plus 2 dp per segment. At density
            // 2 with widths 100 and 60 the edges are 104 and 168, and drawStaticRects then places
            // the segments at 0..100 and 104..164.
            mBarWidth = mWidthSum + (i + 1) * 2 * mDensity;
            rectPainter.setRectRight(mBarWidth);
        }
    }

    /**
     * Resets the accumulated layout values and the min width state of all rects.
     */
    private void resetRectState() {
        mTotalSpace = 0.0f;
        mWidthSum = 0.0f;
        mBarWidth = 0.0f;
        for (RectPainter rectPainter : mRectPainters) {
            rectPainter.setIsMinWidth(false);
        }
    }

    /**
     * Starts the gray flashing animations lasting about mFlashingTime, then the progress animation.
     */
    private void startGrayAlphaAnimations() {
        // end() fires the set's end listener, which nulls the field, so a running set is replaced
        // by a freshly built one below.
        if (mGrayAnimatorSet != null && mGrayAnimatorSet.isRunning()) {
            mGrayAnimatorSet.end();
        }
        if (mGrayAnimatorSet == null) {
            mGrayAnimatorSet = new AnimatorSet();
            ArrayList<Animator> grayAlphaAnimators = new ArrayList<>();
            // For example, mFlashingTime 1500 gives animTime 1300, 1300 / 600 = 2 with remainder
            // 100, and the partial cycle makes 3 animators. With mFlashingTime left at 0, animTime
            // -200 gives remainder -200 and one animator.
            long animTime = mFlashingTime - GRAY_START_OFFSET_MS;
            long remainder = animTime % GRAY_ALPHA_DURATION_MS;
            long loopTimes = animTime / GRAY_ALPHA_DURATION_MS;
            if (remainder != 0) {
                loopTimes += 1;
            }
            long currentTime = 0;
            for (int i = 0; i < (int) loopTimes; i++) {
                ValueAnimator grayAnimator =
                        mAnimatorManager.createGrayAlphaAnimator(currentTime);
                grayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mGrayAlpha = (int) animation.getAnimatedValue();
                        mGrayPaint.setAlpha(mGrayAlpha);
                        invalidate();
                    }
                });
                // Only the last cycle is shortened to the remainder, and only its end starts the
                // fill animation.
                if (i == (int) loopTimes - 1) {
                    if (remainder == 0) {
                        remainder = GRAY_ALPHA_DURATION_MS;
                    }
                    // A whole last cycle keeps 600 ms, and Math.max keeps a negative remainder
                    // (mFlashingTime below 200 ms) at a duration of 0.
                    grayAnimator.setDuration(Math.max(remainder, 0));
                    grayAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            startProgressAnimation();
                        }
                    });
                }
                currentTime += GRAY_ALPHA_DURATION_MS;
                grayAlphaAnimators.add(grayAnimator);
            }
            mGrayAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mGrayAnimatorSet = null;
                }
            });
            mGrayAnimatorSet.playTogether(grayAlphaAnimators);
        }
        mGrayAnimatorSet.start();
    }

    /**
     * Starts the endless gray flashing animation used while loading.
     */
    private void startLoopGrayAnimation() {
        if (mGrayAnimatorSet != null && mGrayAnimatorSet.isRunning()) {
            mGrayAnimatorSet.end();
        }
        if (mGrayAnimatorSet == null) {
            mGrayAnimatorSet = new AnimatorSet();
            ValueAnimator grayAnimator = mAnimatorManager.createGrayAlphaAnimator(0);
            // Repeats until the set is ended; completeLoading ends it, which fires the end
            // listener below and starts the fill.
            grayAnimator.setRepeatMode(ValueAnimator.RESTART);
            grayAnimator.setRepeatCount(ValueAnimator.INFINITE);
            grayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mGrayAlpha = (int) animation.getAnimatedValue();
                    mGrayPaint.setAlpha(mGrayAlpha);
                    invalidate();
                }
            });
            grayAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startProgressAnimation();
                }
            });
            mGrayAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mGrayAnimatorSet = null;
                }
            });
            mGrayAnimatorSet.playTogether(grayAnimator);
        }
        mGrayAnimatorSet.start();
    }

    /**
     * Start gray disappear animation
     */
    private void startGrayDisappear() {
        // Builds the disappear animator once and only registers its listener; it is started as a
        // member of the fill set in startProgressAnimation.
        cancelAnimator(mGrayDisappearAnimator);
        if (mGrayDisappearAnimator == null) {
            mGrayDisappearAnimator = mAnimatorManager.createGrayDisappearAnimator();
            mGrayDisappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mGrayDisappearProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    /**
     * start progress animation.
     */
    private void startProgressAnimation() {
        // Layout is recomputed first so each rect's right edge matches the current width and data
        // before the fill scales toward it.
        updateRectLayout();
        if (mProgressAnimatorSet != null && mProgressAnimatorSet.isRunning()) {
            mProgressAnimatorSet.end();
        }

        // The set is rebuilt only after its end listener has nulled it; ending a running set above
        // triggers that listener.
        if (mProgressAnimatorSet == null) {
            mProgressAnimatorSet = new AnimatorSet();
            ArrayList<Animator> progressAnimators = new ArrayList<>();
            // Staggered delay between rect animations
            long rectAnimDelay = 0;
            // Animators are built from the last rect back, so the delays run 0, 50, 100 ms: with 3
            // rects, rect 2 starts first and rect 0 last.
            for (int i = mRectCount - 1; i >= 0; i--) {
                final RectPainter rectPainter = mRectPainters.get(i);

                ValueAnimator progressAnimator = mAnimatorManager.createProgressAnimator();
                progressAnimator.setStartDelay(rectAnimDelay);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // A rect's fill edge is its stored right edge scaled by the animated
                        // value; drawProgressRects starts each rect at the previous rect's fill
                        // edge.
                        rectPainter.setProgressRight(rectPainter.getRectRight()
                                * (float) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                rectAnimDelay += STAGGER_DELAY_MS;
                progressAnimators.add(progressAnimator);
            }

            mProgressAnimatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressAnimatorSet = null;
                }

            });

            // On the first enter the gray disappear animation plays with the fill, so the gray
            // rect shrinks behind the growing segments.
            if (mIsFirstEnter) {
                startGrayDisappear();
                progressAnimators.add(mGrayDisappearAnimator);
            } else {
                progressAnimators.remove(mGrayDisappearAnimator);
            }

            mProgressAnimatorSet.playTogether(progressAnimators);
        }

        mProgressAnimatorSet.start();
    }

    /**
     * Update the selected index according to the touch position.
     */
    private void setActiveIndex(MotionEvent event) {
        // The touch is stored for later use; only x is compared while dragging, and x and y for
        // the first hit.
        mTouchX = event.getX();
        mTouchY = event.getY();
        // Rects are checked in index order and the first match wins; a touch that matches nothing
        // leaves all selection state unchanged.
        for (int i = 0; i < mRectCount; i++) {
            // While pressed, landing inside another segment's unfocused bounds, as recorded by
            // drawRects, switches the selection and remembers the old one for the moving
            // animation.
            if (mIsPressed && mSelectedIndex != i) {
                if (mRectPainters.get(i).getUnFocusedRectF() == null) {
                    HnLogger.warning(TAG, "setActiveIndex: UnFocusedRectF is null");
                    continue;
                }
                if (mTouchX >= mRectPainters.get(i).getUnFocusedRectF().left
                        && mTouchX <= mRectPainters.get(i).getUnFocusedRectF().right) {
                    mLastSelectedIndex = mSelectedIndex;
                    mLastSelectedPainter = mSelectedPainter;

                    // It can be detected that the selected state is if the last click start
                    // below a progress bar and move to another progress bar.
                    mIsPressed = true;
                    mIsTouchOnSelected = true;
                    mSelectedIndex = i;

                    // Determine whether the touch moves left or right by index.
                    // true is right, false is left.
                    mIsMovingRight = mLastSelectedIndex < mSelectedIndex;

                    mSelectedPainter = mRectPainters.get(i);
                    return;
                }
            }

            // It can be detected that the selected state is if the last click start
            // on a progress bar and click again without moving.
            if (mIsPressed && mSelectedIndex == i) {
                if (mTouchX >= mSelectedPainter.getActiveRectF().left
                        && mTouchX <= mSelectedPainter.getActiveRectF().right) {
                    mIsPressed = true;
                    mIsTouchOnSelected = false;
                    return;
                }
            }

            // First hit: the pressed segment is both selected and last selected, so no moving
            // animation is needed.
            if (!mIsPressed && mRectPainters.get(i).getRectF().contains(mTouchX, mTouchY)) {
                mSelectedIndex = i;
                mIsPressed = true;
                mIsTouchOnSelected = true;
                mLastSelectedPainter = mRectPainters.get(i);
                mLastSelectedIndex = i;
                mSelectedPainter = mRectPainters.get(i);
                return;
            }
        }
    }

    /**
     * Draws the newly selected rect while the moving animation runs.
     *
     * @param canvas draw canvas
     */
    private void drawSelectedRect(Canvas canvas) {
        // Uses the bounds drawStaticRects recorded for the segment as the base for the animated
        // rect.
        if (mSelectedPainter == null || mSelectedPainter.getRectF() == null) {
            HnLogger.warning(TAG, "drawChangedOnRect: mSelectedRectPainter is null");
            return;
        }
        RectF mMetaData = mSelectedPainter.getRectF();
        float tempLeft = 0.0f;
        // Rect 0 keeps its left edge on the bar's edge.
        if (mSelectedIndex == 0) {
            tempLeft = mMetaData.left;
        } else {
            // The rect grows by mMoveProgress * mHighlightWidth and starts offset by the full push
            // distance, sliding back as mMoveScale falls. For example, moving right with highlight
            // 4 px, push 16 px and progress 0.25: left = L - 1 + 12.
            if (mIsMovingRight) {
                tempLeft = mMetaData.left - mMoveProgress * mHighlightWidth
                        + mMoveScale * mPushOffset;
            } else {
                tempLeft = mMetaData.left - mMoveProgress * mHighlightWidth
                        - mMoveScale * mPushOffset;
            }
        }

        float tempRight = 0.0f;
        // The last segment, when the spaces fill mMaximum, reaches the view's right edge.
        if (mSelectedIndex == mRectCount - 1 && mTotalSpace == mMaximum) {
            tempRight = getMeasuredWidth();
        } else {
            if (mIsMovingRight) {
                tempRight = mMetaData.right + mMoveProgress * mHighlightWidth
                        + mMoveScale * mPushOffset;
            } else {
                tempRight = mMetaData.right + mMoveProgress * mHighlightWidth
                        - mMoveScale * mPushOffset;
            }
        }

        float tempTop = mMetaData.top - mMoveProgress * mHighlightWidth;
        float tempBottom = mMetaData.bottom + mMoveProgress * mHighlightWidth;
        mMovingRect.set(tempLeft, tempTop, tempRight, tempBottom);
        // The active bounds follow the animation, so onTouchMove measures drags against where the
        // rect is drawn.
        mSelectedPainter.setActiveRectF(mMovingRect.left, mMovingRect.top, mMovingRect.right,
                mMovingRect.bottom);
        mSelectedPainter.getPaint().setAlpha(mSelectedAlpha);
        mPath.reset();

        mPath.addRoundRect(mMovingRect, getRadiiForIndex(mSelectedIndex, mSelectedRadius),
                Path.Direction.CW);
        canvas.drawPath(mPath, mSelectedPainter.getPaint());
        // drawRects saved the canvas and then skipped its own restore with continue, so the
        // restore here keeps save and restore balanced.
        canvas.restore();
    }

    /**
     * Draws the previously selected rect while the moving animation runs.
     *
     * @param canvas draw canvas
     */
    private void drawLastSelectedRect(Canvas canvas) {
        if (mLastSelectedPainter == null || mLastSelectedPainter.getRectF() == null) {
            HnLogger.warning(TAG, "drawChangedAwayRect: mLastSelectedRectPainter is null!");
            return;
        }
        RectF rectF = mLastSelectedPainter.getRectF();
        float left = 0.0f;

        mPath.reset();
        // Rect 0 stays pinned to x 0 while it shrinks.
        if (mLastSelectedIndex == 0) {
            left = 0.0f;
        } else {
            // The old selection loses its highlight as mMoveScale falls and slides by the push
            // distance away from the new selection.
            if (mIsMovingRight) {
                left = rectF.left - mMoveScale * mHighlightWidth - mMoveProgress * mPushOffset;
            } else {
                left = rectF.left - mMoveScale * mHighlightWidth + mMoveProgress * mPushOffset;
            }
        }
        float right = 0.0f;
        if (mLastSelectedIndex == mRectCount - 1 && mTotalSpace == mMaximum) {
            right = getMeasuredWidth();
        } else {
            if (mIsMovingRight) {
                right = rectF.right + mMoveScale * mHighlightWidth - mMoveProgress * mPushOffset;
            } else {
                right = rectF.right + mMoveScale * mHighlightWidth + mMoveProgress * mPushOffset;
            }
        }
        float top = rectF.top - mMoveScale * mHighlightWidth;
        float bottom = rectF.bottom + mMoveScale * mHighlightWidth;
        mChangedAwayRect.set(left, top, right, bottom);
        // Its corner radius shrinks from 2 dp to 0 with mMoveScale.
        float selectedRadius = mMoveScale * roundScaled(SELECTED_GAP_DP, mDensity);
        mLastSelectedPainter.getPaint().setAlpha(mLastSelectedAlpha);

        mPath.addRoundRect(mChangedAwayRect,
                getRadiiForIndex(mLastSelectedIndex, selectedRadius),
                Path.Direction.CW);
        canvas.drawPath(mPath, mLastSelectedPainter.getPaint());
        // Balances the canvas.save that drawRects made before skipping its own restore.
        canvas.restore();
    }

    /**
     * Return the Radii of Round Rectangle for the rect with the current index.
     *
     * @param currentIndex current rect index
     * @param gap          each rect gap between left and right
     * @return float[] the Radii of Round Rectangle for the rect with the current index.
     */
    private float[] getRadiiForIndex(int currentIndex, float gap) {
        // Order matters: with several rects, rect 0 always gets the bar's outer radius on its left
        // corners even when it is also last. A single rect gets the outer radius on all corners
        // only when it fills mMaximum, and otherwise falls through to gap radii on every corner.
        if (currentIndex == 0 && mRectCount > 1) {
            setRadii(mBgRadius, gap, gap, mBgRadius);
        } else if (mRectCount == 1 && mTotalSpace == mMaximum) {
            setRadii(mBgRadius, mBgRadius, mBgRadius, mBgRadius);
        } else if (currentIndex == mRectCount - 1 && mTotalSpace == mMaximum) {
            setRadii(gap, mBgRadius, mBgRadius, gap);
        } else {
            setRadii(gap, gap, gap, gap);
        }
        return mRadii;
    }

    /**
     * Set the Radii of Round Rectangle.
     *
     * @param radius0 radius of the upper left corner
     * @param radius1 radius of the upper right corner
     * @param radius2 radius of the bottom right corner
     * @param radius3 radius of the bottom left corner
     */
    private void setRadii(float radius0, float radius1, float radius2, float radius3) {
        // Path.addRoundRect reads the array as x and y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, so each corner's value is written twice to make circular
        // corners.
        mRadii[0] = radius0;
        mRadii[1] = radius0;
        mRadii[2] = radius1;
        mRadii[3] = radius1;
        mRadii[4] = radius2;
        mRadii[5] = radius2;
        mRadii[6] = radius3;
        mRadii[7] = radius3;
    }

    /**
     * Dismiss the bubble
     */
    private void dismissBubble() {
        if (mBubblePop.isShowing()) {
            mBubblePop.dismiss();
        }
    }

    /**
     * Ends the touch animations at once and resets the pushed states shortly after.
     */
    private void endAnimationsNow() {
        // Any pending copy is removed first so the runnable does not run again two seconds later.
        removeCallbacks(mEndAnimationsRunnable);
        mEndAnimationsRunnable.run();
        postDelayed(mResetPushedRunnable, RESET_DELAY_MS);
    }

    /**
     * Draw the selected rect and the pushed unselected rects.
     *
     * @param canvas draw canvas
     */
    private void drawRects(Canvas canvas, boolean isSelectedRectDrawn) {
        for (int i = 0; i < mRectCount; i++) {
            canvas.save();
            mPath.reset();
            RectPainter rectPainter = mRectPainters.get(i);
            RectF rectF = rectPainter.getRectF();
            float cachedLeft = rectF.left;
            float cachedRight = rectF.right;
            // Set the selected radius
            mSelectedRadius = roundScaled(SELECTED_GAP_DP, mDensity) * mScale;

            if (i == mSelectedIndex) {
                // During a switch the moving animation draws the selected rect instead; the save
                // made above is restored inside drawSelectedRect.
                if (mMovingAnimatorSet != null && mMovingAnimatorSet.isRunning()) {
                    drawSelectedRect(canvas);
                    continue;
                }
                float top = rectF.top;
                // While pressed the selected rect grows up and down by the highlight; with
                // isSelectedRectDrawn false it is drawn at rest.
                if (isSelectedRectDrawn) {
                    top -= mHighlightWidth * mScale;
                }
                float bottom = rectF.bottom;
                if (isSelectedRectDrawn) {
                    bottom += mHighlightWidth * mScale;
                }
                // modify the left value
                float left = 0.0f;
                // Rect 0 keeps its left edge; the others grow left, clamped at 0.
                if (mSelectedIndex == 0) {
                    left = rectF.left;
                } else {
                    left = rectF.left - mHighlightWidth * mScale;
                    if (isSelectedRectDrawn) {
                        left = left < 0 ? 0 : left;
                    }
                    else {
                        left = rectF.left;
                    }
                }
                // modify the right value
                float right = 0.0f;
                // A last segment that fills mMaximum stays flush with the right edge; other rects
                // grow right, clamped to the view width.
                if (mSelectedIndex == mRectCount - 1 && mTotalSpace == mMaximum) {
                    int rightSide = getMeasuredWidth() ;
                    right = rightSide;
                } else {
                    right = rectF.right + mHighlightWidth * mScale;

                    if (isSelectedRectDrawn) {
                        right = right > getWidth() ? getWidth() : right;
                    }
                    else {
                        right = rectF.right;
                    }
                }
                // A selected rect that was pushed left (it lay left of the old selection) starts
                // offset left and glides into place as mPushProgress goes to 1.
                if (rectPainter.getPushedState() == PUSHED_LEFT) {
                    if (mSelectedIndex != 0) {
                        if (isSelectedRectDrawn) {
                            left -= (1 - mPushProgress) * mPushOffset;
                        } else {
                            left = rectF.left;
                        }

                    }
                    if (isSelectedRectDrawn) {
                        right -= (1 - mPushProgress) * mPushOffset;
                    } else {
                        right = rectF.right;
                    }
                } else if (rectPainter.getPushedState() == PUSHED_RIGHT) {
                    if (isSelectedRectDrawn) {
                        left += (1 - mPushProgress) * mPushOffset;
                    }
                    else {
                        left = rectF.left;
                    }

                    if (mSelectedIndex != mRectCount - 1 || mTotalSpace != mMaximum) {
                        if(isSelectedRectDrawn != false){
                            right += (1 - mPushProgress) * mPushOffset;
                        }
                        else
                        {
                            right = rectF.right;
                        }
                    }
                }
                if(isSelectedRectDrawn)
                {
                    // Active bounds are stored only while pressed; onTouchMove and setActiveIndex
                    // measure against them.
                    rectPainter.setActiveRectF(left, top, right, bottom);
                }
                rectPainter.getPaint().setAlpha(MAX_ALPHA);
                mTempSelectedRect.set(left, top, right, bottom);
                mPath.addRoundRect(mTempSelectedRect,
                        getRadiiForIndex(mSelectedIndex, mSelectedRadius), Path.Direction.CW);
                canvas.drawPath(mPath, rectPainter.getPaint());
            } else {
                // During a switch the old selection is drawn by drawLastSelectedRect rather than
                // as an ordinary unselected rect.
                if (mMovingAnimatorSet != null && mMovingAnimatorSet.isRunning()) {
                    if (mLastSelectedIndex == i) {
                        drawLastSelectedRect(canvas);
                        continue;
                    }
                }
                // modify the left value
                float left = 0.0f;
                // Rects left of the selection slide left and rects right of it slide right.
                if (i < mSelectedIndex) {
                    float distance = 0.0f;
                    // The distance depends on where the rect already sits. Already on this side it
                    // moves the full push; pushed the other way it travels from -push to +push; at
                    // rest it moves push * progress. For example, with push 16 and progress 0.5
                    // these give 16, 0 and 8.
                    if (rectPainter.getPushedState() == PUSHED_LEFT) {
                        distance = mPushOffset;
                    } else if (rectPainter.getPushedState() == PUSHED_RIGHT) {
                        distance = -mPushOffset + 2 * mPushOffset * mPushProgress;
                    } else {
                        distance = mPushOffset * mPushProgress;
                    }
                    left = rectF.left;
                    // Rect 0 keeps its left edge on the bar's edge and shrinks from the right
                    // instead of moving.
                    if (i == 0) {
                        float right = rectF.right;
                        if(isSelectedRectDrawn){
                            right -= distance;
                        }
                        rectF.set(left, rectF.top, right, rectF.bottom);
                    } else {
                        if(isSelectedRectDrawn){
                            left -= distance;
                        }
                        // offsetTo moves both edges, keeping the width.
                        rectF.offsetTo(left, rectF.top);
                    }
                } else {
                    float distance = 0.0f;
                    if (rectPainter.getPushedState() == PUSHED_LEFT) {
                        distance = -mPushOffset + 2 * mPushOffset * mPushProgress;
                    } else if (rectPainter.getPushedState() == PUSHED_RIGHT) {
                        distance = mPushOffset;
                    } else {
                        distance = mPushOffset * mPushProgress;
                    }

                    // A last segment that fills mMaximum keeps its right edge at the view's right
                    // and shrinks from the left instead.
                    if (i == mRectCount - 1 && mTotalSpace == mMaximum) {

                        float right = getMeasuredWidth();
                        left = rectF.left;
                        if(isSelectedRectDrawn){
                            left += distance;
                        }
                        rectF.set(left, rectF.top,right, rectF.bottom);
                    } else {
                        left = rectF.left;
                        if(isSelectedRectDrawn){
                            left += distance;
                        }
                        rectF.offsetTo(left, rectF.top);
                    }

                }
                //If rectPainters are not selected
                if(isSelectedRectDrawn)
                {
                    // Unselected bounds are stored only while pressed; setActiveIndex hit-tests
                    // them to switch the selection during a drag.
                    rectPainter.setUnFocusedRectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
                }

                // Dimming only ever lowers the alpha while pressed; once released the full alpha
                // comes back.
                if (mUnselectedAlpha < rectPainter.getPaint().getAlpha() && isSelectedRectDrawn) {
                    rectPainter.getPaint().setAlpha(mUnselectedAlpha);
                } else if (!isSelectedRectDrawn) {
                    rectPainter.getPaint().setAlpha(MAX_ALPHA);
                }
                mPath.addRoundRect(rectF, getRadiiForIndex(i, 0), Path.Direction.CW);
                // Unselected rects are clipped to the rounded background so pushed rects never
                // draw past the bar's corners.
                canvas.clipPath(mBgPath);
                canvas.drawPath(mPath, rectPainter.getPaint());
                // The painter's rect was changed in place for drawing, so its recorded edges are
                // put back; the next frame starts from the same base.
                rectF.left = cachedLeft;
                rectF.right = cachedRight;
            }
            canvas.restore();
        }
    }

    /**
     * Handle touch down events by updating state and triggering animations and listeners.
     */
    private void onTouchDown(MotionEvent event) {
        // A new touch within two seconds of release cancels the pending clear and keeps the
        // selection.
        removeCallbacks(mEndAnimationsRunnable);
        setActiveIndex(event);
        // Skipped only when the touch lands on the segment already selected while a click set
        // exists, so the click animation does not replay.
        if (!mIsPressed || mIsTouchOnSelected || mClickAnimatorSet == null) {
            // A touch that hits no segment leaves mIsPressed false and only asks the parent not to
            // intercept.
            if (mIsPressed) {
                startClickAnimation();
                if (mOnClickListener != null) {
                    mOnClickListener.onTouchDownProgress();
                }
                removeCallbacks(mResetPushedRunnable);
            }
            requestParentNoIntercept();
        }
    }

    /**
     * Handle touch move events by switching the selected rect when the touch leaves it.
     */
    private void onTouchMove(MotionEvent event) {
        mTouchX = event.getX();
        // Moves outside the view's width are ignored.
        if (mTouchX < 0 || mTouchX > getWidth()) {
            return;
        }
        // Moves before any segment has been selected only notify the listener.
        if (mSelectedPainter != null && mSelectedPainter.getActiveRectF() != null) {
            // Tolerance of one push distance on each side of the active rect, so small drags do
            // not switch segments.
            float minX = mSelectedPainter.getActiveRectF().left - mPushOffset;
            float maxX = mSelectedPainter.getActiveRectF().right + mPushOffset;
            if (mTouchX < minX || mTouchX > maxX) {
                // Dragging past the right of the last segment cannot select anything, so it only
                // notifies the listener and skips the parent request below.
                if (mSelectedIndex == mRectCount - 1 && mTouchX > maxX) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onTouchMoveProgress();
                    }
                    return;
                }
                setActiveIndex(event);
                // The old selection is pushed in the direction of travel and the new one comes to
                // rest, then the moving animation blends between them.
                if (mLastSelectedIndex != mSelectedIndex) {
                    mSelectedPainter.setPushedState(UNPUSHED);
                    if (mIsMovingRight) {
                        mLastSelectedPainter.setPushedState(PUSHED_LEFT);
                    } else {
                        mLastSelectedPainter.setPushedState(PUSHED_RIGHT);
                    }
                    startMovingAnimation();
                }
            } else {
                // Still within the selected rect, so a later touch down is treated as a touch on
                // the same segment.
                mIsTouchOnSelected = false;
            }
        }
        if (mOnClickListener != null) {
            mOnClickListener.onTouchMoveProgress();
        }
        requestParentNoIntercept();
    }

    /**
     * request parent view not intercept event
     */
    private void requestParentNoIntercept() {
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Checks if the touch position is inside the bar area of this chart.
     *
     * @param view   The view that received the touch.
     * @param event  The touch event containing raw coordinates.
     * @return true if the touch is inside the bar area; false otherwise.
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        // Screen coordinates are compared because the event comes from the bubble window, not from
        // this view.
        getLocationOnScreen(mLocation);
        // The touchable box is mBarWidth wide and as tall as the view. In RTL it spans to the left
        // of the reported x rather than to the right, matching the mirrored drawing.
        float left = isRtl() ? mLocation[0] - mBarWidth : mLocation[0];
        float top = mLocation[1];
        float right = isRtl() ? mLocation[0] : mLocation[0] + mBarWidth;
        int locationTop = mLocation[1];
        float bottom = locationTop + getHeight();

        RectF viewRect = new RectF(left, top, right, bottom);
        return viewRect.contains(rawX, rawY);
    }

    /**
     * The bubble's dismiss listener: ends the touch animations and clears the selection at once.
     */
    public static void onBubbleDismissed(HnHorizontalProgressChart chart) {
        // Clears the selection at once rather than after the two-second delay that scheduleHide
        // uses.
        chart.endAnimationsNow();
    }

    /**
     * The bubble window's touch interceptor: a touch outside the bubble that lands on this chart's
     * bar is consumed, so the bubble stays while the bar is touched; any other touch goes on to
     * the bubble window.
     */
    public static boolean interceptBubbleTouch(HnHorizontalProgressChart chart, View view, MotionEvent event) {
        // Only ACTION_OUTSIDE events are checked; every other action returns false.
        return event.getAction() == MotionEvent.ACTION_OUTSIDE && chart.isTouchInside(view, event);
    }

    /**
     * Initializes the chart with custom data and settings.
     *
     * @param maximum      Total space
     * @param spaceList    List of space values for each segment
     * @param descriptionList List of text labels for each segment
     * @param colorList    List of colors for each segment; null uses theme colors
     */
    public void setCustomData(int maximum, ArrayList<Float> spaceList,
            @Nullable ArrayList<String> descriptionList, @Nullable ArrayList<Integer> colorList) {
        // All previous data and painters are discarded; layout and animation happen only when
        // setFirstEnter or setFirstEnterWithLoading runs, or when the size changes.
        mSpaceList.clear();
        mDescriptionList.clear();
        mRectPainters.clear();
        mRectCount = 0;

        mMaximum = maximum;
        mSpaceList.addAll(spaceList);
        // A null description list leaves the list empty, which fails the count check in
        // buildRectPainters unless spaceList is empty too.
        if (descriptionList != null) {
            mDescriptionList.addAll(descriptionList);
        }
        if (colorList != null) {
            mColorList.clear();
            mColorList.addAll(colorList);
        } else {
            initColorList();
        }
        buildRectPainters();
    }

    /**
     * setCustom Enter state
     */
    public void setFirstEnter(boolean isFirstEnter) {
        this.mIsFirstEnter = isFirstEnter;
        // Zeroing mTotalSpace makes drawGrayRect draw from the left edge until updateRectLayout
        // has run again.
        resetRectState();
        updateEnterAnimation();
    }

    /**
     * Set the gray disappear status and loading status
     */
    public void setFirstEnterWithLoading() {
        this.mIsFirstEnter = true;
        // The gray rect loops until completeLoading ends it.
        this.mIsLoading = true;
        resetRectState();
        updateEnterAnimation();
    }

    /**
     * @param flashingTime time
     */
    public void setFlashingTime(long flashingTime) {
        // Must be set before setFirstEnter(true); it decides how many flashing cycles run and how
        // long the last one is.
        this.mFlashingTime = flashingTime;
    }

    /**
     * complete loading
     */
    public void completeLoading() {
        if (mIsLoading && mGrayAnimatorSet != null && mGrayAnimatorSet.isRunning()) {
            // Ending the set finishes the endless animator, whose end listener starts the fill;
            // while not loading or not running, nothing happens.
            mGrayAnimatorSet.end();
            mIsLoading = false;
        }
    }

    /**
     * @param maximum the total progress space
     */
    public void setMaximum(int maximum) {
        // The layout is not recomputed here; it picks up the new total on the next
        // updateRectLayout.
        mMaximum = maximum;
    }

    /**
     * get the mMaximum
     */
    public int getMaximum() {
        return mMaximum;
    }

    /**
     * add a listener for ProgressChart
     */
    public void setOnClickProgressChartListener(OnClickProgressChartListener listener) {
        mOnClickListener = listener;
    }

    /**
     * notify parent stop on touch
     */
    private void notifyStopTouch() {
        if (mOnClickListener != null) {
            mOnClickListener.onStopTouchProgress();
        }
    }

    /**
     * Gets bubbles show status.
     *
     * @return True if the bubble show; false otherwise.
     */
    public boolean isBubbleShowing() {
        return mBubblePop.isShowing();
    }

    /**
     * get mIsFirstEnter
     */
    public boolean isFirstEnter() {
        return mIsFirstEnter;
    }

    /**
     * get mBubblePop
     */
    public HnBubblePop getBubblePop() {
        return mBubblePop;
    }

    /**
     * execute drawing operations
     *
     * @param canvas drawing canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // RTL Mode need canvas rotation
        if (isRtl()) {
            // The rotation mirrors the drawn bar, so all rect math below stays left to right.
            setRotationY(ROTATION_Y_DEGREES);
        }

        // Centers the bar vertically. For example, at density 3 a measured height of 84 (28 dp)
        // and mHeight 72 shift it down by 6 px, the 2 dp the selected rect grows into.
        canvas.translate(0, (getHeight() - mHeight) / 2);
        drawBackground(canvas);
        drawGrayRect(canvas);
        drawProgressRects(canvas);
        // Static bars are drawn only when not pressed and no fill animation runs.
        drawStaticRects(canvas, mIsPressed);
        if (mIsPressed) {
            drawRects(canvas, true);
        } else if (mClickAnimatorSet != null) {
            drawRects(canvas, false);
        } else {
            // With no interaction there is nothing more to draw and the bubble is left alone.
            return;
        }
        updateBubbleLocation();
    }

    private void drawBackground(Canvas canvas) {
        mBgRect.set(0, 0, mWidth, mHeight);
        mBgPath.reset();
        mBgPath.addRoundRect(mBgRect, mRadiusBg, Path.Direction.CW);
        // The background fills the whole bar width with the normal color and shows through any
        // free space.
        canvas.drawRoundRect(mBgRect, mBgRadius, mBgRadius, mBgPaint);
        // While pressed the canvas is not clipped, so the grown selected rect can extend past the
        // bar's rounded edge.
        if (!mIsPressed) {
            canvas.clipPath(mBgPath);
        }
    }

    private void drawGrayRect(Canvas canvas) {
        // The gray rect belongs only to the first enter and stays after the fill, at the width
        // left by the disappear progress.
        if (!mIsFirstEnter) {
            return;
        }
        updateGrayWidth();
        mGrayPath.reset();
        float grayRightValue = 0.0f;
        float grayLeftValue = 0.0f;
        // Before layout the gray rect sits at the left edge; afterward it follows the fill edge of
        // the last segment.
        if (mTotalSpace == 0) {
            grayRightValue = mGrayWidth;
            grayLeftValue = 0.0f;
        } else {
            grayLeftValue = mRectPainters.get(mRectCount - 1).getProgressRight();
            if (mGrayDisappearAnimator == null) {
                grayRightValue = grayLeftValue + mGrayWidth;
            } else {
                // Once the disappear animator exists, its progress scales the gray width.
                grayRightValue = grayLeftValue + mGrayWidth * mGrayDisappearProgress;
            }
        }
        mGrayRect.set(grayLeftValue, 0, grayRightValue, mHeight);
        mGrayPath.addRoundRect(mGrayRect, ZERO_RADII, Path.Direction.CW);
        canvas.drawPath(mGrayPath, mGrayPaint);
    }

    /**
     * update the width of gray rect
     * and check whether exceeding the range
     */
    private void updateGrayWidth() {
        // For example, mWidth 1000 gives 50 px, kept because 8 dp at density 3 is only 24 px.
        mGrayWidth = mWidth * MIN_WIDTH_RATIO;
        if (mGrayWidth < roundScaled(DP_8, mDensity)) {
            mGrayWidth = roundScaled(DP_8, mDensity);
        }
    }

    private void drawProgressRects(Canvas canvas) {
        // Runs only while the fill set exists; its end listener nulls it and the static bars take
        // over.
        if (mProgressAnimatorSet == null) {
            return;
        }
        // The rect closest to the Rect 0 has the highest level
        for (int i = mRectCount - 1; i >= 0; i--) {
            mTempPath.reset();
            RectPainter rectPainter = mRectPainters.get(i);
            float rectLeftValue = 0;
            float rectRightValue = rectPainter.getProgressRight();
            if (i > 0) {
                rectLeftValue = mRectPainters.get(i - 1).getProgressRight();
            }
            // The left of each rect is the progress right of the previous rect; the gap is cut from the right
            mTempRect.set(rectLeftValue, 0, rectRightValue - mGapWidth, mHeight);
            mTempPath.addRoundRect(mTempRect, ZERO_RADII, Path.Direction.CW);
            canvas.drawPath(mTempPath, rectPainter.getPaint());
        }
    }

    private void drawStaticRects(Canvas canvas, boolean isSelectedRectDraw) {
        // Static bars are skipped while pressed or during the fill, so bounds recorded during the
        // last unpressed frame stay in use for hit-testing and drawRects.
        if (isSelectedRectDraw || mProgressAnimatorSet != null) {
            return;
        } else {
            for (int i = 0; i < mRectCount; i++) {
                mTempPath.reset();
                RectPainter rectPainter = mRectPainters.get(i);
                if (mIsNeedSetAlpha) {
                    rectPainter.getPaint().setAlpha(MAX_ALPHA);
                }
                float rectRightValue = rectPainter.getRectRight();
                float rectLeftValue = rectRightValue - rectPainter.getRectWidth();
                // Both edges are shifted left by the gap because each stored right edge includes
                // that segment's gap; rect 0 therefore starts at x 0.
                mTempRect.set(rectLeftValue - mGapWidth, 0, rectRightValue - mGapWidth, mHeight);
                mTempPath.addRoundRect(mTempRect, getRadiiForIndex(i, 0), Path.Direction.CW);

                // These bounds are what setActiveIndex tests for the first hit and what drawRects,
                // drawSelectedRect and updateBubbleLocation read.
                rectPainter.setRectF(mTempRect);
                canvas.drawPath(mTempPath, rectPainter.getPaint());
            }
        }

    }

    /**
     * update the position of bubble
     * according to the location of the selected rect
     */
    private void updateBubbleLocation() {
        if (!mIsPressed) {
            return;
        }
        int offSetX;
        getLocationInWindow(mLocation);
        // The anchor uses the recorded static bounds, so it does not follow the push or highlight
        // offsets.
        float totalMove = mSelectedPainter.getRectF().left ;
        offSetX = (int) (mSelectedPainter.getRectWidth() / 2 + totalMove );

        // In RTL the window x and the rect center are mirrored by the measured width, because the
        // drawing is flipped by rotation rather than laid out RTL.
        if (isRtl()) {
            mLocation[0] -= getMeasuredWidth();
            offSetX = getMeasuredWidth() - offSetX;
        }
        mBubblePop.setMessage(mSelectedPainter.getDescription());

        int offsetX = offSetX + mLocation[0];
        // The arrow points down at the top of the selected rect.
        int offsetY = (int) mSelectedPainter.getRectF().top + mLocation[1];

        // RTL support is turned off here because the coordinates were already mirrored above.
        mBubblePop
                .setAnchorLocation(offsetX, offsetY)
                .setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM)
                .setSupportRTL(false);

        // A bubble that is already showing is moved and relabeled; otherwise it is shown.
        if (mBubblePop.isShowing()) {
            mBubblePop.updateBubbleAsDropDown();
        } else {
            mBubblePop.showAsDropDown();
        }
    }

    /**
     * create the animation after user clicked
     */
    private void startClickAnimation() {
        // A cancelled set is kept and restarted; a new set is built only after
        // mEndAnimationsRunnable has nulled the field.
        if (mClickAnimatorSet != null && mClickAnimatorSet.isRunning()) {
            mClickAnimatorSet.cancel();
        }
        if (mClickAnimatorSet == null) {
            mClickSelectedAnimator = mAnimatorManager.createClickSelectedAnimator();
            mClickSelectedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated fraction rather than the animated value drives the selected
                    // rect's growth.
                    mScale = animation.getAnimatedFraction();
                }
            });
            mClickUnselectedAlphaAnimator =
                    mAnimatorManager.createClickUnselectedAlphaAnimator();
            mClickUnselectedAlphaAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mUnselectedAlpha = (int) animation.getAnimatedValue();
                        }
                    });
            mClickUnselectedAnimator = mAnimatorManager.createClickUnselectedAnimator();
            mClickUnselectedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPushProgress = (float) animation.getAnimatedValue();
                    // Only this animator invalidates; the other two play together with it, so
                    // their values are picked up on the same frames.
                    invalidate();
                }
            });
            mClickUnselectedAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // When the push finishes, each rect records which side of the selection it
                    // sits on, so later frames push it the full distance at once.
                    for (int i = 0; i < mRectCount; i++) {
                        mRectPainters.get(i)
                                .setPushedState(
                                        i < mSelectedIndex ? PUSHED_LEFT
                                                : i > mSelectedIndex ? PUSHED_RIGHT : UNPUSHED);
                    }
                }
            });
            mClickAnimatorSet = new AnimatorSet();
            mClickAnimatorSet.playTogether(mClickSelectedAnimator,
                    mClickUnselectedAlphaAnimator, mClickUnselectedAnimator);
        }
        mClickAnimatorSet.start();
    }

    /**
     * create the animation when moving the rectangles
     */
    private void startMovingAnimation() {
        if (mMovingAnimatorSet != null && mMovingAnimatorSet.isRunning()) {
            mMovingAnimatorSet.cancel();
        }
        // The set is built once per press cycle and restarted for each switch;
        // mEndAnimationsRunnable nulls it.
        if (mMovingAnimatorSet == null) {
            mMovingAnimator = mAnimatorManager.createMovingAnimator();
            mMovingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mMoveProgress = (float) animation.getAnimatedValue();
                    // Several fields are updated together so the old and new selection animate as
                    // opposites.
                    mMoveScale = 1 - mMoveProgress;
                    float selectedWidth = roundScaled(SELECTED_GAP_DP, mDensity);
                    mSelectedRadius = selectedWidth * mMoveProgress;
                    invalidate();
                }
            });
            mMoveOnAlphaAnimator = mAnimatorManager.createMoveOnAlphaAnimator();
            mMoveOnAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mSelectedAlpha = (int) animation.getAnimatedValue();
                }
            });
            mMoveAwayAlphaAnimator = mAnimatorManager.createMoveAwayAlphaAnimator();
            mMoveAwayAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mLastSelectedAlpha = (int) animation.getAnimatedValue();
                }
            });

            mMovingAnimatorSet = new AnimatorSet();
            mMovingAnimatorSet.playTogether(mMovingAnimator, mMoveOnAlphaAnimator,
                    mMoveAwayAlphaAnimator);
        }
        mMovingAnimatorSet.start();
    }

    /**
     * Measures the view dimensions based on MeasureSpec.
     * If width is EXACTLY, updates mWidth. If height is EXACTLY, updates mHeight and mMaxHeight.
     *
     * @param widthMeasureSpec width constraint from parent
     * @param heightMeasureSpec height constraint from parent
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // super measures children first; the chart then overrides its own size with mWidth and
        // mMaxHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
            // For example, an exact 72 px height at density 3 gives mHeight 72 and mMaxHeight 84.
            mMaxHeight =
                    MeasureSpec.getSize(heightMeasureSpec) + roundScaled(DP_4, mDensity);
        }
        // Without an exact width, mWidth keeps its screen-derived value; without an exact height,
        // the 24 dp and 28 dp defaults stay.
        setMeasuredDimension(mWidth, mMaxHeight);
        mWidth = getMeasuredWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mGrayAnimatorSet != null && mGrayAnimatorSet.isRunning()) {
            // The endless loading loop is paused while detached and resumed on attach, so it picks
            // up where it stopped.
            mGrayAnimatorSet.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mGrayAnimatorSet != null && mGrayAnimatorSet.isPaused()) {
            mGrayAnimatorSet.resume();
        }
    }

    /**
     * Updates the layout when the view size changes.
     *
     * @param w          new width
     * @param h          new height
     * @param oldWidth   previous width
     * @param oldHeight  previous height
     */
    @Override
    public void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        if (w != oldWidth || h != oldHeight) {
            // Segment widths and right edges are rebuilt for the new width; running animations are
            // not restarted.
            updateRectLayout();
        }
    }

    /**
     * Handles touch events for click, move, and cancel interactions.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled chart does not consume touches, so they pass to the parents.
            return false;
        }
        if (event == null) {
            HnLogger.warning(TAG, "onTouchEvent: motionEvent is null");
        } else {
            // Touches are refused while the entrance fill runs, since the segment bounds are not
            // yet recorded.
            if (mProgressAnimatorSet != null && mProgressAnimatorSet.isRunning()) {
                HnLogger.warning(TAG, "onTouchEvent: Enter animation is running");
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onTouchMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release keeps the selection and bubble for two seconds before clearing
                        // them.
                        scheduleHide();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        onTouchCancel();
                        break;
                    default:
                        break;
                }
                // Every event is consumed once accepted, so the chart keeps receiving the rest of
                // the gesture.
                return true;
            }
        }
        return false;
    }

    /**
     * Handle cancel events by scheduling hiding of UI elements.
     */
    private void onTouchCancel() {
        scheduleHide();
    }

    /**
     * Schedule to hide UI elements after a delay.
     */
    private void scheduleHide() {
        // Removing first means only the latest release counts, restarting the two-second wait.
        removeCallbacks(mEndAnimationsRunnable);
        postDelayed(mEndAnimationsRunnable, AUTO_HIDE_DELAY_MS);
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * The callback interface OnClickProgressChartListener when a touch is triggered.
     */
    public interface OnClickProgressChartListener {
        /**
         * Called when the touch is triggered.
         */
        void onTouchDownProgress();

        /**
         * Called when the touch is stopped.
         */
        void onStopTouchProgress();

        /**
         * Called when the touch is moving.
         */
        void onTouchMoveProgress();
    }
}
