/*
 * Toolbar activity that hosts a PureStatusBarSettingsFragment and re-applies the blur binding
 * after configuration changes.
 */
package com.hihonor.notificationmanager.ui;

import android.app.Fragment;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import app.ui.BlurBinder;

import com.hihonor.library.component.ToolbarActivity;

import app.log.HwLog2;
import app.notification.ui.PureStatusBarSettingsFragment;

public class PureStatusBarSettingsActivity extends ToolbarActivity {
    /**
     * TAG for class
     */
    private static final String TAG = "PureStatusBarSettingsActivity";

    /**
     * create fragment
     *
     * @return settingsFragment of notification
     */
    @Override
    public Fragment createFragment() {
        HwLog2.infoLog(TAG, "build PureStatusBarSettingsFragment");
        return new PureStatusBarSettingsFragment();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after super.onConfigurationChanged, so the blur is bound again once the base class
        // has handled the new configuration.
        BlurBinder.bind(this);
    }
}
