/*
 * Lays out two labels, the first and third children, side by side or stacked, and shrinks the
 * wider one to fit. onMeasure compares their padded text widths against half and full available
 * width to pick the orientation. It calls shrinkTextToFit, which steps the size down and then
 * trims padding. When a flag from the hosting Activity is true on two measures in a row, a larger
 * first label is matched to the second's size. The first label's original size is kept in
 * savedTextSize, and onSizeChanged restores it to both labels when the display width equals its
 * physical width.
 */
package com.hihonor.securitycenter.applock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.security.mapper.ResultMapper;

import java.util.Locale;
import java.util.Optional;

public class AutoSizeGroupTextView
  extends LinearLayout {
  public Context appContext;
  public TextView firstTextView;
  public int horizontalPadding;
  /**
   * Lowest text size, in px, from which shrinkTextToFit still steps down; it is 6 or 9 after the
   * constructor.
   */
  public float minTextSize;
  public TextView secondTextView;
  /**
   * First label's size before it was matched to the second; it stays 0 until set, so onSizeChanged
   * restores nothing before then.
   */
  public float savedTextSize;
  /**
   * Flag from the last onMeasure; matching sizes needs it true on two consecutive measures.
   */
  public boolean sizeSynced;

  public AutoSizeGroupTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.savedTextSize = 0f;
    this.appContext = context;
    // Falls back to 9 when the view is not hosted in an Activity or the mapper returns false.
    float baseSize = (Boolean) this.getActivity().map(new ResultMapper(22)).orElse(Boolean.FALSE) ? 6f : 9f;
    // In pixel units applyDimension returns baseSize unchanged. The minimum is baseSize, rounded:
    // 9 gives 9 px and 6 gives 6 px.
    this.minTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, baseSize, context.getResources().getDisplayMetrics()) + 0.5f);
    // The padding resource is looked up by name in another package at runtime.
    int identifier = this.getResources().getIdentifier("padding_l", "dimen", "androidhnext");
    this.horizontalPadding = this.getResources().getDimensionPixelSize(identifier);
  }

  public final Optional<Activity> getActivity() {
    Context context = this.getContext();
    // Empty for a non-Activity context, so every ResultMapper check in this class then falls back
    // to FALSE.
    return !(context instanceof Activity) ? Optional.empty() : Optional.of((Activity) context);
  }

  public final void shrinkTextToFit(TextView view, TextPaint textPaint, int maxWidth) {
    float textSize = view.getTextSize();
    int totalWidth = 0;
    // Step the text size down until the padded text fits or the minimum size is passed
    while (textSize >= this.minTextSize) {
      textSize -= 3f;
      view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      int textWidth = (int) textPaint.measureText(view.getText().toString().toUpperCase(Locale.ROOT));
      // The width uses start and end padding, while the trim below changes left and right padding.
      totalWidth = view.getPaddingEnd() + (view.getPaddingStart() + textWidth);
      if (totalWidth <= maxWidth) {
        break;
      }
    }

    // A start size below minTextSize skips the loop and leaves totalWidth at 0, so the padding is
    // then untouched.
    if (totalWidth > maxWidth) {
      // Take the remaining overflow out of the left and right padding
      int overflow = totalWidth - maxWidth;
      // The overflow is split rounded up: 207 wide against 200 gives 7, so 4 comes off each side;
      // a side with 4 or less drops to 0.
      int halfOverflow = overflow / 2;
      if (overflow % 2 != 0) {
        halfOverflow++;
      }

      int paddingLeft = view.getPaddingLeft() > halfOverflow ? view.getPaddingLeft() - halfOverflow : 0;
      int paddingRight = view.getPaddingRight() > halfOverflow ? view.getPaddingRight() - halfOverflow : 0;
      view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, view.getPaddingBottom());
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The special layout needs at least three children with TextViews at index 0 and 2; the child
    // at index 1 is never examined.
    if (this.getChildCount() < 3) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    View firstChild = this.getChildAt(0);
    View thirdChild = this.getChildAt(2);
    if (!(firstChild instanceof TextView) || !(thirdChild instanceof TextView)) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    this.firstTextView = (TextView) firstChild;
    this.secondTextView = (TextView) thirdChild;
    int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingStart() - this.getPaddingEnd();
    // Each label gets half of what remains after horizontalPadding: 720 wide with 24 px start and
    // end padding and horizontalPadding 32 gives (672 - 32) / 2 = 320.
    int halfWidth = (availableWidth - this.horizontalPadding) / 2;
    TextPaint firstPaint = this.firstTextView.getPaint();
    int firstTextWidth = (int) firstPaint.measureText(this.firstTextView.getText().toString().toUpperCase(Locale.ROOT));
    int firstWidth = this.firstTextView.getPaddingEnd() + (this.firstTextView.getPaddingStart() + firstTextWidth);
    TextPaint secondPaint = this.secondTextView.getPaint();
    int secondTextWidth = (int) secondPaint.measureText(this.secondTextView.getText().toString().toUpperCase(Locale.ROOT));
    int secondWidth = this.secondTextView.getPaddingEnd() + (this.secondTextView.getPaddingStart() + secondTextWidth);
    int maxWidth = Math.max(firstWidth, secondWidth);
    // When this check is true the row stays horizontal and the wider label is shrunk to half
    // width; on a tie the first label is shrunk.
    if ((Boolean) this.getActivity().map(new ResultMapper(21)).orElse(Boolean.FALSE)) {
      this.setOrientation(HORIZONTAL);
      if (maxWidth > halfWidth) {
        if (firstWidth == maxWidth) {
          this.shrinkTextToFit(this.firstTextView, firstPaint, halfWidth);
        } else {
          this.shrinkTextToFit(this.secondTextView, secondPaint, halfWidth);
        }
      }
    } else if (maxWidth > halfWidth) {
      this.setOrientation(VERTICAL);
      if (maxWidth > availableWidth) {
        if (firstWidth == maxWidth) {
          this.shrinkTextToFit(this.firstTextView, firstPaint, availableWidth);
        } else {
          this.shrinkTextToFit(this.secondTextView, secondPaint, availableWidth);
        }
      }
    } else {
      this.setOrientation(HORIZONTAL);
    }

    // The previous flag is kept so that matching happens only when the flag was true on both this
    // measure and the one before.
    boolean wasSizeSynced = this.sizeSynced;
    this.sizeSynced = (Boolean) this.getActivity().map(new ResultMapper(23)).orElse(Boolean.FALSE);
    float firstTextSize = this.firstTextView.getTextSize();
    float secondTextSize = this.secondTextView.getTextSize();
    // Only a larger first size is lowered to the second's size; a larger second size is left as it
    // is.
    if (wasSizeSynced && this.sizeSynced && Float.compare(firstTextSize, secondTextSize) > 0) {
      this.savedTextSize = firstTextSize;
      this.firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondTextSize);
    }

    // Runs last so children are measured with the orientation, sizes and padding set above.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    WindowManager windowManager = (WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE);
    int physicalWidth = windowManager.getDefaultDisplay().getMode().getPhysicalWidth();
    Point displaySize = new Point();
    windowManager.getDefaultDisplay().getSize(displaySize);
    // True when the reported display width equals the display mode's physical width.
    boolean fullWidth = displaySize.x == physicalWidth;
    if (this.sizeSynced) {
      float savedSize = this.savedTextSize;
      // Restores both labels to the saved size only when it is above minTextSize.
      if (savedSize > this.minTextSize && fullWidth) {
        this.firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, savedSize);
        this.secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.savedTextSize);
      }
    }
  }
}
