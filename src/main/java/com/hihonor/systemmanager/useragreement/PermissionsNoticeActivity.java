/*
 * Displays a PermissionsNoticeFragment over this activity, which only prepares the window around
 * it. onCreate adjusts the window when setup is not complete, syncs the fullscreen flag with
 * orientation, and applies an enter animation resolved from a theme attribute before showing the
 * fragment. onConfigurationChanged repeats the fullscreen checks on each configuration change, and
 * onDestroy releases the AuthorizeManager obtained in onCreate.
 */
package com.hihonor.systemmanager.useragreement;

import app.callback.EnvironmentUtil;
import app.helper.AuthorizeManager;
import app.notice.PermissionsNoticeFragment;
import app.notice.SystemBarHelper;
import app.feature2.ScreenUtilsKt;
import app.hw.ThemeColors;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;

public final class PermissionsNoticeActivity extends Activity {
    public PermissionsNoticeActivity() {
        super();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The clear check runs before the sync check here, so when both hold the landscape result
        // wins. onCreate uses the reverse order, so there a cleared flag wins.
        if (ScreenUtilsKt.shouldClearFullscreenFlag()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        if (ScreenUtilsKt.shouldSyncFullscreenFlag()) {
            boolean isLandscape = ScreenUtilsKt.isOrientationLandscape(this);
            EnvironmentUtil.setFullscreenFlag(this, isLandscape);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthorizeManager.getInstance();
        boolean setupComplete = AuthorizeManager.isSetupComplete();
        // Before setup is complete, the window gets an extra system UI flag and its system bars
        // are hidden; a null window skips both steps.
        if (!setupComplete) {
            Window window = getWindow();
            if (window != null) {
                int flag = 4194304;
                SystemBarHelper.addSystemUiFlag(window, flag);
                SystemBarHelper.hideSystemBars(window);
            }
        }
        if (ScreenUtilsKt.shouldSyncFullscreenFlag()) {
            boolean isLandscape = ScreenUtilsKt.isOrientationLandscape(this);
            EnvironmentUtil.setFullscreenFlag(this, isLandscape);
        }
        if (ScreenUtilsKt.shouldClearFullscreenFlag()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        // The animation comes from the application context's theme, not this activity's; if the
        // attribute does not resolve, resourceId keeps its default of 0, and 0 passed to
        // overridePendingTransition means no animation, as for the exit side.
        Context context = ThemeColors.appContext;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(34209801, typedValue, true);
        int resourceId = typedValue.resourceId;
        overridePendingTransition(resourceId, 0);
        PermissionsNoticeFragment permissionsNoticeFragment = new PermissionsNoticeFragment();
        String tag = "PermissionsNoticeFragment";
        permissionsNoticeFragment.show(getFragmentManager(), tag);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the getInstance call in onCreate.
        AuthorizeManager.release();
    }
}
