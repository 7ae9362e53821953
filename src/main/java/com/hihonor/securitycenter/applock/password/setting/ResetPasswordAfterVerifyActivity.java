/*
 * Completes a password reset after verification. onResult stores a non-empty new value, blanks the
 * older keys for a six-digit PIN, clears saved answers and finishes. If the screen is resumed
 * again after first showing, it hands off to an auth screen for the saved request type and closes.
 */
package com.hihonor.securitycenter.applock.password.setting;

import applock.util.ActivityIntents;
import applock.util.DatabaseSharePrefUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.crypto.AnswerStore;
import app.crypto.AppLockPwdUtils;

import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.securitycenter.applock.password.base.ResetPasswordBaseActivity;

import security.lock.PinLength;

public class ResetPasswordAfterVerifyActivity
  extends ResetPasswordBaseActivity
{
  public static final int DEFAULT_REQUEST_TYPE = 0;
  public int requestType;
  /**
   * Counts onResume calls; the first is the initial show, and any later one triggers the hand-off
   * and finish.
   */
  public int resumeCount;

  public ResetPasswordAfterVerifyActivity() {
    super();
    this.resumeCount = 0;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.initActionBar();
    // The request type is taken from BrainUtils.lastState; -1 means there is none and the screen
    // ends.
    this.requestType = BrainUtils.lastState;
    if (this.requestType == -1) {
      this.finish();
    }
  }

  @Override
  public final void onResult(PinLength customType, String fakePassword) {
    Context appContext = SystemUtils.appContext;
    // An empty value leaves the stored PIN-six data untouched; the six-digit check below runs
    // either way.
    if (!TextUtils.isEmpty(fakePassword)) {
      AppLockPwdUtils.setEncryptDataInner(appContext, "encrypt_password_pin6_sha256", "encrypt_password_pin6_sha256_salt", fakePassword);
    }

    if (customType == PinLength.PIN_SIX) {
      DatabaseSharePrefUtils.setStringPreference(appContext, "encrypt_password_sha256", "");
      DatabaseSharePrefUtils.setStringPreference(appContext, "encrypt_password_sha256_salt", "");
    }

    // Unlike the normal reset, this path also clears the saved answers under "_APPLOCK_PWD".
    AnswerStore.clearAnswers(appContext, "_APPLOCK_PWD");
    this.finish();
  }

  @Override
  public final void onResume() {
    super.onResume();
    ++this.resumeCount;
    if (this.resumeCount > 1) {
      Context appContext = SystemUtils.appContext;
      // If createAuthOptional yields nothing, no hand-off happens and the screen simply finishes.
      ActivityIntents.createAuthOptional(this.requestType, appContext).ifPresent(new ActionConsumer(8, this));
      this.finish();
    }
  }
}
