/*
 * Shows PasswordProtectFinishFragment over a blurred window to internal callers only. It stays
 * registered with BrainUtils while alive and closes itself on pause.
 */
package com.hihonor.securitycenter.applock.password.setting;

import android.os.Bundle;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;

import app.applock.ui.PasswordProtectFinishFragment;
import app.brain.util.BrainUtils;
import app.ui.ScreenRecordGuard;

import app.ui.BlurUtils;

import com.hihonor.securitycenter.applock.password.base.AppLockRelockBaseActivity;

public class PasswordProtectResetActivity extends AppLockRelockBaseActivity {
   private static final String TAG = "PasswordProtectResetActivity";

   @Override
   public final boolean isNotBindFingerprintActivity() {
      return false;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      ScreenRecordGuard.setPrivateFlag(this);
      super.onCreate(savedInstanceState);
      // External callers are rejected before blur, fragment attachment or BrainUtils registration
      // happen.
      if (ActivityIntents.isCallerExternal(this,true)) {
         AppLockLogger.logWarn(TAG, "illegal caller");
         finish();
         return;
      }
      BlurUtils.applyBlur(this);
      getFragmentManager().beginTransaction()
         .replace(android.R.id.content, new PasswordProtectFinishFragment()).commit();
      BrainUtils.addActivity(this);
   }

   @Override
   public final void onDestroy() {
      BrainUtils.removeActivity(this);
      super.onDestroy();
   }

   @Override
   public final void onPause() {
      super.onPause();
      // Leaving the foreground ends this screen; isFinishing avoids calling finish twice.
      if (!isFinishing()) {
         finish();
      }
   }

   @Override
   public final void onRelock() {

   }
}
