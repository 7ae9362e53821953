/*
 * Phone-specific subclass of the shared sub tab widget. Its constructors only forward to the
 * parent, and it overrides the key event detector factory so the parent gets the phone detector
 * from this package.
 */
package com.hihonor.uikit.phone.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector;

/**
 * Phone variant of the sub tab widget that supplies the phone key event detector.
 */
public class HwSubTabWidget extends com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget {
    public HwSubTabWidget(@NonNull Context context) {
        super(context);
    }

    public HwSubTabWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabWidget(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public HwKeyEventDetector createKeyEventDetector() {
        // Each call builds a new detector bound to this view's context.
        return new HwKeyEventDetector(getContext());
    }
}
