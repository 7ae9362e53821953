/*
 * Text view that sizes its compound drawables from styled attributes instead of at their intrinsic
 * size. The constructor reads a width and a height for each side plus a centered flag.
 * onSizeChanged records the view width, computes bounds for each present drawable through
 * setDrawableBounds, and reapplies them with setCompoundDrawables. When centered is false, the
 * left and right drawables are moved up to the first text line and the top drawable is moved
 * toward the start edge.
 */
package com.hihonor.systemmanager.power.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.HwLog2;
import app.res.PackageHelper;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DrawableLeftTextView extends HwTextView {
    public int leftDrawableWidth;
    public int leftDrawableHeight;
    public int topDrawableWidth;
    public int topDrawableHeight;
    public int rightDrawableWidth;
    public int rightDrawableHeight;
    public int bottomDrawableWidth;
    public int bottomDrawableHeight;
    public int viewWidth;
    /**
     * Defaults to true and is overwritten from attribute index 8 in the constructor.
     */
    public boolean centered = true;
    
    public DrawableLeftTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    
    /**
     * The two-argument constructor calls this one with defStyle 0.
     */
    public DrawableLeftTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The indices below follow the order of PackageHelper.DrawableSizeAttrs. Reordering that
        // array changes which side gets each size.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                PackageHelper.DrawableSizeAttrs
        );
        try {
            // An absent attribute yields 0, which setDrawableBounds later replaces with the
            // drawable's intrinsic size.
            this.leftDrawableWidth = typedArray.getDimensionPixelSize(
                    3,
                    0
            );
            this.topDrawableWidth = typedArray.getDimensionPixelSize(
                    7,
                    0
            );
            this.rightDrawableWidth = typedArray.getDimensionPixelSize(
                    5,
                    0
            );
            this.bottomDrawableWidth = typedArray.getDimensionPixelSize(
                    1,
                    0
            );
            this.leftDrawableHeight = typedArray.getDimensionPixelSize(
                    2,
                    0
            );
            this.topDrawableHeight = typedArray.getDimensionPixelSize(
                    6,
                    0
            );
            this.rightDrawableHeight = typedArray.getDimensionPixelSize(
                    4,
                    0
            );
            this.bottomDrawableHeight = typedArray.getDimensionPixelSize(
                    0,
                    0
            );
            this.centered = typedArray.getBoolean(
                    8,
                    true
            );
        } finally {
            // Recycling in finally releases the TypedArray even if one of the reads throws.
            typedArray.recycle();
        }
        
    }
    
    /**
     * Position is 0 left, 1 top, 2 right, 3 bottom, matching the order used in onSizeChanged. The
     * bounds are the rectangle (left, top, left + width, top + height), where a width or height of
     * 0 falls back to the intrinsic size.
     */
    public final void setDrawableBounds(Drawable drawable, int position, int width, int height) {
        if (width == 0) {
            width = drawable.getIntrinsicWidth();
        }
        
        if (height == 0) {
            height = drawable.getIntrinsicHeight();
        }
        
        int left = 0;
        int top = 0;
        int right;
        int bottom;
        switch (position) {
            case 0:
                if (this.centered) {
                    top = 0;
                } else {
                    // Lifts the drawable from the vertical middle to the first line, e.g. 3 lines
                    // of height 40 give top = -120/2 + 20 = -40.
                    top = -this.getLineCount() * this.getLineHeight() / 2 + this.getLineHeight() / 2;
                }
                
                right = left + width;
                bottom = top + height;
                drawable.setBounds(left, top, right, bottom);
                return;
            case 1:
                if (this.centered) {
                    left = 0;
                } else {
                    // Moves the top drawable from the middle toward the start edge, e.g. viewWidth
                    // 300 and width 40 give left = -150 + 20 = -130.
                    left = -viewWidth / 2 + width / 2;
                }
                
                right = left + width;
                bottom = top + height;
                drawable.setBounds(left, top, right, bottom);
                return;
            case 2:
                if (this.centered) {
                    top = 0;
                } else {
                    top = -this.getLineCount() * this.getLineHeight() / 2 + this.getLineHeight() / 2;
                }
                
                right = left + width;
                bottom = top + height;
                drawable.setBounds(left, top, right, bottom);
                return;
            // The bottom drawable keeps the default offset of 0.
            case 3:
                right = left + width;
                bottom = top + height;
                drawable.setBounds(left, top, right, bottom);
                return;
            default:
                // Any other position collapses the bounds to (0, 0, 0, 0).
                right = 0;
                bottom = 0;
                drawable.setBounds(left, top, right, bottom);
        }
    }
    
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored before the bounds are computed so that case 1 uses the new width.
        this.viewWidth = w;
        Drawable[] drawables = this.getCompoundDrawables();
        // Guards the fixed indexes 0–3 used below; with fewer entries the sizes are left
        // untouched.
        if (drawables.length < 4) {
            HwLog2.infoLog("DrawableLeftTextView", "drawables.size < 4");
            return;
        }
        
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];
        Drawable current;
        if (drawableLeft != null) {
            current = drawableLeft;
            this.setDrawableBounds(current, 0, this.leftDrawableWidth, this.leftDrawableHeight);
        }
        
        if (drawableTop != null) {
            current = drawableTop;
            this.setDrawableBounds(current, 1, this.topDrawableWidth, this.topDrawableHeight);
        }
        
        if (drawableRight != null) {
            current = drawableRight;
            this.setDrawableBounds(current, 2, this.rightDrawableWidth, this.rightDrawableHeight);
        }
        
        if (drawableBottom != null) {
            current = drawableBottom;
            this.setDrawableBounds(current, 3, this.bottomDrawableWidth, this.bottomDrawableHeight);
        }
        
        // setCompoundDrawables keeps the bounds each drawable already has, so the sizes and
        // offsets set above take effect.
        this.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }
}
