/*
 * Applies window insets for one of two host kinds, chosen by the variant fixed at construction.
 * Variant 0 hands the work to RingAdjustActivity's static dispatcher. Any other variant treats the
 * host as a SplashAdsBaseActivity and uses its mNeedRefresh flag as shared state, so the insets
 * reach the decor root view only on the first pass.
 */
package com.hihonor.securitycenter.antivirus.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.hihonor.securitycenter.antivirus.ui.utils.RingDisplayModeUtils;
import com.hihonor.securitycenter.appads.base.SplashAdsBaseActivity;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final Activity hostActivity;
    public final int variant;
    public final Window window;

    public WindowInsetsApplier(Activity activity, Window window, int variant) {
        this.variant = variant;
        this.hostActivity = activity;
        this.window = window;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        switch (variant) {
            case 0:
                return RingAdjustActivity.dispatchWindowInsets((RingAdjustActivity) this.hostActivity, this.window, view, windowInsets);
            default:
                // The cast throws ClassCastException unless every non-zero variant is built with a
                // SplashAdsBaseActivity host.
                SplashAdsBaseActivity host = (SplashAdsBaseActivity) this.hostActivity;
                Window hostWindow = this.window;

                // Insets are applied to the root view only once.
                if (host.mNeedRefresh) return windowInsets;
                // The flag is set before the insets are applied. Later passes return the insets
                // unchanged without touching the root view.
                host.mNeedRefresh = true;
                View rootView = hostWindow.getDecorView().getRootView();
                RingDisplayModeUtils.applyWindowInsets(rootView, windowInsets);
                return windowInsets;
        }
    }
}
