package com.hihonor.library.widget;

import app.check.ProfileUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.context.CommonUtils;

import com.hihonor.systemmanager.R;

import app.res.PackageHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Draws one line of text with a single Paint. With useSuperCharge the vertical position comes from
 * the tight glyph bounds and 14px padding; otherwise it comes from the font ascent.
 */
public final class SimpleTextView extends View {
    public float ascent;
    public Rect textBounds = new Rect();

    public String text = "";

    public Paint textPaint;
    public int textSize;
    public boolean useSuperCharge;

    public SimpleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // The default is 20px, and the paint size below must match this field, because setTextSize
        // skips all work when the value is unchanged.
        this.textSize = 20;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(20.0f);
        paint.setColor(getResources().getColor(R.color.hwsystemmanager_white_color, null));
        this.textPaint = paint;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, PackageHelper.TextViewAttrs);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr\u2026styleable.SimpleTextView)");
        try {
            String string = obtainStyledAttributes.getString(2);
            if (string != null) {
                // useSuperCharge is still false here, so this measureTextBounds call leaves
                // textBounds untouched; the block after the attributes are read measures again.
                setText(string);
                measureTextBounds();
                requestLayout();
                invalidate();
            }
            setTextColor(obtainStyledAttributes.getColor(1, getResources().getColor(R.color.magic_color_text_primary, null)));
            Integer valueOf = Integer.valueOf(obtainStyledAttributes.getDimensionPixelOffset(0, 0));
            // The attribute falls back to 0 when absent, so only a positive size replaces the 20px
            // default.
            if (!(valueOf.intValue() > 0)) {
                valueOf = null;
            }
            if (valueOf != null) {
                setTextSize(valueOf.intValue());
            }
            this.useSuperCharge = obtainStyledAttributes.getBoolean(5, true);
            Typeface skinTypeface = CommonUtils.getSkinTypeface(context, obtainStyledAttributes.getString(3));
            if (skinTypeface != null) {
                Paint paint2 = this.textPaint;
                if (paint2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                    paint2 = null;
                }
                paint2.setTypeface(skinTypeface);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            obtainStyledAttributes.recycle();
        }
        // This must run after the flag is read, because measureTextBounds ignores the earlier
        // calls from setText and setTextSize made while the flag was still false.
        if (this.useSuperCharge) {
            setPaddingRelative(getPaddingStart(), 14, getPaddingEnd(), 14);
            measureTextBounds();
        }
    }

    private final int getTextColor() {
        Paint paint = this.textPaint;
        if (paint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint = null;
        }
        return paint.getColor();
    }

    private final void setTextColor(int i) {
        Paint paint = this.textPaint;
        if (paint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint = null;
        }
        paint.setColor(i);
        invalidate();
    }

    private final void setTextSize(int i) {
        if (this.textSize == i) {
            return;
        }
        this.textSize = i;
        Paint paint = this.textPaint;
        if (paint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint = null;
        }
        paint.setTextSize(i);
        measureTextBounds();
        requestLayout();
    }

    /**
     * Only the superCharge layout uses textBounds; in the other mode the rect keeps whatever was
     * last stored. Empty text gives an empty rect, so onDraw's height term becomes 0.
     */
    public final void measureTextBounds() {
        if (this.useSuperCharge) {
            Rect rect = this.textBounds;
            if (this.text.length() > 0) {
                Paint paint = this.textPaint;
                if (paint == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                    paint = null;
                }
                String str = this.text;
                paint.getTextBounds(str, 0, str.length(), this.textBounds);
            } else {
                rect.setEmpty();
            }
        }
    }

    public final String getText() {
        return this.text;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        float f;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float f2 = 0.0f;
        // In superCharge mode text starts at x = 0, ignoring start padding.
        if (!this.useSuperCharge) {
            f2 = getPaddingStart();
        }
        if (this.useSuperCharge) {
            // Example: bounds height 30, top padding 14 and a dimension of 4 put the baseline at y
            // = 40.
            f = this.textBounds.height() + getPaddingTop() - ((int) getResources().getDimension(R.dimen.padding_bottom_super_charge_text));
        } else {
            // ascent is negative, so the baseline sits one ascent below the top padding; padding 0
            // and ascent -18.5 give y = 18.5. The value is cached in onMeasure, so a draw before
            // the first measure uses 0.
            f = getPaddingTop() + (-this.ascent);
        }
        String str = this.text;
        Paint paint = this.textPaint;
        if (paint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint = null;
        }
        canvas.drawText(str, f2, f, paint);
    }

    // Without an exact spec the view wraps its text plus padding; AT_MOST caps that at the given size.
    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        int mode = View.MeasureSpec.getMode(i);
        int size3 = View.MeasureSpec.getSize(i);
        // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE below is AT_MOST.
        if (mode != 1073741824) {
            Paint paint = this.textPaint;
            if (paint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                paint = null;
            }
            int wantedWidth = getPaddingEnd() + getPaddingStart() + ((int) paint.measureText(this.text));
            Integer valueOf = Integer.valueOf(wantedWidth);
            valueOf.intValue();
            if (mode == Integer.MIN_VALUE) {
                valueOf = null;
            }
            if (valueOf != null) {
                size3 = valueOf.intValue();
            } else {
                size3 = Math.min(wantedWidth, size3);
            }
        }
        int mode2 = View.MeasureSpec.getMode(i2);
        int size4 = View.MeasureSpec.getSize(i2);
        Paint paint2 = this.textPaint;
        if (paint2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint2 = null;
        }
        float ascent = paint2.ascent();
        // Cached for the baseline onDraw uses outside superCharge mode.
        this.ascent = ascent;
        if (mode2 != 1073741824) {
            Paint paint3 = this.textPaint;
            if (paint3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                paint3 = null;
            }
            // Example: ascent -18.6 and descent 4.9 give 23 after truncation; with 14px top and
            // bottom padding the wanted height is 51.
            int wantedHeight = getPaddingBottom() + getPaddingTop() + ((int) (paint3.descent() + (-ascent)));
            Integer valueOf2 = Integer.valueOf(wantedHeight);
            getResources().getDimension(R.dimen.padding_bottom_super_charge_text);
            valueOf2.intValue();
            if (mode2 == Integer.MIN_VALUE) {
                valueOf2 = null;
            }
            if (valueOf2 != null) {
                size4 = valueOf2.intValue();
            } else {
                size4 = Math.min(wantedHeight, size4);
            }
        }
        setMeasuredDimension(size3, size4);
    }

    public final void setText(String str) {
        Intrinsics.checkNotNullParameter(str, "newText");
        // Identical text returns early without re-measuring or requesting layout.
        if (Intrinsics.areEqual(this.text, str)) {
            return;
        }
        this.text = str;
        // Bounds are refreshed before requestLayout so the next measure and draw see the new text.
        measureTextBounds();
        requestLayout();
    }
}
