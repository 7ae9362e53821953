/*
 * Shows the image at about half opacity (alpha 127) while pressed and fully opaque (255)
 * otherwise.
 */
package com.hihonor.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Objects;

/**
 * Image view that dims its drawable while pressed.
 */
public final class CommonClickImage extends HwImageView {
    public CommonClickImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonClickImage(Context context, AttributeSet attrs, int defStyle) {
        super(Objects.requireNonNull(context), attrs, defStyle);
    }

    @Override
    public final void dispatchSetPressed(boolean pressed) {
        // Alpha is set on the drawable present at this moment; with no drawable the press changes
        // nothing.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int alpha = pressed ? 127 : 255;
            drawable.setAlpha(alpha);
        }
    }
}
