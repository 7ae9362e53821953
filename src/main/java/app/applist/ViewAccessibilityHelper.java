package app.applist;

import android.view.View;

/**
 * Accessibility set-up of composite views such as an empty-list hint (icon plus text).
 */
public final class ViewAccessibilityHelper {
    private ViewAccessibilityHelper() {
    }

    /**
     * A screen reader reads the view and its children as one item.
     */
    public static void apply(View view) {
        if (view == null) {
            return;
        }
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view.setScreenReaderFocusable(true);
    }
}
