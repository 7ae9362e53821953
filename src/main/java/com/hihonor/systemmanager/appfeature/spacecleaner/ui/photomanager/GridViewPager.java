package com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be switched off. While touchEnabled is false it neither intercepts
 * nor handles touches.
 */
public final class GridViewPager
  extends ViewPager
{
  public boolean touchEnabled = true;
  
  public GridViewPager(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public final boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    // Returning false here lets the children receive the gesture instead of the pager.
    return (touchEnabled) && (super.onInterceptTouchEvent(paramMotionEvent));
  }
  
  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    return (touchEnabled) && (super.onTouchEvent(paramMotionEvent));
  }
  
  /**
   * true allows paging again and false stops it. The value takes effect from the next touch event.
   */
  public final void setOutOfItem(boolean paramBoolean)
  {
    touchEnabled = paramBoolean;
  }
}
