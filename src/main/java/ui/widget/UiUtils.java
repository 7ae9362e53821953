/*
 * UI helpers: device flags read from the build product property, a luminance-based dark background
 * test, display-mode checks, and a helper that spreads a click listener over an item's child
 * views.
 */
package ui.widget;

import applock.util.SearchUiUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.HwPCUtilsEx;

import app.applock.ui.ApplicationListClickListener;

public final class UiUtils {
    public static final boolean isTahDevice;
    public static final boolean isWgrDevice;

    static {
        // This is read once at class load, so both flags are fixed for the process; an unset
        // property gives "" and leaves both false.
        String get = SystemPropertiesEx.get("ro.build.product", "");
        isTahDevice = "TAH".equals(get);
        isWgrDevice = "WGR".equals(get);
    }

    public static float getLuminance(int color) {
        Color rgb = Color.valueOf(color);
        // The weights are red 0.3, green 0.6 and blue 0.1 on components from 0 to 1; for example,
        // opaque pure green gives 0.6 and white gives 1.0.
        return (rgb.blue() * 0.1f) + ((rgb.green() * 0.6f) + (rgb.red() * 0.3f));
    }

    public static boolean isDarkBackground(Context context) {
        boolean isDark = false;
        if (context == null) {
            return false;
        }
        float luminance = getLuminance(context.getColor(33882500));
        // True when the first resource colour is no brighter than the second, ties included; a
        // null context returns false.
        if (getLuminance(context.getColor(33882488)) <= luminance) {
            isDark = true;
        }
        return isDark;
    }

    public static boolean isPcCastMode() {
        return HwPCUtilsEx.isPcCastMode() && SearchUiUtils.isTablet();
    }

    public static boolean isFoldDisplayMode() {
        return HwFoldScreenManagerEx.getDisplayMode() == 1;
    }

    public static void setClickListenerRecursively(ApplicationListClickListener applicationListClickListener, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                // Only LinearLayout and RelativeLayout children are descended into; other groups
                // get the listener but their children are not visited. Every direct child gets the
                // listener, the root view does not.
                if ((child instanceof LinearLayout) || (child instanceof RelativeLayout)) {
                    setClickListenerRecursively(applicationListClickListener, child);
                }
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setFocusable(false);
                }
                child.setOnClickListener(applicationListClickListener);
            }
        }
    }
}
