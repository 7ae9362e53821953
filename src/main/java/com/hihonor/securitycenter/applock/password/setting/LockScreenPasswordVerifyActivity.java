/*
 * Shows VerifyPasswordFragment for a password check; the launch intent must carry an enterApplock
 * boolean. On the first resume, if the relock activity flag is set and enterApplock is false, it
 * starts the relock self screen on top. On any later resume it returns result code 40 and
 * finishes, so coming back to it ends the check.
 */
package com.hihonor.securitycenter.applock.password.setting;

import android.content.Intent;
import android.os.Bundle;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;
import applock.util.RingAdjustUtils;

import app.applock.ui.VerifyPasswordFragment;
import app.applock2.RelockPreferenceUtils;
import app.brain.util.BrainUtils;
import app.ui.FullScreenAdjuster;
import app.ui.ScreenRecordGuard;

import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;

public class LockScreenPasswordVerifyActivity extends AppLockBaseActivity {
    private static final String TAG = "LockScreenPasswordVerifyActivity";
    public boolean firstResume = true;

    @Override
    public final boolean isNotAuthPasswordActivity() {
      return false;
   }

    @Override
    public final boolean isNotBindFingerprintActivity() {
      return false;
   }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ScreenRecordGuard.setPrivateFlag(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Encodes the extra: -1 when the intent or extra is missing, 1 for true, 0 for false. Only
        // -1 aborts.
        int value = -1;
        if (null != intent && intent.hasExtra("enterApplock")) {
         value = intent.getBooleanExtra("enterApplock", false)
            ? 1 : 0;
        }
        if (-1 == value) {
         AppLockLogger.logError(TAG, "invalid intent or framework not support:true");
         finish();
         return;
        }
        RingAdjustUtils.setupRingWindow(getWindow());
        setImmersiveWindow();
        getFragmentManager().beginTransaction()
        .replace(android.R.id.content, new VerifyPasswordFragment())
        .commit();
        new FullScreenAdjuster(this, null, null, false);
        BrainUtils.addActivity(this); // add activity to activity brain

    }

    @Override
    public final void onDestroy() {
        BrainUtils.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any resume after the first, for example returning from the relock screen started below,
        // ends this screen with result 40.
        if (!firstResume) {
            setResult(40);
            finish();
            return;
        }
        firstResume = false;
        // The relock screen opens only when the stored flag is set and enterApplock was explicitly
        // false; a true extra skips it.
        if (RelockPreferenceUtils.getRelockActivityFlag(this)) {
            Intent intent = getIntent();
            int value = -1;
            if (null != intent && intent.hasExtra("enterApplock")) {
                value = intent.getBooleanExtra("enterApplock", false) ? 1 : 0;
            }
            if (0 == value) {
                startActivity(ActivityIntents.createRelockSelfIntent(getApplicationContext()));
            }
        }
    }
}
