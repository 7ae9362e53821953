/*
 * A ViewPager whose paging can be switched off through setOutOfItem: while touchEnabled is false,
 * both touch handlers return false without calling ViewPager's own code, so swipes are neither
 * intercepted nor handled. Paging starts enabled.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class GridViewPager
  extends ViewPager
{
  public boolean touchEnabled = true;
  
  public GridViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public final boolean onInterceptTouchEvent(MotionEvent motionEvent)
  {
    return (touchEnabled) && (super.onInterceptTouchEvent(motionEvent));
  }
  
  public final boolean onTouchEvent(MotionEvent motionEvent)
  {
    return (touchEnabled) && (super.onTouchEvent(motionEvent));
  }
  
  public final void setOutOfItem(boolean enabled)
  {
    touchEnabled = enabled;
  }
}
