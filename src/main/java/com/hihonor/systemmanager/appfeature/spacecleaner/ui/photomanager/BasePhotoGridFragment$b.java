/*
 * Supplies, through one shared no-argument Kotlin function instance, a new GridLayoutManager with
 * eight spans on the application context each time it is invoked.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager;

import androidx.recyclerview.widget.GridLayoutManager;

import app.context2.SystemUtils;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class BasePhotoGridFragment$b
  extends Lambda
  implements Function0
{
  public static final BasePhotoGridFragment$b INSTANCE = new BasePhotoGridFragment$b();
  
  public BasePhotoGridFragment$b()
  {
    super(0);
  }
  
  @Override
  public final Object invoke()
  {
    return new GridLayoutManager(SystemUtils.appContext, 8);
  }
}
