package chart;

import android.content.res.TypedArray;

/**
 * The sizes of the data use line chart, in pixels, read from the chart view's attributes in this
 * order: bottom padding, dot radius, grid line spacing, line width, horizontal padding, label
 * text size. Unset attributes keep the defaults below.
 */
public final class ChartDimens {
    private final int bottomPadding;
    public final int dotRadius;
    public final int lineSpacing;
    public final int lineWidth;
    public final int paddingHorizontal;
    public final int textSize;

    public ChartDimens(TypedArray typedArray) {
        if (typedArray == null) {
            bottomPadding = 60;
            dotRadius = 8;
            lineSpacing = 60;
            lineWidth = 4;
            paddingHorizontal = 40;
            textSize = 30;
            return;
        }
        bottomPadding = typedArray.getDimensionPixelSize(0, 60);
        dotRadius = typedArray.getDimensionPixelSize(1, 8);
        lineSpacing = typedArray.getDimensionPixelSize(2, 60);
        lineWidth = typedArray.getDimensionPixelSize(3, 4);
        paddingHorizontal = typedArray.getDimensionPixelSize(4, 40);
        textSize = typedArray.getDimensionPixelSize(5, 30);
    }

    /**
     * The space under the chart that holds the day labels.
     */
    public final int bottomPadding() {
        return bottomPadding;
    }
}
