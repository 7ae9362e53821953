/*
 * Base activity for the app-lock screens, which subclasses adjust by overriding the isNot… checks
 * and isDelayLoading. onCreate first decides whether the activity may run at all: activities that
 * report false from isNotAuthPasswordActivity finish unless the current user passes the owner
 * check. It then sets up cutout, status-bar and navigation-bar styling, and runs initBaseData
 * unless loading is delayed. onConfigurationChanged reapplies the fullscreen rules for the new
 * configuration, and BackInvokedCompat wraps the API 33+ back-callback dispatcher.
 */
package com.hihonor.securitycenter.applock.password.base;

import app.callback.EnvironmentUtil;
import format.SizeFormatter;
import app.helper.LogUtil;
import app.notification2.PhoneUtil;
import app.feature2.ScreenUtilsKt;
import hi.SystemUtilsKt;
import applock.util.AppLockLogger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.RequiresApi;

import com.hihonor.securitycenter.applock.password.AuthAppLockPasswordActivity;
import com.hihonor.securitycenter.applock.password.AuthBindFingerprintActivity;
import com.hihonor.systemmanager.R;

public class AppLockBaseActivity extends Activity {
    /**
     * Returns true unless this is an AuthAppLockPasswordActivity. onCreate treats a false result
     * as "require the owner check", and the subclasses in this package override it to return false
     * so they get that check too.
     */
    public boolean isNotAuthPasswordActivity() {
        return !(this instanceof AuthAppLockPasswordActivity);
    }

    /**
     * 判断当前activity是否为 AuthBindFingerprintActivity
     *
     * @return 不是则返回true
     */
    public boolean isNotBindFingerprintActivity() {
        return !(this instanceof AuthBindFingerprintActivity);
    }

    /**
     * requestWindowFeature only works before content is added, so this must run before
     * setContentView or a fragment commit. The flags let the layout extend under the system bars
     * while keeping stable insets.
     */
    public final void setImmersiveWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    /**
     * Hook for subclasses: returning true makes onCreate skip initBaseData and the card-colour
     * status bar and background, leaving those steps to the subclass.
     */
    public boolean isDelayLoading() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only non-fingerprint-binding activities get setCutoutAlwaysMode here. The
        // window-attribute block further down sets the cutout mode for every activity that gets
        // past the owner check.
        if (isNotBindFingerprintActivity()) {
            SystemUtilsKt.setCutoutAlwaysMode(this);
        }
        // Activities that report false from isNotAuthPasswordActivity continue only if
        // checkCurrentUserOwner(true) passes. Otherwise they finish before any window setup.
        boolean isValid = isNotAuthPasswordActivity() || PhoneUtil.checkCurrentUserOwner(true);
        if (!isValid) {
            finish();
            return;
        }
        PhoneUtil.addNotchSupportFlag(this);
        EnvironmentUtil.setStatusBarTransparent(this);
        EnvironmentUtil.applyTheme(this, 0);
        if (!isDelayLoading()) {
            initBaseData();
            // The same colour goes to the status bar and the window background so the two match.
            int color = getColor(R.color.magic_color_bg_cardview);
            Window window = getWindow();
            if (window != null) {
                window.setStatusBarColor(color);
            }
            Window backgroundWindow = getWindow();
            if (backgroundWindow != null) {
                backgroundWindow.setBackgroundDrawable(new ColorDrawable(color));
            }
        }
        Window cutoutWindow = getWindow();
        if (cutoutWindow == null) {
            AppLockLogger.logError("AppLockBaseActivity", "setCutoutMode window null");
        } else {
            // The navigation bar copies the current status-bar colour. That is the card colour
            // when loading is not delayed, and whatever the theme steps above left otherwise.
            int statusBarColor = cutoutWindow.getStatusBarColor();
            cutoutWindow.setNavigationBarColor(statusBarColor);
            WindowManager.LayoutParams layoutParams = cutoutWindow.getAttributes();
            layoutParams.layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            cutoutWindow.setAttributes(layoutParams);
        }
        Window flagsWindow = getWindow();
        if (flagsWindow != null) {
            WindowManager.LayoutParams attributes = flagsWindow.getAttributes();
            // FLAG_FULLSCREEN is cleared last, after all the styling above, so the status bar
            // stays shown whatever those steps set.
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            flagsWindow.setAttributes(attributes);
        }
    }

    public final void initBaseData() {
        // Runs from onCreate unless isDelayLoading is true; with delayed loading, a subclass has
        // to call it itself.
        AppLockLogger.logWarn("AppLockBaseActivity", LogUtil.newBuilder(
                "initBaseData isDelayLoading......").append(isDelayLoading()).toString());
        EnvironmentUtil.setAutoOrientation(this);
        SharedPreferences prefs = getSharedPreferences("Hsm", Context.MODE_MULTI_PROCESS);
        // Sets the protocol-agreement preference to true once; later runs find it already true and
        // skip the write.
        if (!prefs.getBoolean("agree_user_protocal", false)) {
            prefs.edit().putBoolean("agree_user_protocal", true).apply();
        }
        // On small screens fullscreen follows orientation (landscape on, portrait off). The tablet
        // check runs afterwards, so a device matching both ends with fullscreen off.
        if (ScreenUtilsKt.isSmallScreen()) {
            boolean isLandscape = ScreenUtilsKt.isOrientationLandscape(this);

            EnvironmentUtil.setFullscreenFlag(this, isLandscape);
        }
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        // In split mode a custom enter transition with no exit animation replaces the default.
        if (SizeFormatter.isSplitMode(this)) {
            overridePendingTransition(34209800, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // These checks run in the reverse order to initBaseData, so on a device matching both, the
        // small-screen orientation rule wins here. Orientation comes from newConfig rather than
        // from a fresh query.
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        if (ScreenUtilsKt.isSmallScreen()) {
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            EnvironmentUtil.setFullscreenFlag(this, isLand);
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // FLAG_FULLSCREEN is cleared again after each configuration change, as at the end of
            // onCreate.
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attributes);
        }
    }

    /**
     * Shows the action bar's up arrow; onOptionsItemSelected finishes on it.
     */
    public void initActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing on the up arrow still passes the item on, and the result comes from super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Helpers for the predictive-back dispatcher, available from API 33, so callers must check the
     * SDK level. A null activity or callback is ignored. Callbacks are registered at default
     * priority, and unregistering needs the same callback instance.
     */
    public static final class BackInvokedCompat {
        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        public static void registerBackCallback(Activity activity, OnBackInvokedCallback callback) {
            if (activity == null || callback == null) {
                return;
            }
            OnBackInvokedDispatcher dispatcher = activity.getOnBackInvokedDispatcher();
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        }

        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        public static void unregisterBackCallback(Activity activity, OnBackInvokedCallback callback) {
            if (activity == null || callback == null) {
                return;
            }
            OnBackInvokedDispatcher dispatcher = activity.getOnBackInvokedDispatcher();
            dispatcher.unregisterOnBackInvokedCallback(callback);
        }
    }
}
