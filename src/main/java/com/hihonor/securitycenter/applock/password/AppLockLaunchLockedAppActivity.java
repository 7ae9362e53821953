/*
 * Activity entry for launching a locked app; onCreate only defers to its parent.
 */
package com.hihonor.securitycenter.applock.password;

import android.os.Bundle;

/**
 * to launch locked app
 *
 */
public class AppLockLaunchLockedAppActivity extends AuthLaunchLockedAppActivity {
    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }
}
