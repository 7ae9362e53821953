/*
 * Resets the app-lock password with no follow-up steps. Leaving by back or a fragment pause
 * finishes it. onResult stores a non-empty new value under the PIN-six keys, blanks the two other
 * keys for a six-digit PIN, then finishes.
 */
package com.hihonor.securitycenter.applock.password.setting;

import applock.util.DatabaseSharePrefUtils;

import android.content.Context;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.crypto.AppLockPwdUtils;

import com.hihonor.securitycenter.applock.password.base.ResetPasswordBaseActivity;

import security.lock.PinLength;

public class ResetPasswordNormalActivity
  extends ResetPasswordBaseActivity
{
  public ResetPasswordNormalActivity() {
    super();
  }

  @Override
  public final void onBeforeBack() {
    this.finish();
  }

  @Override
  public final void onFragmentPause() {
    this.finish();
  }

  /**
   * Unlike the verified reset, saved answers are left in place here.
   */
  @Override
  public final void onResult(PinLength customType, String fakePassword) {
    Context appContext = SystemUtils.appContext;
    if (!TextUtils.isEmpty(fakePassword)) {
      AppLockPwdUtils.setEncryptDataInner(appContext, "encrypt_password_pin6_sha256", "encrypt_password_pin6_sha256_salt", fakePassword);
    }

    if (customType == PinLength.PIN_SIX) {
      appContext = SystemUtils.appContext;
      DatabaseSharePrefUtils.setStringPreference(appContext, "encrypt_password_sha256", "");
      DatabaseSharePrefUtils.setStringPreference(appContext, "encrypt_password_sha256_salt", "");
    }

    this.finish();
  }
}
