/*
 * Resolves a theme attribute through the application context's theme and returns the color of the
 * resource it points to.
 */
package app.hw;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import app.context2.SystemUtils;

public final class ThemeColors {

    /**
     * Read once when the class loads, so SystemUtils.appContext must already be set by then.
     */
    public static final Context appContext = SystemUtils.appContext;

    public static int resolveThemeColor(int attr, boolean disabled) {
        TypedValue typedValue = new TypedValue();
        appContext.getTheme().resolveAttribute(attr, typedValue, true);
        Resources.Theme theme = disabled ? appContext.getTheme() : null;
        return appContext.getResources().getColor(typedValue.resourceId, theme);
    }
}
