/*
 * Checks the user with the biometric/password host fragment and reports the outcome to the caller
 * as the activity result. onCreate first checks that a password exists; if not, it resets the app
 * lock and closes every activity registered with BrainUtils. It then requires a confirm_password
 * extra from an internal caller, sets authMode from whether a six-digit PIN is set, and attaches
 * BiometricAuthFragment. authMode controls whether biometrics are required, how back behaves and
 * whether pausing closes the screen. The result is RESULT_OK with accessType from onItemChanged,
 * plain RESULT_OK after request 1, or RESULT_CANCELED on back.
 */
package com.hihonor.securitycenter.applock.password.setting;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;

import app.applock3.BiometricAuthFragment;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.crypto.AppLockPwdUtils;
import app.ui.FullScreenAdjuster;
import ui.ActionGate;
import ui.PanelCallback;
import ui.widget.UiUtils;

import com.hihonor.securitycenter.applock.password.base.BiometricAuthBaseActivity;

public class AuthEnterInnerPasswordActivity extends BiometricAuthBaseActivity implements
   PanelCallback {
   private static final String TAG = "AuthEnterInnerPasswordActivity";

   /**
    * Stays -1 until onCreate sets it: 1 when a six-digit PIN is set, 0 otherwise.
    */
   public int authMode = -1;

   @Override
   public final void onItemChanged(int pos, boolean enabled) {
      Intent data = new Intent();
      // The chosen panel position goes back to the caller as accessType; for example, pos 2
      // returns accessType 2.
      data.putExtra("accessType", pos);
      setResult(RESULT_OK, data);
      finish();
      // Uses the same exit animation resource as onPause.
      overridePendingTransition(0, 34209805);
   }

   @Override
   public final Resources getResources() {
      Resources resources = super.getResources();

      boolean isTahDevice = UiUtils.isTahDevice;
      boolean emuiLarge = false;
      Configuration configuration = resources.getConfiguration();
      // The 0.01 margin ignores tiny float differences. A fontScale of 1.3 exceeds 1.2 by 0.1 and
      // is capped, while 1.205 exceeds it by only 0.005 and is left alone.
      if (configuration.fontScale - 1.2f > 0.01f) {
         emuiLarge = true;
      }
      // cap the font scale at 1.2
      if (emuiLarge) {
         configuration.fontScale = 1.2f;
         // The configuration is changed in place and written back, so later layout work uses the
         // capped scale.
         resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      }

      return resources;
   }

   @Override
   public final boolean isBiometricAuthRequired() {
      // Only the six-digit PIN mode tells the base class that biometric auth is required.
      return authMode == 1;
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request code 1 is passed on as success whatever its own result code.
      if (requestCode == 1) {
         setResult(RESULT_OK);
         finish();
      }
   }

   @Override
   public final void onBackPressed() {
      // In mode 0, back does nothing while the SetPasswordFragment reports isReady. In every other
      // case the caller gets RESULT_CANCELED.
      if (authMode == 0) {
         Fragment fragment = getFragmentManager()
            .findFragmentByTag("SetPasswordFragment");
         if (fragment instanceof ActionGate) {
            boolean ready = ((ActionGate) fragment).isReady();
            if (ready) {
               return;
            }
         }
      }
      setResult(RESULT_CANCELED);
      super.onBackPressed();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without a valid password, the lock is reset and every activity registered with BrainUtils
      // is finished and the list cleared before this screen closes.
      if (!checkPasswordValid()) {
         AppLockLogger.logError(TAG, "applock is not valid: no password,to reset applock!");
         AppLockPwdUtils.resetAppLock(getApplicationContext(), false);
         BrainUtils.finishAllActivities();
         BrainUtils.clearActivities();
         finish();
         return;
      }
      Intent proxyIntent = getIntent();
      // Requires the confirm_password extra and an internal caller; the extra's value is never
      // read here.
      if (null == proxyIntent || !proxyIntent.hasExtra("confirm_password")
         || ActivityIntents.isCallerExternal(this,true)) {
         AppLockLogger.logWarn(TAG,"illegal intent or caller");
         finish();
         return;
      }
      setImmersiveWindow();
      // The mode is fixed once per creation from the stored password type.
      authMode = AppLockPwdUtils.isPin6PasswordSet(SystemUtils.appContext) ? 1 : 0;
      Bundle bundle = new Bundle();
      Fragment hostFragment = new BiometricAuthFragment();
      bundle.putInt("accessType", 2);
      hostFragment.setArguments(bundle);
      this.getFragmentManager().beginTransaction()
         .replace(android.R.id.content, hostFragment, "BIO_FRAG_TAG").commit();
      // Records 1 in the shared BrainUtils.lastState, which PasswordProtectVerifyActivity copies
      // into its lockState.
      BrainUtils.lastState = 1;
      new FullScreenAdjuster(this, null, null, false);
      BrainUtils.addActivity(this);
   }

   @Override
   public final void onDestroy() {
      BrainUtils.removeActivity(this);
      super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem menuItem) {
      if (menuItem.getItemId() == android.R.id.home) {
         finish();
      }

      return super.onOptionsItemSelected(menuItem);
   }

   @Override
   public final void onPause() {
      super.onPause();
      // Only mode 0 closes on pause; in mode 1 the activity stays alive across a pause.
      if (authMode == 0) {
         finish();
         overridePendingTransition(0, 34209805);
      }
   }
}
