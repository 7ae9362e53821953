/*
 * Lock pattern view that, while visible, asks its parents not to intercept touch events, so drags
 * across the pattern stay with it.
 */
package com.hihonor.securitycenter.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.HwLockPatternViewEx;

public class LockPatternView
  extends HwLockPatternViewEx
{
  public LockPatternView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent ev) {
    if (this.getVisibility() == VISIBLE) {
      this.requestDisallowInterceptTouchEvent(true);
    }

    return super.onInterceptTouchEvent(ev);
  }
}
