/*
 * Forwards each insets dispatch on a view to applyRingPadding with one shared RingAdjustUtils,
 * whose flag limits padding to once, and returns the insets unchanged.
 */
package applock.util;

import android.view.View;
import android.view.WindowInsets;

public final class RingInsetsListener     implements  View.OnApplyWindowInsetsListener {
    public final RingAdjustUtils ringAdjuster;

    public RingInsetsListener(RingAdjustUtils ringAdjuster) {
        this.ringAdjuster = ringAdjuster;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        RingAdjustUtils.applyRingPadding(this.ringAdjuster, view, windowInsets);
        return windowInsets;
    }

}
