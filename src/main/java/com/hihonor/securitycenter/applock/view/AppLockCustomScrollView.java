package com.hihonor.securitycenter.applock.view;

import applock.util.AppLockLogger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class AppLockCustomScrollView
  extends NestedScrollView
{
  public AppLockCustomScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public AppLockCustomScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A visible view given a height of zero or less is measured with height 1
    // in the same mode. For example, 0 EXACTLY becomes 1 EXACTLY. Hidden views keep their spec.
    int oldHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    if (this.getVisibility() == View.VISIBLE && oldHeight <= 0) {
      int mode = View.MeasureSpec.getMode(heightMeasureSpec);
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1, mode);
      AppLockLogger.logWarn("AppLockCustomScrollView", "height is less than 0, reset the height to 1, oldHeight = " + oldHeight);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
