/*
 * Shows the biometric/password host fragment to re-authenticate the user for relock, on Android 13
 * and later. onCreate first checks that a password exists; if not, it resets the app lock and
 * closes all registered activities. Otherwise it attaches BiometricAuthFragment, records lastState
 * 2, registers with BrainUtils and registers itself as a back callback. Choosing an item in the
 * panel clears the relock activity flag and closes the screen. Backing out by gesture, key or home
 * button closes every registered activity.
 */
package com.hihonor.securitycenter.applock.password.setting;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.window.OnBackInvokedCallback;

import androidx.annotation.RequiresApi;

import applock.util.AppLockLogger;

import app.applock2.RelockPreferenceUtils;
import app.applock3.BiometricAuthFragment;
import app.brain.util.BrainUtils;
import app.crypto.AppLockPwdUtils;
import ui.PanelCallback;

import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;
import com.hihonor.securitycenter.applock.password.base.BiometricAuthBaseActivity;

@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
public class AuthEnterRelockSelfActivity extends BiometricAuthBaseActivity implements PanelCallback, OnBackInvokedCallback {
   private static final String TAG = "AuthEnterRelockSelfActivity";

   @Override
   public final void onItemChanged(int pos, boolean enabled) {
      // Clearing the flag stops LockScreenPasswordVerifyActivity's first resume from starting the
      // relock intent again.
      RelockPreferenceUtils.setRelockActivityFlag(getApplicationContext(), false);
      finish();
   }

   @Override
   public final boolean isBiometricAuthRequired() {
      // Biometric auth is always required here, unlike AuthEnterInnerPasswordActivity, where it
      // depends on the PIN type.
      return true;
   }

   @Override
   public final void onBackInvoked() {
      // System back callbacks go through onBackPressed, so every back path closes the whole stack.
      onBackPressed();
   }
   @Override
   public final void onBackPressed() {
      // Every registered activity is finished and the list cleared, so backing out leaves the
      // whole app lock flow, not just this screen.
      BrainUtils.finishAllActivities();
      BrainUtils.clearActivities();
      super.onBackPressed();
   }
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (!checkPasswordValid()) {
         AppLockLogger.logError(TAG, "applock is not valid: no password,to reset applock!");
         AppLockPwdUtils.resetAppLock(getApplicationContext(), false);
         BrainUtils.finishAllActivities();
         BrainUtils.clearActivities();
         finish();
         return;
      }
      setImmersiveWindow();
      Fragment hostFragment = new BiometricAuthFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("accessType", 2);
      hostFragment.setArguments(bundle);
      this.getFragmentManager().beginTransaction().replace(android.R.id.content, hostFragment, "BIO_FRAG_TAG").commit();
      // State 2 tells this entry apart from the inner-password screen's 1 when
      // PasswordProtectVerifyActivity reads lastState.
      BrainUtils.lastState = 2;
      BrainUtils.addActivity(this);
      // Registered here and unregistered in onDestroy, after the activity is removed from
      // BrainUtils.
      AppLockBaseActivity.BackInvokedCompat.registerBackCallback(this, this);
   }

   @Override
   public final void onDestroy() {
      BrainUtils.removeActivity(this);
      super.onDestroy();
      AppLockBaseActivity.BackInvokedCompat.unregisterBackCallback(this, this);
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem menuItem) {
      if (menuItem.getItemId() == android.R.id.home) {
         // The home button follows the same path as back.
         onBackInvoked();
      }
      return super.onOptionsItemSelected(menuItem);
   }

   @Override
   public final void onPause() {
      super.onPause();
   }
}
