/*
 * Sets up the window look of a splash-style screen once at creation, and keeps its fullscreen flag
 * in step with the device shape when the configuration changes. onCreate applies notch and cutout
 * modes, a theme, the user protocol flag in the "Hsm" preferences, fullscreen choices for fold and
 * tablet devices, one card-view color for the decor, status bar and action bar, safe-inset padding
 * and an insets listener. Pressing the action bar's up item finishes the activity.
 */
package com.hihonor.securitycenter.appads.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.securitycenter.antivirus.ui.WindowInsetsApplier;
import com.hihonor.systemmanager.R;

import app.notification2.PhoneUtil;

import app.callback.EnvironmentUtil;

import app.feature2.ScreenUtilsKt;

import app.backup.store.RingDisplayModeUtils2;

import hi.SystemUtilsKt;

public class SplashAdsBaseActivity extends FragmentActivity {
    public static final int DEFAULT_FLAG = 0;

    public boolean mNeedRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtilsKt.setCutoutAlwaysMode(this);
        PhoneUtil.addNotchSupportFlag(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        EnvironmentUtil.setStatusBarTransparent(this);
        EnvironmentUtil.applyTheme(this, 0);
        // Opening this screen marks the user protocol as agreed, and the write happens only while
        // the flag is still false.
        SharedPreferences prefs = getSharedPreferences("Hsm", Context.MODE_MULTI_PROCESS);
        if (!prefs.getBoolean("agree_user_protocal", false)) {
            prefs.edit().putBoolean("agree_user_protocal", true).apply();
        }

        // On a device that reports both fold and tablet, the tablet call runs last, so the flag
        // ends up false whatever the orientation.
        if (ScreenUtilsKt.isFoldScreen()) {
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isLandscape(this));
        }

        if (ScreenUtilsKt.isTablet()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }

        // The decor background, the status bar and both action bar backgrounds below all use the
        // same color resource, so changing the color means changing each of these calls.
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
            }
        }
        Window statusBarWindow = getWindow();
        if (statusBarWindow != null) {
            statusBarWindow.setStatusBarColor(getColor(R.color.magic_color_bg_cardview));
        }

        // Shift the action bar container by the horizontal safe insets.
        int resId = getResources().getIdentifier("action_bar_container", "id", "android");
        View contentView = getWindow().getDecorView().findViewById(resId);
        if (contentView != null) {
            // The insets are added to the existing padding rather than replacing it, so the
            // container keeps its own left and right padding; for example, 16 px of padding and a
            // 40 px left inset give 56 px.
            contentView.setPadding(contentView.getPaddingLeft() + SystemUtilsKt.getSafeInsetLeft(), contentView.getPaddingTop(),
                contentView.getPaddingRight() + SystemUtilsKt.getSafeInsetRight(), contentView.getPaddingBottom());

        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActionBarEx.setAppbarBackground(actionBar, new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
            actionBar.setSplitBackgroundDrawable(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
            // Enabling up navigation is what lets the home item reach onOptionsItemSelected below.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }

        EnvironmentUtil.setNavigationBarColor(this);

        Window insetsWindow = getWindow();
        if (insetsWindow != null) {
            RingDisplayModeUtils2.setDisplaySideMode(insetsWindow);
            insetsWindow.getDecorView().setOnApplyWindowInsetsListener(new WindowInsetsApplier(this,
                    insetsWindow, 1));
        }

    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Finishing does not consume the event: the return value still comes from the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Here the fold check runs after the tablet check, the reverse of onCreate, so on a device
        // that reports both, the new orientation decides: landscape sets the flag true and
        // portrait sets it false.
        if (ScreenUtilsKt.isTablet()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        if (ScreenUtilsKt.isFoldScreen()) {
            EnvironmentUtil.setFullscreenFlag(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

}
