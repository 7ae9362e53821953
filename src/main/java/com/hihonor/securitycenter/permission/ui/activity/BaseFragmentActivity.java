/*
 * Base activity for these screens that sets up the window, status bar and action bar when created.
 * It reruns setupStatusBar on every configuration change. The home (up) item closes the activity.
 * The hasStopped flag limits adding the notch support flag to starts that come before the first
 * stop.
 */
package com.hihonor.securitycenter.permission.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.systemmanager.R;

import app.notification2.PhoneUtil;

import app.callback.EnvironmentUtil;

public class BaseFragmentActivity extends FragmentActivity {
    // Set once the activity has been stopped at least once.
    public boolean hasStopped = false;

    /**
     * Applies the side display mode and the "always" cutout mode to the window's attributes object
     * and returns the same window, so the caller gets the window object itself and not a copy.
     */
    public final Window getConfiguredWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        RingDisplayModeUtils2.setDisplaySideMode(window);
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(layoutParams);
        return window;
    }

    public void setupStatusBar() {
        EnvironmentUtil.setAutoOrientation(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setupStatusBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        EnvironmentUtil.setStatusBarTransparent(this);
        EnvironmentUtil.applyTheme(this, 0);
        ActionBar actionBar = getActionBar();
        // The status bar, window background and navigation bar get the card background colour and
        // the up arrow is shown only when an action bar exists.
        if (actionBar != null) {
            HwToolbar toolbar = new HwToolbar(this, null);
            int color = getColor(R.color.magic_color_bg_cardview);
            toolbar.setBackgroundColor(color);
            Window window = getWindow();
            window.setStatusBarColor(color);
            window.setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
            window.setNavigationBarColor(color);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but still falls through to the super call, so the return
        // value comes from the framework.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // hasStopped stays false until the first onStop, so the notch flag is added on the first
        // start only and not on restarts after the activity was stopped.
        if (!this.hasStopped) {
            PhoneUtil.addNotchSupportFlag(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.hasStopped = true;
    }
}
