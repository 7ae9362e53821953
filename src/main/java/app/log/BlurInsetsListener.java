/*
 * Applies window insets to a target view in one of three ways, picked by the mode fixed at
 * construction. Mode 0 lets a HnBlurBasePattern target compute its surrounding padding, records
 * the safe insets and hands the insets to the view's own handler. Mode 1 delegates fully to
 * HnBlurBasePattern.applyWindowInsets, and any other mode delegates to
 * RingDisplayModeUtils2.applyDisplaySidePadding.
 */
package app.log;

import android.view.View;
import android.view.WindowInsets;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import app.backup.store.RingDisplayModeUtils2;

import hi.SystemUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class BlurInsetsListener implements View.OnApplyWindowInsetsListener {

    public final View target;
    public final int mode;

    public BlurInsetsListener(View target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        switch (mode) {
            case 0:
                // Casting a null target succeeds, so the null check below skips only the padding
                // step while safe insets and view handling still run.
                HnBlurBasePattern hnBlurBasePattern = (HnBlurBasePattern) target;
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(windowInsets, "windowInsets");
                if (hnBlurBasePattern != null) {
                    hnBlurBasePattern.computeAroundPadding(windowInsets);
                }
                SystemUtilsKt.updateSafeInsets(windowInsets);
                return view.onApplyWindowInsets(windowInsets);
            case 1:
                return HnBlurBasePattern.applyWindowInsets((HnBlurBasePattern) target, view, windowInsets);
            default:
                return RingDisplayModeUtils2.applyDisplaySidePadding(target, windowInsets);
        }
    }
}
