/*
 * Reads chart sizes in pixels from a styled attribute array once, at construction, and gives the
 * sum of the vertical paddings. With a null array every field stays zero, so the total padding is
 * 0.
 */
package app.cyvemex.ui;

import android.content.res.TypedArray;

import app.log.HwLog2;

import com.hihonor.systemmanager.R;

public final class ChartDimens {
    public int bottomPadding;
    public int chartHeight;
    public int chartWidth;
    public float dashGap;
    public int lineWidth;
    public int middlePadding;
    public int topPadding;

    public ChartDimens(TypedArray typedArray) {
        if (typedArray == null) {
            HwLog2.infoLog("LineCharParam", "constructor init but typed array is null!");
            return;
        }
        // Each read takes an attribute index and a pixel fallback used when that attribute is
        // absent; for example, the width is 120 if index 4 is unset.
        this.chartWidth = typedArray.getDimensionPixelSize(4, 120);
        this.chartHeight = typedArray.getDimensionPixelSize(1, 32);
        this.lineWidth = typedArray.getDimensionPixelSize(0, 3);
        this.topPadding = typedArray.getDimensionPixelSize(5, 14);
        this.bottomPadding = typedArray.getDimensionPixelSize(6, 33);
        this.dashGap = typedArray.getDimensionPixelSize(3, 3);
        // The fallback for the middle padding comes from a dimension resource rather than a
        // literal.
        this.middlePadding = typedArray.getDimensionPixelSize(2,
                typedArray.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle));
    }

    /**
     * Example: top 14, bottom 33 and middle 8 return 55.
     */
    public final int getTotalPadding() {
        return this.topPadding + this.bottomPadding + this.middlePadding;
    }
}
