/*
 * Draws a horizontal usage bar inside a rounded clip: a background fill, then an accent segment
 * for mSystemProgress, then a short separator segment, then the rest of the width in the theme's
 * normal control color. Segment positions are kept in units of mMax and scaled to the view width
 * on each draw. The constructor resolves the colors, corner radii and mMax once. onDraw reads
 * those fields on every pass and, in right-to-left layouts, mirrors the canvas so the segments
 * grow from the right edge.
 */
package com.hihonor.systemmanager.appfeature.cynolin.view;

import app.callback.EnvironmentUtil;
import app.helper.FragmentUtils;
import app.layoutdir.LocaleUtils;
import app.log.HwLog2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;

public class StorageProgressBar extends View {

    private static final String TAG = "StorageProgressBar";

    public Context mContext;

    public Paint mPaint = new Paint();

    public int mMax;

    public float mRectWidth;

    public int mCircleColor;

    public int mNormalColor;

    /**
     * Length of the accent segment in units of mMax; zero or less draws no accent segment.
     */
    public int mSystemProgress;

    public int mSelectedIndex = -1;

    public int mAccentColor;

    public int mSeparatorColor;

    /**
     * corner radii of the clip path
     */
    public float[] corners = new float[]{6,6,6,6,6,6,6,6};

    public StorageProgressBar(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorageProgressBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Attribute indexes 9 and 10 are read below; the finally block recycles the array on every
        // path, including the caught exception.
        TypedArray array = context.obtainStyledAttributes(attrs, FragmentUtils.OverAllProgress);
        try {
            TypedValue cricleColor = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.colorControlNormal, cricleColor, true);
            mCircleColor = getResources().getColor(R.color.transparent);
            // getColor is given the resolved resource id, so if a lookup throws NotFoundException
            // the later assignments in this block are skipped and those fields keep their
            // defaults.
            mNormalColor = getResources().getColor(cricleColor.resourceId);

            TypedValue systemColor = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.colorAccent, systemColor, true);
            mAccentColor = getResources().getColor(systemColor.resourceId);

            mSeparatorColor = mContext.getResources().getColor(R.color.transparent);

            // The value 6 is both the default and the marker for "unchanged": for 6 the radii stay
            // at the array initializer's 6, while for 8 every one of the eight radii (four x/y
            // pairs) becomes half of EnvironmentUtil.dpToPx(8).
            mRectWidth = array.getDimension(9, 6);
            mMax = array.getInteger(10, 100);
            if (mRectWidth != 6) {
                mRectWidth = 0.5f * EnvironmentUtil.dpToPx(mRectWidth);
                for (int i = 0; i < corners.length; i++) {
                    corners[i] = mRectWidth;
                }
            }
        } catch (Resources.NotFoundException e) {
            HwLog2.errorLog(TAG, "StorageProgressBar occur NotFoundException");
        } finally {
            array.recycle();
        }
    }

    public int getCricleColor() {
        return mCircleColor;
    }

    public int getMax() {
        return mMax;
    }

    public float getRectWidth() {
        return mRectWidth;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Separator width, in units of mMax.
        float separtorEnd = 5;
        if (LocaleUtils.isRtlLayout()) {
            // Moves the origin to the right edge inside the padding and flips the x axis, so the
            // drawing code below runs unchanged for both directions.
            canvas.translate(getWidth() - getPaddingRight(), getPaddingTop());
            canvas.scale(-1, 1);
        } else {
            canvas.translate(getPaddingLeft(), getPaddingTop());
        }
        int hight = getHeight();
        mPaint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, getWidth(), hight);
        Path path = new Path();
        path.addRoundRect(rectF, corners, Path.Direction.CW);
        // The clip gives the square-cornered rectangles drawn below the rounded outline from
        // corners.
        canvas.clipPath(path);
        mPaint.setColor(mCircleColor);
        canvas.drawRoundRect(rectF, 0, 0, mPaint);

        // progress positions are in units of mMax, converted to pixels when drawn
        int progressStart = 0;
        if (mSystemProgress > 0) {
            mPaint.setColor(mAccentColor);
            int progressEnd = progressStart + mSystemProgress;
            RectF rect = new RectF((float) (getWidth() * progressStart) / mMax, 0,
                    (float) (getWidth() * progressEnd) / mMax + 1, hight);
            canvas.drawRoundRect(rect, 0, 0, mPaint);
            progressStart = progressEnd;
        } else {
            HwLog2.infoLog(TAG, "not draw mSystemColor");
        }
        // The bounds are absolute units and do not scale with mMax. With width 200, mMax 100 and
        // progress 30, the accent spans 0 to 61 px, the separator spans 60 to 71 px, and
        // progressStart becomes 35.
        if (progressStart >= 10 && progressStart <= 990) {
            mPaint.setColor(mSeparatorColor);
            separtorEnd = progressStart + separtorEnd;
            canvas.drawRoundRect(new RectF((float) (getWidth() * progressStart) / mMax, 0,
                    getWidth() * separtorEnd / mMax + 1, hight), 0, 0, mPaint);
            // Truncates the float end back to whole units before it is used as the start of the
            // normal segment.
            progressStart = (int) separtorEnd;
        } else {
            HwLog2.infoLog(TAG, "isShowSeparationProgressBar is false,not draw white");
        }

        mPaint.setColor(mNormalColor);
        // With the numbers above, the normal segment spans 71 to 200 px.
        canvas.drawRoundRect(new RectF((float) (getWidth() * progressStart) / mMax + 1, 0,
                getWidth(), hight), 0, 0, mPaint);
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        // A null event is logged and not passed to super.
        if (null == event) {
            HwLog2.errorLog(TAG, "the onInitializeAccessibilityEvent is null");
        } else {
            super.onInitializeAccessibilityEvent(event);
            event.setClassName(StorageProgressBar.class.getName());
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        if (null == info) {
            HwLog2.errorLog(TAG, "the onInitializeAccessibilityEvent is null");
        } else {
            super.onInitializeAccessibilityNodeInfo(info);
            info.setClassName(StorageProgressBar.class.getName());
        }
    }

    public void setCricleColor(int cricleColor) {
        this.mCircleColor = cricleColor;
    }

    public void setMax(int max) {
        // Zero is rejected as well as negatives, because onDraw divides by mMax.
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.mMax = max;
    }

    public void setRectWidth(float rectWidth) {
        this.mRectWidth = rectWidth;
    }
}
