/*
 * Works as the parent auth entry screen, then applies CommonHelper.addSystemFlagToWindow once the
 * parent's onCreate has run.
 */
package com.hihonor.securitycenter.applock.view;

import android.os.Bundle;

import app.utils.CommonHelper;

import com.hihonor.securitycenter.applock.password.AuthEnterAppLockActivity;

public class AppLockEntranceActivity
  extends AuthEnterAppLockActivity
{
  public AppLockEntranceActivity() {
    super();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CommonHelper.addSystemFlagToWindow(this);
  }
}
