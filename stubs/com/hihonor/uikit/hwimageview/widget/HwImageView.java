/*
 * Stand-in for com.hihonor.uikit.hwimageview.widget.HwImageView (the vendor uikit's image view): a plain AppCompatImageView.
 */
package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwImageView extends androidx.appcompat.widget.AppCompatImageView {
    public HwImageView(Context context) {
        super(context);
    }

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
