/*
 * Title view for a dialog whose alignment follows the wrapped length of its text: a single line is
 * centered, and several lines are start-aligned.
 */
package com.hihonor.systemmanager.cyvemex.netapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Objects;

public final class NetControlDialogTitle extends HwTextView {

    public NetControlDialogTitle(Context context, AttributeSet attributeSet) {
        // A null context throws NullPointerException here rather than inside the base class.
        super(Objects.requireNonNull(context), attributeSet);
    }

    public NetControlDialogTitle(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(Objects.requireNonNull(context), attributeSet, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Gravity is set after super.onMeasure because the line count is only known once the text
        // has been laid out for the width.
        setGravity(getLineCount() > 1 ? Gravity.START : Gravity.CENTER);
    }
}
