/*
 * Chooses one of three window-insets behaviours by the mode fixed at construction. Mode 0 returns
 * the insets unchanged. Mode 1 records them through SystemUtilsKt.updateSafeInsets, then returns
 * whatever the view's own insets handling gives. Any other mode updates the side width through
 * RingDisplayModeUtils2 and returns the insets unchanged.
 */
package app.log;

import android.view.View;
import android.view.WindowInsets;

import app.backup.store.RingDisplayModeUtils2;

import hi.SystemUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityInsetsListener implements View.OnApplyWindowInsetsListener {

    public final int mode;

    public ActivityInsetsListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(windowInsets, "windowInsets");
                return windowInsets;
            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(windowInsets, "windowInsets");
                SystemUtilsKt.updateSafeInsets(windowInsets);
                return view.onApplyWindowInsets(windowInsets);
            default:
                RingDisplayModeUtils2.updateWindowSideWidth(windowInsets);
                return windowInsets;
        }
    }
}
