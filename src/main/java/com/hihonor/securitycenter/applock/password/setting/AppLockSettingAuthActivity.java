/*
 * Shows a SetPasswordFragment whose title and input hint come from the launching intent, for
 * callers inside the app. onCreate turns away external callers and intents missing either extra,
 * and registers the screen with BrainUtils only on success. onDestroy unregisters it. onPause
 * closes the screen, so it cannot be resumed from the background.
 */
package com.hihonor.securitycenter.applock.password.setting;

import android.content.Intent;
import android.os.Bundle;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;
import applock.util.RingAdjustUtils;

import app.applock.ui.SetPasswordFragment;
import app.brain.util.BrainUtils;
import app.ui.ScreenRecordGuard;

import com.hihonor.securitycenter.applock.password.base.AppLockRelockBaseActivity;
import com.hihonor.systemmanager.R;

public class AppLockSettingAuthActivity extends AppLockRelockBaseActivity {
   private static final String TAG = "AppLockSettingAuthActivity";
   public SetPasswordFragment hintFragment = null;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Runs before super.onCreate and before any fragment is attached.
      ScreenRecordGuard.setPrivateFlag(this);
      super.onCreate(savedInstanceState);

      // External callers are rejected before any window setup or fragment creation, so nothing is
      // shown to them.
      if (ActivityIntents.isCallerExternal(this,true)) {
         AppLockLogger.logError(TAG, "illegal start");
         finish();
         return;
      }

      RingAdjustUtils.setupRingWindow(getWindow());
      setImmersiveWindow();
      Intent intent = getIntent();
      // Both extras must be present. The getIntExtra defaults below are used only if an extra
      // holds a non-int value.
      if (null != intent && intent.hasExtra("input_hint")
         && intent.hasExtra("hint_title")) {
         // Reuses a fragment already held in the field instead of creating a second one.
         if (null == hintFragment) {
            hintFragment = new SetPasswordFragment();
         }
         Bundle args = new Bundle();
         args.putInt("hint_title", intent.getIntExtra(
            "hint_title", R.string.applock_verify_password_tip));
         args.putInt("input_hint", intent.getIntExtra(
            "input_hint", R.string.app_lock_hint_enter_custom_password));
         hintFragment.setArguments(args);
         getFragmentManager().beginTransaction().replace(android.R.id.content, hintFragment)
            .commit();
         // Registration happens only on the valid-intent path; the rejected paths finish without
         // adding the activity.
         BrainUtils.addActivity(this);
      } else {
         AppLockLogger.logError(TAG, "onCreate, invalid intent");
         finish();
      }
   }

   @Override
   public final void onDestroy() {
      BrainUtils.removeActivity(this);
      super.onDestroy();
   }

   @Override
   public final void onPause() {
      super.onPause();
      // Leaving the foreground ends this screen; the isFinishing check avoids a second finish
      // call.
      if (!isFinishing()) {
         finish();
      }
   }

   @Override
   public final void onRelock() {

   }
}
