package com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager;

import androidx.recyclerview.widget.GridLayoutManager;

import appcontext.SystemUtils;

import yi.a_2;

import zi.i_2;

/**
 * Builds the four-column grid manager used for every display mode other than 8.
 */
public final class BasePhotoGridFragment$c
  extends i_2
  implements a_2
{
  public static final BasePhotoGridFragment$c INSTANCE = new BasePhotoGridFragment$c();
  
  public BasePhotoGridFragment$c()
  {
    super(0);
  }
  
  @Override
  public final Object invoke()
  {
    // Created on the application context, not an activity, with a span count of four.
    return new GridLayoutManager(SystemUtils.appContext, 4);
  }
}
