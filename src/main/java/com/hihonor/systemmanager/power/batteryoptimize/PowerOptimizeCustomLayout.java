/*
 * Sizes a RelativeLayout's height from the screen rather than from its content, and keeps the
 * width the parent offers. The constructor sets the ratio and margin once. Small screens always
 * get 4/5, while other screens read the ratio and margin from styled attributes, with defaults of
 * 1 and 0 px. On each pass, onMeasure picks one of three height rules: small-screen landscape
 * keeps the parent's height, small-screen portrait scales the shorter screen side by the ratio and
 * subtracts the margin, and other screens take a fraction of the longer side less the bar heights.
 * An UNSPECIFIED height mode becomes EXACTLY before a computed height is applied.
 */
package com.hihonor.systemmanager.power.batteryoptimize;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.systemmanager.R;

import app.callback.EnvironmentUtil;

import app.res.PackageHelper;

import app.feature2.ScreenUtilsKt;

import hi.SystemUtilsKt;

public final class PowerOptimizeCustomLayout extends RelativeLayout {
    /**
     * Kept so onMeasure can ask for the real screen height and the display metrics of this
     * context.
     */
    public final Context context;
    /**
     * Only the small-screen portrait height uses the ratio fields and margin; the other measure
     * paths ignore them.
     */
    public int ratioDenominator;
    public int ratioNumerator;
    public int margin;
    public int paddingStart;

    public PowerOptimizeCustomLayout(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public PowerOptimizeCustomLayout(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        this.context = mContext;
        this.ratioDenominator = 1;
        this.ratioNumerator = 1;
        // Indices 1, 2 and 3 read below are positions in PackageHelper.HeightWeightAttrs, so
        // reordering that array changes which attribute each field gets.
        TypedArray styledAttributes = mContext.obtainStyledAttributes(
                attrs, PackageHelper.HeightWeightAttrs);
        try {
            // On small screens the XML ratio is not read, so every such layout shares the 4/5
            // fraction.
            if (ScreenUtilsKt.isSmallScreen()) {
                this.ratioDenominator = 5;
                this.ratioNumerator = 4;
            } else {
                this.ratioDenominator = styledAttributes.getInteger(3, 1);
                this.ratioNumerator = styledAttributes.getInteger(2, 1);
            }
            this.margin = styledAttributes.getDimensionPixelSize(1, 0);
        } finally {
            styledAttributes.recycle();
        }
        // The super constructor has already applied any XML padding. These left and right values
        // are read afterwards and passed to applySafeInsetPadding as the base padding.
        this.paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        SystemUtilsKt.applySafeInsetPadding(this, this.paddingStart, paddingEnd);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        if (ScreenUtilsKt.isSmallScreen()) {
            if (ScreenUtilsKt.isOrientationLandscape()) {
                // Landscape on a small screen rebuilds the parent's height spec with the same size
                // and mode, so the parent's constraint decides the height.
                heightSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(
                        heightMeasureSpec), View.MeasureSpec.getMode(heightMeasureSpec));
            } else {
                DisplayMetrics mDisplayMetrics = EnvironmentUtil.getDisplayMetrics();
                // For example, a 1080 x 2340 display with 4/5 and a 24 px margin gives 1080 * 4 =
                // 4320, then / 5 = 864, then minus 24 = 840 px. Multiplying before the integer
                // division keeps precision.
                int realHeight = ((Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels) * this.ratioNumerator) / this.ratioDenominator) - this.margin;
                int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
                // UNSPECIFIED is switched to EXACTLY so the parent cannot ignore the computed
                // height.
                if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    heightMode = View.MeasureSpec.EXACTLY;
                }

                heightSpec = View
                        .MeasureSpec.makeMeasureSpec(realHeight, View.MeasureSpec.getMode(heightMode));
            }
            // The width spec is rebuilt from its own size and mode, so it passes through
            // unchanged.
            super.onMeasure(
                    View
                            .MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.getMode(widthMeasureSpec)),
                    heightSpec);
        } else {
            int heightSize = EnvironmentUtil.getRealScreenHeight(this.context);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int ratio = 0;
            // The longer of the real screen height and the display width becomes the base length
            // for the fraction below.
            if (screenWidth > heightSize) {
                ratio = screenWidth;
            } else {
                ratio = heightSize;
            }
            double ratioVal = 0.0;
            boolean isLandscape = ScreenUtilsKt.isOrientationLandscape();
            if (isLandscape) {
                ratioVal = 0.3D;
            } else {
                ratioVal = 0.3562D;
            }
            // E.g. 2400 - 100 status bar - 168 action bar = 2132, then * 0.3562 = 759.4, truncated
            // to 759 px (639 px in landscape).
            int dimensionPixelSize = (int) (((ratio
                    - ScreenUtilsKt.getAppDimensionPixelSize(R.dimen.statusbar_height))
                    - ScreenUtilsKt.getAppDimensionPixelSize(R.dimen.actionbar_height)) * ratioVal);
            // A parent mode other than UNSPECIFIED is kept as is, so under AT_MOST the computed
            // height acts as a limit rather than a fixed size.
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                heightMode = View.MeasureSpec.EXACTLY;
            }
            super.onMeasure(
                    View
                            .MeasureSpec.makeMeasureSpec(
                            widthSize, View.MeasureSpec.getMode(widthMeasureSpec)),
                    View
                            .MeasureSpec.makeMeasureSpec(dimensionPixelSize, View.MeasureSpec.getMode(heightMode)));
        }
    }
}
