/*
 * Shows PasswordProtectInitFragment over a blurred window and closes itself whenever it is paused,
 * so it cannot be resumed from the background.
 */
package com.hihonor.securitycenter.applock.password.setting;

import android.os.Bundle;

import app.applock.ui.PasswordProtectInitFragment;
import app.ui.ScreenRecordGuard;

import app.ui.BlurUtils;

import com.hihonor.securitycenter.applock.password.base.AppLockRelockBaseActivity;

public class PasswordProtectInitActivity extends AppLockRelockBaseActivity  {
    public PasswordProtectInitFragment initFragment;

    @Override
    public final boolean isNotBindFingerprintActivity() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ScreenRecordGuard.setPrivateFlag(this);
        super.onCreate(savedInstanceState);
        BlurUtils.applyBlur(this);
        // Creates the fragment only while the field is null; the same instance is the one the
        // transaction shows.
        if (null == this.initFragment) {
            this.initFragment = new PasswordProtectInitFragment();
        }
        getFragmentManager().beginTransaction().replace(android.R.id.content, this.initFragment)
            .commit();
    }

    @Override
    public final void onPause() {
        // Finish is requested before super.onPause here; the isFinishing check avoids a second
        // finish when the activity is already closing.
        if (!isFinishing()) {
            finish();
        }
        super.onPause();
    }

    @Override
    public final void onRelock() {

    }
}
