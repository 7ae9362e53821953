/*
 * RelativeLayout whose measured size comes from two stored values instead of its parent's specs,
 * except in landscape on a layout that is not a tablet layout. The values start from XML
 * attributes, defaulting to 1. setWeightValues replaces them with a width and height computed from
 * the activity's display, its system bars and the casting state. onMeasure keeps the parent's
 * measure modes but substitutes these sizes, so until setWeightValues runs the row is measured
 * with the XML values or 1 pixel.
 */
package com.hihonor.systemmanager.mainscreen.view;

import app.helper.LogUtil;
import app.helper.LogBuilder;

import app.check.ProfileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.systemmanager.R;

import app.feature2.ScreenUtilsKt;

import app.res.PackageHelper;

import app.log.HwLog2;

import kotlin.jvm.internal.Intrinsics;

public final class CustomLayout extends RelativeLayout {

    /**
     * Despite the name, this holds a width in pixels after setWeightValues; onMeasure uses it
     * directly as the measure size.
     */
    public int widthWeight;
    public int heightWeight;

    public CustomLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        ProfileUtils.reportEvent(context, "context");
        this.widthWeight = 1;
        this.heightWeight = 1;
        // Index 3 is read as the width and index 2 as the height, each defaulting to the current
        // value of 1; indexes 1 and 0 are read and their values discarded.
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, PackageHelper.ConsideredWeightAttrs);
        Intrinsics.checkNotNullExpressionValue(styledAttributes, "context.obtainStyledAttr\u2026leable.CustomLayoutAttrs)");
        try {
            setLayoutWidthWeight(styledAttributes.getInteger(3, getLayoutWidthWeight()));
            setLayoutHeightWeight(styledAttributes.getInteger(2, getLayoutHeightWeight()));
            styledAttributes.getDimensionPixelSize(1, 0);
            styledAttributes.getBoolean(0, false);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            styledAttributes.recycle();
        }
    }

    public final int getLayoutHeightWeight() {
        return this.heightWeight;
    }

    public final int getLayoutWidthWeight() {
        return this.widthWeight;
    }

    public final void setLayoutHeightWeight(int heightWeight) {
        this.heightWeight = heightWeight;
    }

    public final void setLayoutWidthWeight(int widthWeight) {
        this.widthWeight = widthWeight;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a non-tablet layout in landscape orientation counts as phone landscape.
        // Missing resources or configuration count as not landscape.
        boolean isPhoneLandscape = false;
        Object orientation;
        Configuration configuration;
        if (!ScreenUtilsKt.isTabletLayout()) {
            Resources resources = getResources();
            if (resources == null || (configuration = resources.getConfiguration()) == null) {
                orientation = Boolean.FALSE;
            } else {
                orientation = Integer.valueOf(configuration.orientation);
            }
            if ((orientation instanceof Integer) && Configuration.ORIENTATION_LANDSCAPE == ((Number) orientation).intValue()) {
                isPhoneLandscape = true;
            }
        }
        // Phone landscape keeps the given size; otherwise the computed weights are used.
        int widthSpec;
        int height;
        if (isPhoneLandscape) {
            // Rebuilding the spec from its own size and mode leaves it unchanged.
            widthSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getMode(widthMeasureSpec));
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // The parent's mode is kept while the stored width replaces its size; for example,
            // EXACTLY with a stored 1080 makes the layout 1080 px wide whatever width the parent
            // offered.
            widthSpec = View.MeasureSpec.makeMeasureSpec(getLayoutWidthWeight(), View.MeasureSpec.getMode(widthMeasureSpec));
            height = getLayoutHeightWeight();
        }
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * Stores 45 percent of the screen height left after the navigation, action and status bars as
     * the height, and the full screen width as the width, for onMeasure; it does not request a new
     * layout itself.
     */
    public final void setWeightValues(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        int statusBarHeight = ScreenUtilsKt.getAppDimensionPixelSize(R.dimen.statusbar_height);
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        int actionBarHeight = activity.getResources().getDimensionPixelSize(typedValue.resourceId);
        int gestureNavigation = Settings.Secure.getInt(activity.getContentResolver(), "secure_gesture_navigation", 0);
        int indicator = Settings.Secure.getInt(activity.getContentResolver(), "display_indicator", 0);
        int navigationBarHeight;
        // The navigation bar height counts only when both secure settings are 1; any other
        // combination, including settings that are absent and so default to 0, leaves it at 0.
        if (gestureNavigation == 1 && indicator == 1) {
            // The platform dimen is preferred; an identifier of 0 means it was not found, and the
            // app's own navigationbar_height is used instead.
            int identifier = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (identifier > 0) {
                navigationBarHeight = activity.getResources().getDimensionPixelSize(identifier);
            } else {
                navigationBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.navigationbar_height);
            }
        } else {
            navigationBarHeight = 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: with heightPixels 2400, navigation 0, action bar 168 and status bar 96, the
        // remaining 2136 times 0.45 gives 961.2, truncated to 961.
        int height = (int) ((displayMetrics.heightPixels - navigationBarHeight - actionBarHeight - statusBarHeight) * 0.45f);
        int width = displayMetrics.widthPixels;
        boolean isPadCast = false;
        try {
            // Any Throwable from these calls is logged in the catch below and leaves isPadCast
            // false.
            boolean notMirrorCast = !ActivityManagerEx.isMirrorCast("padCast");
            int virtualDisplayId = ActivityManagerEx.getVirtualDisplayId("padCast");
            HwLog2.infoLog("CustomLayout", " isMirrorCast = " + notMirrorCast + " virtualDisplayId = " + virtualDisplayId);
            // Pad cast needs all three conditions: notMirrorCast is true, the virtual display id
            // is positive, and the layout is a tablet layout.
            if (notMirrorCast && virtualDisplayId > 0 && ScreenUtilsKt.isTabletLayout()) {
                isPadCast = true;
            }
        } catch (Throwable e) {
            HwLog2.infoLog("CustomLayout", LogUtil.newBuilder(" e = ").append(e.getMessage()).toString());
        }
        if (isPadCast) {
            // While casting, only the navigation bar is subtracted, so the height is taken from a
            // larger area; the width stays the full screen width.
            height = (int) ((displayMetrics.heightPixels - navigationBarHeight) * 0.45f);
            width = displayMetrics.widthPixels;
        }
        StringBuilder builder = LogBuilder.newBuilderWithInts("initView upperLayout height= ", height, " navigationBarHeight=", navigationBarHeight, " statusBarHeight=");
        ProfileUtils.appendAll(builder, statusBarHeight, "actionBarHeight=", actionBarHeight, "metrics=");
        HwLog2.infoLog("CustomLayout", builder.append(displayMetrics).toString());
        // Neither setter triggers a remeasure; the new sizes apply at the next measure pass.
        setLayoutHeightWeight(height);
        setLayoutWidthWeight(width);
    }
}
