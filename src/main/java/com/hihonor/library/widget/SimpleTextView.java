/*
 * Draws a single line of text with one Paint inside a custom View. The constructor reads styled
 * attributes for text, colour, size, font name and a flag stored in useSuperCharge, which defaults
 * to true. That flag picks between two layouts. When it is true, top and bottom padding are fixed
 * at 14 px, text starts at x = 0, and the baseline comes from the measured text bounds. When it is
 * false, text starts at the start padding and the baseline uses the ascent that onMeasure caches,
 * so a measure pass must come before drawing. setText and setTextSize re-measure and request a new
 * layout.
 */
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

public final class SimpleTextView extends View {
    /**
     * Cached from paint.ascent() on each onMeasure pass; the value is negative, and onDraw negates
     * it.
     */
    public float ascent;
    /**
     * Only updated while useSuperCharge is true; otherwise it keeps its last value.
     */
    public Rect textBounds = new Rect();

    /**
     * Starts empty rather than null, and setText rejects null, so measuring and drawing can always
     * read its length.
     */
    public String text = "";

    public Paint textPaint;
    public int textSize;
    public boolean useSuperCharge;

    public SimpleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // Kept equal to the paint's size of 20, so a later setTextSize(20) returns early.
        this.textSize = 20;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(20.0f);
        paint.setColor(getResources().getColor(R.color.hwsystemmanager_white_color, null));
        this.textPaint = paint;
        // Indexes read below: 0 is size, 1 is colour, 2 is text, 3 is font name and 5 is the flag.
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, PackageHelper.TextViewAttrs);
        Intrinsics.checkNotNullExpressionValue(styledAttributes, "context.obtainStyledAttr\u2026styleable.SimpleTextView)");
        try {
            String initialText = styledAttributes.getString(2);
            if (initialText != null) {
                setText(initialText);
                measureTextBounds();
                requestLayout();
                invalidate();
            }
            setTextColor(styledAttributes.getColor(1, getResources().getColor(R.color.magic_color_text_primary, null)));
            // getDimensionPixelOffset gives 0 when the attribute is absent, and any value that is
            // not positive is dropped, so for example 0 leaves the size at 20.
            Integer attrTextSize = Integer.valueOf(styledAttributes.getDimensionPixelOffset(0, 0));
            if (!(attrTextSize.intValue() > 0)) {
                attrTextSize = null;
            }
            if (attrTextSize != null) {
                setTextSize(attrTextSize.intValue());
            }
            this.useSuperCharge = styledAttributes.getBoolean(5, true);
            // The font name at index 3 may be null; the typeface is only applied when CommonUtils
            // returns one.
            Typeface skinTypeface = CommonUtils.getSkinTypeface(context, styledAttributes.getString(3));
            if (skinTypeface != null) {
                Paint typefacePaint = this.textPaint;
                if (typefacePaint == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                    typefacePaint = null;
                }
                typefacePaint.setTypeface(skinTypeface);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            styledAttributes.recycle();
        }
        // Calls to measureTextBounds made earlier in the constructor ran before useSuperCharge was
        // read, and it was still false then, so bounds are only really measured here.
        if (this.useSuperCharge) {
            // Replaces top and bottom padding with 14 px and keeps start and end padding.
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

    private final void setTextColor(int color) {
        Paint paint = this.textPaint;
        if (paint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint = null;
        }
        paint.setColor(color);
        invalidate();
    }

    private final void setTextSize(int size) {
        // An unchanged size returns early without re-measuring or relayout.
        if (this.textSize == size) {
            return;
        }
        this.textSize = size;
        Paint paint = this.textPaint;
        if (paint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint = null;
        }
        paint.setTextSize(size);
        measureTextBounds();
        // The size changes both the measured width and the height, so a new layout is needed.
        requestLayout();
    }

    /**
     * Does nothing while useSuperCharge is false; empty text gives empty bounds of height 0.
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
                paint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
            } else {
                rect.setEmpty();
            }
        }
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float baselineY;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float startX = 0.0f;
        // In super charge mode the start padding is ignored and text starts at x = 0.
        if (!this.useSuperCharge) {
            startX = getPaddingStart();
        }
        if (this.useSuperCharge) {
            // Example: bounds height 30, top padding 14 and a dimension of 4.6 cast to 4 give a
            // baseline of 40.
            baselineY = this.textBounds.height() + getPaddingTop() - ((int) getResources().getDimension(R.dimen.padding_bottom_super_charge_text));
        } else {
            // Example: with ascent -18.5 and top padding 0 the baseline is 18.5, so the tallest
            // glyphs touch the padding edge.
            baselineY = getPaddingTop() + (-this.ascent);
        }
        Paint paint = this.textPaint;
        if (paint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint = null;
        }
        canvas.drawText(this.text, startX, baselineY, paint);
    }

    // Without an exact spec the view wraps its text plus padding; AT_MOST caps that at the given size.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != View.MeasureSpec.EXACTLY) {
            Paint paint = this.textPaint;
            if (paint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                paint = null;
            }
            // Example: text that measures 100.7 is truncated to 100, and with start and end
            // padding of 8 each the wanted width is 116.
            int wantedWidth = getPaddingEnd() + getPaddingStart() + ((int) paint.measureText(this.text));
            Integer widthValue = Integer.valueOf(wantedWidth);
            widthValue.intValue();
            // Clearing the value under AT_MOST sends control to the min branch; in UNSPECIFIED
            // mode the wanted width is used as is.
            if (widthMode == View.MeasureSpec.AT_MOST) {
                widthValue = null;
            }
            if (widthValue != null) {
                width = widthValue.intValue();
            } else {
                // Example: an AT_MOST limit of 100 with a wanted width of 116 gives 100.
                width = Math.min(wantedWidth, width);
            }
        }
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        Paint paint = this.textPaint;
        if (paint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textPaint");
            paint = null;
        }
        // Cached even when the height is EXACTLY, since onDraw needs it in non-super-charge mode.
        float ascent = paint.ascent();
        this.ascent = ascent;
        if (heightMode != View.MeasureSpec.EXACTLY) {
            Paint heightPaint = this.textPaint;
            if (heightPaint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                heightPaint = null;
            }
            // Example: ascent -18.5, descent 5 and padding of 14 top and 14 bottom give 28 + 23 =
            // 51.
            int wantedHeight = getPaddingBottom() + getPaddingTop() + ((int) (heightPaint.descent() + (-ascent)));
            Integer heightValue = Integer.valueOf(wantedHeight);
            getResources().getDimension(R.dimen.padding_bottom_super_charge_text);
            heightValue.intValue();
            if (heightMode == View.MeasureSpec.AT_MOST) {
                heightValue = null;
            }
            if (heightValue != null) {
                height = heightValue.intValue();
            } else {
                height = Math.min(wantedHeight, height);
            }
        }
        setMeasuredDimension(width, height);
    }

    public final void setText(String newText) {
        Intrinsics.checkNotNullParameter(newText, "newText");
        // Equal text returns early and skips relayout and redraw.
        if (Intrinsics.areEqual(this.text, newText)) {
            return;
        }
        this.text = newText;
        // The field is assigned first because measureTextBounds reads this.text.
        measureTextBounds();
        requestLayout();
        invalidate();
    }
}
