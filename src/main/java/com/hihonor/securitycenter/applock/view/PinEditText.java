/*
 * Draws a row of PIN circles in place of the edit text's own text, and animates a circle as each
 * digit is typed, removed or rejected. initAttributes reads sizes and colour, then initPinCircles
 * places one PinCircle per digit and links each circle to the one on its left. onTextChanged
 * compares the new length with lastLength, marks the circles that changed and invalidates. onDraw
 * then starts a circle's ValueAnimator on the first frame it sees an animated state, and the
 * animator's end listener returns the circle to a resting state. Once the text reaches pinLength
 * while a listener is set, input is disabled and a DispatchTask is posted.
 */
package com.hihonor.securitycenter.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import attrs.StyleableAttrs;

import app.authview.AuthViewBase;

import com.hihonor.systemmanager.R;

import app.dispatch2.DispatchTask;

import applock.util.AppLockLogger;

import applock.view.InScreenFingerMaskViewController;

import app.ui.MultiWindowUtils;
import app.ui.ScreenUtils2;

import ui.widget.FilterToggle;
import ui.widget.NoSelectionActionCallback;
import ui.widget.PinEditTextTouchListener;

import java.util.ArrayList;

/**
 * setOnTouchListener and setOnEditorActionListener are overridden, so callers never replace the
 * handlers the view installs on itself.
 */
