/*
 * Sizes grid cells as squares whose side is the shared static squareWidth, worked out from screen
 * size, column count and gap dimensions. Both getRemainWidth and getSquareWidth overwrite
 * squareWidth with their own formula. onMeasure forces that side on both axes once squareWidth is
 * positive, and otherwise measures normally.
 */
package com.hihonor.systemmanager.appfeature.cynolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.systemmanager.R;

import app.callback.EnvironmentUtil;
import app.context2.SystemUtils;
import app.feature2.ScreenUtilsKt;

public class SquareFrameLayout extends FrameLayout {
    /**
     * Read once when the class loads; later configuration changes do not update it.
     */
    public static final int GRID_COLUMN_COUNT = SystemUtils.getIntegerSafe(R.integer.photo_grid_column);

    static {
        SystemUtils.getIntegerSafe(R.integer.photo_grid_land_column);
    }

    public static int squareWidth;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example with screen 1080, padding 24 on each side, gap 8 and 4 columns: the gaps total 24,
     * the width left is 1008, squareWidth becomes 252, and the result is 1080 - 1008 - 24 = 48,
     * the pixels left outside the cells and inner gaps.
     */
    public static int getRemainWidth() {
        int screenWidth = EnvironmentUtil.getScreenWidth();
        int paddingLeft = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.recycleview_grid_padding);
        int paddingRight = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.recycleview_grid_padding);
        int widthGaps = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin);
        int columns = GRID_COLUMN_COUNT;
        int middleGaps = widthGaps * (columns - 1);
        int width = screenWidth - paddingLeft - paddingRight - middleGaps;
        squareWidth = width / columns;
        return screenWidth - squareWidth * columns - middleGaps;
    }

    public static int getSquareWidth() {
        int screenWidth;
        // In landscape the screen height is used in place of the width.
        if (ScreenUtilsKt.isOrientationLandscape()) {
            screenWidth = EnvironmentUtil.getScreenHeight();
        } else {
            screenWidth = EnvironmentUtil.getScreenWidth();
        }
        int widthMargins = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin);
        int horizontalPadding = 0;
        screenWidth = screenWidth + horizontalPadding;
        // No padding is taken off here, so with width 1080, gap 8 and 4 columns the spacing is
        // 1056 and the side is 264.
        int spacing = screenWidth + horizontalPadding - widthMargins * (GRID_COLUMN_COUNT - 1);
        squareWidth = spacing / GRID_COLUMN_COUNT;
        return squareWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are EXACTLY the same size, so the cell is square whatever the parent asked
        // for.
        if (squareWidth > 0) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(squareWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(squareWidth, MeasureSpec.EXACTLY)
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
