/*
 * Runs first-time setup of the app-lock password. onCreate admits only internal callers with no
 * six-digit PIN stored yet and shows PasswordSetupFragment. onResult salts the entered value,
 * passes it through encodeByMd and CommonUtils.hashPassword, and sends it to
 * PasswordProtectInitActivity. This activity forwards that activity's result and then finishes.
 * Back is blocked while the fragment reports ready, and any resume after the first cancels and
 * ends the screen.
 */
package com.hihonor.securitycenter.applock.password.setting;

import app.helper.LogUtil;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;
import applock.util.RingAdjustUtils;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import app.applock.ui.PasswordSetupFragment;
import app.context.CommonUtils;
import app.crypto.AppLockPwdUtils;
import app.ui.ScreenRecordGuard;

import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;

import java.security.SecureRandom;

import security.lock.PinLength;
import ui.ActionGate;
import ui.ResultCallback;

public class SetPasswordActivity
  extends AppLockBaseActivity
  implements ResultCallback
{
  /**
   * True until the first onResume; a later resume, or a recreated instance in onCreate, ends the
   * screen.
   */
  public boolean firstResume;

  public SetPasswordActivity() {
    super();
    this.firstResume = true;
  }

  @Override
  public final boolean isNotAuthPasswordActivity() {
    return false;
  }

  @Override
  public final boolean isNotBindFingerprintActivity() {
    return false;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    AppLockLogger.logInfo("SetPasswordActivity", "requestCode=", requestCode, " resultCode=", resultCode);
    // Only the protect-init request (1) forwards its result code; anything else reports
    // RESULT_CANCELED, and the activity finishes either way.
    if (requestCode == 1) {
      this.setResult(resultCode);
    } else {
      this.setResult(RESULT_CANCELED);
    }

    this.finish();
  }

  @Override
  public final void onBackPressed() {
    Fragment fragment = this.getFragmentManager().findFragmentByTag("SetPasswordFragment");
    // While the fragment is an ActionGate reporting ready, back is consumed and does nothing.
    if (fragment instanceof ActionGate && ((ActionGate)fragment).isReady()) {
      return;
    }

    super.onBackPressed();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Applied before super.onCreate, so it comes ahead of anything the base class does with the
    // window.
    ScreenRecordGuard.setPrivateFlag(this);
    super.onCreate(savedInstanceState);
    boolean passwordSet = AppLockPwdUtils.isPin6PasswordSet(this);
    // Continues only for an internal caller when no six-digit PIN password is stored yet;
    // otherwise it logs and finishes.
    if (!ActivityIntents.isCallerExternal(this, true) && !passwordSet) {
      RingAdjustUtils.setupRingWindow(this.getWindow());
      // A restored instance (non-null savedInstanceState) is rejected here.
      if (!this.firstResume || savedInstanceState != null) {
        AppLockLogger.logError("SetPasswordActivity", "not first resume!");
        this.finish();
      }

      this.initActionBar();
      this.getFragmentManager().beginTransaction().replace(android.R.id.content, new PasswordSetupFragment(0), "SetPasswordFragment").commit();
      return;
    }

    AppLockLogger.logWarn("SetPasswordActivity", "caller is not valid and password is set=" + passwordSet);
    this.finish();
  }

  @Override
  public final void onResult(PinLength customType, String fakePassword) {
    Intent intent = new Intent(this, PasswordProtectInitActivity.class);
    intent.putExtra("needResult", true);
    intent.putExtra("customType", customType);
    intent.putExtra("trustStarter", true);
    // [0] holds the random salt, [1] the salted password hash
    String[] saltAndCiphertext = new String[2];
    if (!TextUtils.isEmpty(fakePassword)) {
      // The salt is the decimal text of a random long, e.g. "-4821". The hash input is
      // fakePassword with that salt appended, passed through encodeByMd and then hashPassword.
      saltAndCiphertext[0] = String.valueOf(new SecureRandom().nextLong());
      saltAndCiphertext[1] = CommonUtils.hashPassword(AppLockPwdUtils.encodeByMd(LogUtil.newBuilder(fakePassword).append(saltAndCiphertext[0]).toString()));
    }

    // With an empty fakePassword both extras are null.
    intent.putExtra("extraCiphertextSalt", saltAndCiphertext[0]);
    intent.putExtra("extraCiphertext", saltAndCiphertext[1]);
    // Cleared only after its derived values have been put into the intent.
    AppLockPwdUtils.clearString(fakePassword);
    // Request code 1 is what onActivityResult treats as the protect-init result.
    this.startActivityForResult(intent, 1);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Home finishes the screen, but the item is still passed on to the base class.
    if (item.getItemId() == android.R.id.home) {
      this.finish();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onResume() {
    // Any resume after the first sets RESULT_CANCELED and finishes.
    if (!this.firstResume) {
      this.setResult(RESULT_CANCELED);
      this.finish();
    }

    this.firstResume = false;
    super.onResume();
  }
}