public class PinEditText extends MagicEditText implements TextView.OnEditorActionListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Gap between the edges of neighbouring circles; it is added to the diameter to get
     * circleSpacing.
     */
    public float circlePadding;

    /**
     * Outer radius of a circle; it is also used as every circle's centre Y, so circles touch the
     * top edge.
     */
    public float circleRadius;

    /**
     * Distance between neighbouring centres: 2 * circleRadius + circlePadding, unless
     * initPinCircles shrinks it to fit the screen.
     */
    public float circleSpacing;

    public float strokeWidth;

    /**
     * Lower bound for the measured height in onMeasure.
     */
    public float viewHeight;

    /**
     * rightOffset and leftOffset are the horizontal shifts used by the three legs of the error
     * shake in PinCircle.segments.
     */
    public float rightOffset;

    public float leftOffset;

    /**
     * Margin before the first circle and after the last, counted in both the layout and the
     * measured width.
     */
    public float boundOffset;

    /**
     * Text length seen by the previous onTextChanged, used to work out which circles changed.
     */
    public int lastLength = 0;

    public int pinColor;

    /**
     * Number of digits expected; drawing, completion checks and measuring all use it.
     */
    public int pinLength = 6;

    public boolean inputEnabled = true;

    /**
     * Gate for requestFocusAndShowKeyboard; the keyboard is never shown while this is false.
     */
    public boolean shouldShowKeyboard = false;

    public PinType pinType = PinType.PIN_TYPE_SIX;

    /**
     * Stored by the setOnTouchListener override only; it is not handed to the framework.
     */
    public View.OnTouchListener touchListener = null;

    /**
     * Built around this view; setInputEnabled passes the enabled state to it.
     */
    public FilterToggle controller;

    /**
     * When non-null, reaching pinLength digits disables input and posts the completion task.
     */
    public OnPinEnteredListener pinEnteredListener = null;

    /**
     * Looked up lazily on the first keyboard request and reused afterwards.
     */
    public InputMethodManager inputMethodManager = null;

    /**
     * One circle per digit index, built once during construction; circle i shows digit i.
     */
    public ArrayList<PinCircle> circles = null;

    /**
     * When set, showing the keyboard is also skipped while
     * InScreenFingerMaskViewController.sFullViewShown is true.
     */
    public AuthViewBase independentViewController = null;

    /**
     * The caller's listener; onEditorAction filters events before forwarding them here.
     */
    public TextView.OnEditorActionListener editorActionListener;

    /**
     * Per-circle drawing state. Appear ends as SOLID, while remove and error end as STROKE, each
     * reverted by its animator's end listener.
     */
    public enum DrawType {
        DRAW_TYPE_STROKE_CIRCLE,
        DRAW_TYPE_SOLID_CIRCLE,
        DRAW_TYPE_APPEAR_CIRCLE,
        DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE,
        DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE
    }

    /**
     * Has no methods; only whether a listener is set matters to onTextChanged.
     */
    public interface OnPinEnteredListener {
    }

    /**
     * setPinType maps FOUR to a pinLength of 4 and SIX to 6.
     */
    public enum PinType {
        PIN_TYPE_FOUR,
        PIN_TYPE_SIX
    }

    /**
     * Attributes are read after super so that resources and the base edit text are ready.
     */
    public PinEditText(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public PinEditText(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet);
    }

    /**
     * Holds one circle's geometry, paint and three animators (appear, error, remove). Each
     * listener is created once and attached to every new animator of its kind.
     */
    public final class PinCircle {
        /**
         * Runs from 0 to 1 while appearing and scales the fill alpha up to 255.
         */
        public float appearProgress;

        public AnimatorListenerAdapter appearEndListener;

        public Interpolator appearInterpolator;

        public ValueAnimator.AnimatorUpdateListener appearUpdateListener;

        public ValueAnimator appearAnimator;

        public final Paint paint = new Paint();

        public float radius;

        public float strokeWidth;

        public float startX;

        public float startY;

        /**
         * Runs from 1 to 0 while removing and scales the fill alpha down.
         */
        public float removeProgress;

        /**
         * Integer step from 0 to 150 of the error shake, in three legs of 50.
         */
        public int errorProgress;

        /**
         * True from the start of the error animator until its end, so the chain does not restart a
         * circle that is already shaking.
         */
        public boolean errorAnimating;

        public Interpolator errorInterpolator;

        public ValueAnimator errorAnimator;

        public AnimatorListenerAdapter errorEndListener;

        public Interpolator removeInterpolator;

        public ValueAnimator removeAnimator;

        public ValueAnimator.AnimatorUpdateListener errorUpdateListener;

        public AnimatorListenerAdapter removeEndListener;

        public ValueAnimator.AnimatorUpdateListener removeUpdateListener;

        /**
         * Shake legs: 0 to leftOffset, leftOffset to rightOffset, then rightOffset back to 0.
         */
        public ProgressSegment[] segments;

        /**
         * Circle to the left, or null for the first; the error shake passes to it.
         */
        public PinCircle previousCircle;

        public DrawType drawType;

        /**
         * Reads pinColor, leftOffset and rightOffset from the view when it is built, so those must
         * be set before circles are created, as initAttributes does.
         */
        public PinCircle(float centerX, float centerY, float drawRadius, float lineWidth) {
            this.appearProgress = 0.0f;
            this.removeProgress = 0.0f;
            this.errorAnimating = false;
            this.errorProgress = 0;
            this.appearAnimator = null;
            this.errorAnimator = null;
            this.removeAnimator = null;
            this.appearInterpolator = null;
            this.errorInterpolator = null;
            this.removeInterpolator = null;
            this.segments = new ProgressSegment[3];
            this.previousCircle = null;
            this.drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
            this.appearUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (valueAnimator != null && (valueAnimator.getAnimatedValue() instanceof Float)) {
                        PinCircle.this.appearProgress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    }
                    // Each animation frame asks for a redraw, and onDraw reads the new progress.
                    PinEditText.this.invalidate();
                }
            };
            this.appearEndListener = new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    PinCircle pinCircle = PinCircle.this;
                    if (pinCircle.drawType == DrawType.DRAW_TYPE_APPEAR_CIRCLE) {
                        pinCircle.drawType = DrawType.DRAW_TYPE_SOLID_CIRCLE;
                    }
                    pinCircle.appearAnimator = null;
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }
            };
            this.errorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (valueAnimator != null && (valueAnimator.getAnimatedValue() instanceof Integer)) {
                        PinCircle.this.errorProgress = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                    }
                    PinCircle pinCircle = PinCircle.this;
                    PinCircle previousCircle = pinCircle.previousCircle;
                    // Once this circle is a third through its shake, start the previous one
                    if (pinCircle.errorProgress >= 50 && previousCircle != null && !previousCircle.errorAnimating) {
                        // The previous circle's own animator is created on its next onDraw, and
                        // that sets its errorAnimating.
                        previousCircle.drawType = DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE;
                        previousCircle.outerPinEditText().invalidate();
                    }
                    PinEditText.this.invalidate();
                }
            };
            this.errorEndListener = new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    PinCircle pinCircle = PinCircle.this;
                    // The shake always ends with the circle as an empty outline and ready to shake
                    // again.
                    if (pinCircle.drawType == DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE) {
                        pinCircle.drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
                    }
                    pinCircle.errorAnimating = false;
                    pinCircle.errorAnimator = null;
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }
            };
            this.removeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (valueAnimator != null && (valueAnimator.getAnimatedValue() instanceof Float)) {
                        PinCircle.this.removeProgress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    }
                    PinEditText.this.invalidate();
                }
            };
            this.removeEndListener = new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    PinCircle pinCircle = PinCircle.this;
                    // Only a circle still in the remove state returns to the outline, so a new
                    // appear is not overwritten.
                    if (pinCircle.drawType == DrawType.DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE) {
                        pinCircle.drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
                    }
                    pinCircle.removeAnimator = null;
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }
            };
            this.startX = centerX;
            this.startY = centerY;
            this.radius = drawRadius;
            this.strokeWidth = lineWidth;
            // Anti-aliasing keeps the circle edges smooth.
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            this.paint.setColor(PinEditText.this.pinColor);
            this.appearInterpolator = AnimationUtils.loadInterpolator(PinEditText.this.getContext(), R.interpolator.cubic_bezier_interpolator_type_33_33);
            this.errorInterpolator = AnimationUtils.loadInterpolator(PinEditText.this.getContext(), R.interpolator.cubic_bezier_interpolator_type_33_33);
            this.removeInterpolator = AnimationUtils.loadInterpolator(PinEditText.this.getContext(), R.interpolator.cubic_bezier_interpolator_type_33_33);
            // With leftOffset L and rightOffset R the legs are (0, L), (L, R-L) and (R, -R) as
            // offset and length.
            this.segments[0] = new ProgressSegment(0.0f, PinEditText.this.leftOffset);
            this.segments[1] = new ProgressSegment(PinEditText.this.leftOffset, PinEditText.this.rightOffset);
            this.segments[2] = new ProgressSegment(PinEditText.this.rightOffset, 0.0f);
        }

        /**
         * Null-tolerant cancel; cancelling runs the end listener, which clears the animator field.
         */
        public static void cancelAnimator(ValueAnimator animator) {
            if (animator != null) {
                animator.cancel();
            }
        }

        /**
         * A straight move from offset to offset + length; the length is signed, so a leg can run
         * either way.
         */
        public final class ProgressSegment {
            public float length;

            public float offset;

            public ProgressSegment(float start, float end) {
                this.offset = start;
                this.length = end - start;
            }
        }

        /**
         * Fills a disc inside the outline, with its radius reduced by the stroke width. alpha must
         * be 0..255, and offsetX shifts it with the shake. The paint's current colour is kept.
         */
        public final void drawFadingCircle(Canvas canvas, float alpha, float offsetX) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setAlpha((int) alpha);
            canvas.drawCircle(this.startX + offsetX, this.startY, this.radius - this.strokeWidth, this.paint);
        }

        /**
         * Draws at full opacity in pinColor: an empty ring when outline is true, a filled dot
         * otherwise.
         */
        public final void drawCircle(Canvas canvas, boolean outline) {
            this.paint.setAlpha(255);
            this.paint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setColor(PinEditText.this.pinColor);
            canvas.drawCircle(this.startX, this.startY, this.radius, this.paint);
        }

        @NonNull
        @Override
        public final String toString() {
            return "startX: " + this.startX + ", startY: " + this.startY + ", radius: " + this.radius + ", strokeWidth: " + this.strokeWidth;
        }

        PinEditText outerPinEditText() {
            return PinEditText.this;
        }
    }

    /**
     * Each attribute index has a dimension resource as its default, and the TypedArray is recycled
     * even if a read throws. Example: radius 10 and padding 8 give circleSpacing 28.
     */
    public final void initAttributes(Context context, AttributeSet attributeSet) {
        this.controller = new FilterToggle(this);
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.PIN_EDIT_TEXT, 0, 0);
        try {
            this.boundOffset = styledAttributes.getFloat(7, (float) getContext().getResources().getDimensionPixelSize(R.dimen.fixedpin_view_bound_offset));
            this.circlePadding = styledAttributes.getFloat(1, (float) getContext().getResources().getDimensionPixelSize(R.dimen.fixedpin_circle_padding));
            this.circleRadius = styledAttributes.getFloat(2, (float) getContext().getResources().getDimensionPixelSize(R.dimen.fixedpin_circle_radius));
            this.strokeWidth = styledAttributes.getFloat(4, (float) getContext().getResources().getDimensionPixelSize(R.dimen.fixedpin_cirlce_stroke));
            this.viewHeight = styledAttributes.getFloat(6, (float) getContext().getResources().getDimensionPixelSize(R.dimen.fixedpin_view_height));
            this.leftOffset = styledAttributes.getFloat(0, (float) getContext().getResources().getDimensionPixelSize(R.dimen.fixedpin_circle_left_offset));
            this.rightOffset = styledAttributes.getFloat(3, (float) getContext().getResources().getDimensionPixelSize(R.dimen.fixedpin_circle_right_offset));
            this.pinColor = styledAttributes.getColor(5, getResources().getColor(33882339));
        } finally {
            styledAttributes.recycle();
        }
        this.circleSpacing = this.circleRadius * 2.0f + this.circlePadding;
        // The circles list exists only for a positive pinLength; otherwise no circles are built.
        if (this.pinLength > 0) {
            this.circles = new ArrayList<>(this.pinLength);
        }
        if (this.circles != null) {
            initPinCircles(context, this.strokeWidth, true);
        }
    }

    /**
     * Places pinLength circles left to right. centerY equals circleRadius, and drawRadius takes
     * off half the stroke so the stroke stays inside the outer radius. The spacing is shrunk when
     * the row would be wider than the available width. Example: radius 10, boundOffset 4, spacing
     * 28 and 6 digits need 14 + 14 + 5 * 28 = 168; with 150 available, the spacing becomes (150 -
     * 28) / 5 = 24.4.
     */
    public final void initPinCircles(Context context, float stroke, boolean useDisplayWidth) {
        float firstCenterX = this.circleRadius + this.boundOffset;
        float centerY = this.circleRadius;
        float drawRadius = centerY - (stroke / 2.0f);
        int availableWidth = MultiWindowUtils.calculateAvailableHeight(useDisplayWidth ? getResources().getDisplayMetrics().widthPixels : ScreenUtils2.getDisplayDimension(context, 1, false), context);
        // A zero size is only logged. The circles are still built, keeping the default spacing.
        if (availableWidth == 0) {
            AppLockLogger.logError("PinEditText", "initPinCircle maxEditTextWidth=0");
        }
        float maxCirclesWidth = firstCenterX + firstCenterX + (((float) (this.pinLength - 1)) * this.circleSpacing);
        float maxEditTextWidth = (float) availableWidth;
        if (availableWidth != 0 && maxCirclesWidth > maxEditTextWidth) {
            // Shrink the spacing so that all circles fit into the available width
            this.circleSpacing = (maxEditTextWidth - (firstCenterX + firstCenterX)) / ((float) (this.pinLength - 1));
            AppLockLogger.logInfo("PinEditText", "initPinCircle maxCirclesWidth=", maxCirclesWidth, " maxEditTextWidth=", availableWidth);
        }
        for (int i = 0; i < this.pinLength; i++) {
            PinCircle pinCircle = new PinCircle((((float) i) * this.circleSpacing) + firstCenterX, centerY, drawRadius, stroke);
            this.circles.add(pinCircle);
            // The link is set after add, so circle i points at circle i - 1, which is already in
            // the list.
            pinCircle.previousCircle = i > 0 ? this.circles.get(i - 1) : null;
        }
        // The cursor and selection menu are hidden because the circles stand in for the text.
        setCursorVisible(false);
        setCustomSelectionActionModeCallback(new NoSelectionActionCallback());
        // Installed on super because this class's own setOnTouchListener only stores the listener.
        super.setOnTouchListener(new PinEditTextTouchListener(this));
    }

    // Only the PIN circles are drawn, not the regular text field
    @Override
    public final void draw(Canvas canvas) {
        onDraw(canvas);
    }

    /**
     * Null text counts as incomplete; a text of pinLength or more digits is complete.
     */
    public final boolean isPinComplete() {
        CharSequence text = getText();
        if (text == null) {
            return false;
        }
        return text.length() >= this.pinLength;
    }

    @Override
    public int getAutofillType() {
        // Marks the field as not autofillable, so autofill services leave the PIN alone.
        return View.AUTOFILL_TYPE_NONE;
    }

    public final boolean isInputEnabled() {
        return this.inputEnabled;
    }

    /**
     * All pinLength digits are entered.
     */
    public final boolean isInputFull() {
        return getText() != null && getText().length() >= this.pinLength;
    }

    @Override
    public final boolean onPreDraw() {
        // Returning true lets every frame be drawn.
        return true;
    }

    public void setInputEnabled(boolean enabled) {
        // The filters change before the flag, so isInputEnabled reports the new state only after
        // input is actually switched.
        this.controller.applyFilters(enabled);
        this.inputEnabled = enabled;
    }

    public void setPinType(PinType type) {
        // Null or the current type is ignored. Otherwise the text is cleared, the length limit
        // follows pinLength and numeric password input is set.
        if (type != null && this.pinType != type) {
            this.pinType = type;
            switch (type) {
                case PIN_TYPE_FOUR:
                    this.pinLength = 4;
                    setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    break;
                case PIN_TYPE_SIX:
                    this.pinLength = 6;
                    setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    break;
                default:
                    break;
            }
            setText((CharSequence) null);
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.pinLength)});
            requestLayout();
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            invalidate();
        }
    }

    public void setPinEnteredListener(OnPinEnteredListener onPinEnteredListener) {
        this.pinEnteredListener = onPinEnteredListener;
    }

    public void setShouldShowKeyboard(boolean shouldShow) {
        this.shouldShowKeyboard = shouldShow;
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        // This view registers itself so onEditorAction can hold back partial PINs before the
        // caller's listener sees them.
        super.setOnEditorActionListener(this);
        this.editorActionListener = onEditorActionListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

    public final void requestFocusAndShowKeyboard() {
        // Does nothing unless shouldShowKeyboard is set. It also skips while an independent view
        // controller exists and InScreenFingerMaskViewController.sFullViewShown is true. The
        // InputMethodManager is looked up once and cached.
        if (this.shouldShowKeyboard && (this.independentViewController == null || !InScreenFingerMaskViewController.sFullViewShown)) {
            requestFocus();
            if (this.inputMethodManager == null) {
                this.inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            InputMethodManager manager = this.inputMethodManager;
            if (manager != null) {
                manager.showSoftInput(this, 0);
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only gaining window focus tries to show the keyboard; losing it does nothing here.
        if (hasWindowFocus) {
            requestFocusAndShowKeyboard();
        }
    }

    // Keeps the cursor at the end of the entered text
    @Override
    public final void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        if (text != null) {
            int length = text.length();
            // Moving the selection calls this method again with both ends at the length, which
            // then does nothing, so there is no loop.
            if (!(selStart == length && selEnd == length)) {
                setSelection(length, length);
            }
        }
    }

    public void setIndependentViewController(AuthViewBase authViewBase) {
        this.independentViewController = authViewBase;
    }

    /**
     * Each circle is drawn according to its drawType. The first frame in an animated state draws
     * the start pose and creates the animator; later frames draw from its progress.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        for (int i = 0; i < this.pinLength; i++) {
            // Guards against pinLength exceeding the number of circles built, so any missing index
            // is skipped.
            if (i >= 0 && i < this.circles.size() && this.circles.get(i) != null) {
                PinCircle pinCircle = this.circles.get(i);
                switch (pinCircle.drawType) {
                    case DRAW_TYPE_STROKE_CIRCLE:
                        pinCircle.drawCircle(canvas, true);
                        break;
                    case DRAW_TYPE_SOLID_CIRCLE:
                        pinCircle.drawCircle(canvas, false);
                        break;
                    case DRAW_TYPE_APPEAR_CIRCLE:
                        if (pinCircle.appearAnimator == null) {
                            // The other two animators are cancelled first. Their end listeners
                            // leave drawType alone, because the circle is no longer in their
                            // state.
                            PinCircle.cancelAnimator(pinCircle.errorAnimator);
                            PinCircle.cancelAnimator(pinCircle.removeAnimator);
                            pinCircle.drawCircle(canvas, true);
                            // Appear: 0 to 1 in 50 ms, so the fill fades in over the empty ring.
                            pinCircle.appearAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                            pinCircle.appearAnimator.addUpdateListener(pinCircle.appearUpdateListener);
                            pinCircle.appearAnimator.addListener(pinCircle.appearEndListener);
                            pinCircle.appearAnimator.setDuration(50);
                            pinCircle.appearAnimator.setInterpolator(pinCircle.appearInterpolator);
                            pinCircle.appearAnimator.start();
                        } else {
                            pinCircle.drawCircle(canvas, true);
                            pinCircle.drawFadingCircle(canvas, pinCircle.appearProgress * 255.0f, 0.0f);
                        }
                        break;
                    case DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE:
                        if (pinCircle.errorAnimator == null) {
                            PinCircle.cancelAnimator(pinCircle.appearAnimator);
                            PinCircle.cancelAnimator(pinCircle.removeAnimator);
                            pinCircle.drawCircle(canvas, false);
                            // Error: integer 0 to 150 in 150 ms, one step per unit of progress.
                            pinCircle.errorAnimator = ValueAnimator.ofInt(0, 150);
                            pinCircle.errorAnimator.addUpdateListener(pinCircle.errorUpdateListener);
                            pinCircle.errorAnimator.addListener(pinCircle.errorEndListener);
                            pinCircle.errorAnimator.setDuration(150);
                            pinCircle.errorAnimator.setInterpolator(pinCircle.errorInterpolator);
                            pinCircle.errorAnimator.start();
                            pinCircle.errorAnimating = true;
                        } else {
                            // The shake runs through three segments of 50 steps each
                            int clampedProgress = pinCircle.errorProgress >= 150 ? 149 : pinCircle.errorProgress;
                            // Example: with errorProgress 75, the leg index is 1 and stepInLeg is
                            // 25, so shakeOffset = leftOffset + 25 * (rightOffset - leftOffset) /
                            // 50, halfway between the two offsets.
                            PinCircle.ProgressSegment progressSegment = pinCircle.segments[clampedProgress / 50];
                            float stepInLeg = (float) (pinCircle.errorProgress % 50);
                            float shakeOffset = progressSegment.offset + ((((stepInLeg * 1.0f) * progressSegment.length) / 50.0f) - 0.0f);
                            float fillAlpha = 0.0f;
                            // The filled dot shows only during the first leg; the rest of the
                            // shake draws the outline alone.
                            if (pinCircle.errorProgress < 50) {
                                fillAlpha = 255.0f;
                            }
                            pinCircle.paint.setAlpha(255);
                            pinCircle.paint.setStyle(Paint.Style.STROKE);
                            pinCircle.paint.setStrokeWidth(pinCircle.strokeWidth);
                            pinCircle.paint.setColor(PinEditText.this.pinColor);
                            canvas.drawCircle(pinCircle.startX + shakeOffset, pinCircle.startY, pinCircle.radius, pinCircle.paint);
                            pinCircle.drawFadingCircle(canvas, fillAlpha, shakeOffset);
                        }
                        break;
                    case DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE:
                        if (pinCircle.removeAnimator == null) {
                            PinCircle.cancelAnimator(pinCircle.errorAnimator);
                            PinCircle.cancelAnimator(pinCircle.appearAnimator);
                            pinCircle.drawCircle(canvas, false);
                            // Remove: 1 to 0 in 50 ms, so the fill fades out of a ring that stays.
                            pinCircle.removeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                            pinCircle.removeAnimator.addUpdateListener(pinCircle.removeUpdateListener);
                            pinCircle.removeAnimator.addListener(pinCircle.removeEndListener);
                            pinCircle.removeAnimator.setDuration(50);
                            pinCircle.removeAnimator.setInterpolator(pinCircle.removeInterpolator);
                            pinCircle.removeAnimator.start();
                        } else {
                            pinCircle.drawCircle(canvas, true);
                            pinCircle.drawFadingCircle(canvas, pinCircle.removeProgress * 255.0f, 0.0f);
                        }
                        break;
                    default:
                        AppLockLogger.logWarn("PinEditText", "drawCircle do nothing");
                        break;
                }
            }
        }
    }

    /**
     * Only true has an effect: the last circle starts shaking, and errorUpdateListener passes the
     * shake leftwards.
     */
    public void setError(boolean showError) {
        if (showError) {
            this.circles.get(this.pinLength - 1).drawType = DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE;
            invalidate();
        }
    }

    /**
     * Example: with lastLength 4 and a new length of 2, circles 2 and 3 are removed; with
     * lastLength 2 and a new length of 5, circles 2 to 4 appear.
     */
    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        setError(false);
        int length = text.length();
        int position = this.lastLength;
        if (position > length) {
            while (length < this.lastLength) {
                this.circles.get(length).drawType = DrawType.DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE;
                length++;
            }
        } else {
            while (position < length) {
                this.circles.get(position).drawType = DrawType.DRAW_TYPE_APPEAR_CIRCLE;
                position++;
            }
        }
        invalidate();
        // Recorded after marking, so the next change is compared with this one.
        this.lastLength = text.length();
        if (this.pinEnteredListener != null && text.length() == this.pinLength) {
            // Input is disabled before the task is posted, so no more digits arrive while the
            // complete PIN is handled on a later turn of the UI thread.
            setInputEnabled(false);
            post(new DispatchTask(16, this, text));
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // For these action ids, a partial PIN is swallowed by returning true, and an empty or
        // complete one is forwarded to the caller's listener, which must be set, and its result
        // returned. Other action ids return false without being forwarded.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            if (!TextUtils.isEmpty(getText()) && getText().length() < this.pinLength) {
                return true;
            }
            return this.editorActionListener.onEditorAction(textView, actionId, event);
        }
        return false;
    }

    /**
     * All animators are cancelled and every circle ends solid, with the last one starting the
     * error shake. setText("") then runs onTextChanged, which marks the circles below lastLength
     * for removal, so only the rest keep the state set here.
     */
    @Override
    public final void selectAll() {
        int size = this.circles.size();
        for (int i = 0; i < size; i++) {
            PinCircle pinCircle = this.circles.get(i);
            pinCircle.drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
            PinCircle.cancelAnimator(pinCircle.appearAnimator);
            PinCircle.cancelAnimator(pinCircle.errorAnimator);
            PinCircle.cancelAnimator(pinCircle.removeAnimator);
        }
        int length = getText().length();
        for (int i = 0; i < length; i++) {
            this.circles.get(i).drawType = DrawType.DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE;
        }
        int circleCount = this.circles.size();
        for (int i = 0; i < circleCount; i++) {
            this.circles.get(i).drawType = DrawType.DRAW_TYPE_SOLID_CIRCLE;
        }
        this.circles.get(this.pinLength - 1).drawType = DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE;
        invalidate();
        setText("");
    }

    /**
     * Natural width = 2 * boundOffset + (pinLength - 1) * circleSpacing + diameter; height =
     * max(diameter, viewHeight). Each is capped by the default size from the spec. Example:
     * boundOffset 4, radius 10, spacing 28 and 6 digits give 8 + 140 + 20 = 168.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int defaultHeight = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        float height = this.circleRadius + this.circleRadius;
        float circlesSpan = (((float) (this.pinLength - 1)) * this.circleSpacing) + height;
        int width = (int) (this.boundOffset * 2.0f + circlesSpan);
        float minHeight = this.viewHeight;
        if (minHeight > height) {
            height = minHeight;
        }
        setMeasuredDimension(defaultWidth > width ? width : defaultWidth, defaultHeight > ((int) height) ? (int) height : defaultHeight);
    }
}
