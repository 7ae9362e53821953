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

/**
 * RelativeLayout measured from its stored width and height values instead of the parent's sizes,
 * except in phone landscape.
 */
public final class CustomLayout extends RelativeLayout {

    public int widthWeight;
    public int heightWeight;

    public CustomLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        ProfileUtils.reportEvent(context, "context");
        this.widthWeight = 1;
        this.heightWeight = 1;
        // Indexes 3 and 2 give the width and height, defaulting to 1. Indexes 1 and 0 are read but
        // their values are dropped. The array is recycled even if a read throws.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, PackageHelper.ConsideredWeightAttrs);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr\u2026leable.CustomLayoutAttrs)");
        try {
            setLayoutWidthWeight(obtainStyledAttributes.getInteger(3, getLayoutWidthWeight()));
            setLayoutHeightWeight(obtainStyledAttributes.getInteger(2, getLayoutHeightWeight()));
            obtainStyledAttributes.getDimensionPixelSize(1, 0);
            obtainStyledAttributes.getBoolean(0, false);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public final int getLayoutHeightWeight() {
        return this.heightWeight;
    }

    public final int getLayoutWidthWeight() {
        return this.widthWeight;
    }

    public final void setLayoutHeightWeight(int i) {
        this.heightWeight = i;
    }

    public final void setLayoutWidthWeight(int i) {
        this.widthWeight = i;
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Only a non-tablet layout with orientation 2 (landscape) counts as phone landscape.
        // Missing resources or configuration count as not landscape.
        boolean z = false;
        Object obj;
        Configuration configuration;
        if (!ScreenUtilsKt.isTabletLayout()) {
            Resources resources = getResources();
            if (resources == null || (configuration = resources.getConfiguration()) == null) {
                obj = Boolean.FALSE;
            } else {
                obj = Integer.valueOf(configuration.orientation);
            }
            if ((obj instanceof Integer) && 2 == ((Number) obj).intValue()) {
                z = true;
            }
        }
        // Phone landscape keeps the given size; otherwise the computed weights are used.
        int widthSpec;
        int height;
        if (z) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(i), View.MeasureSpec.getMode(i));
            height = View.MeasureSpec.getSize(i2);
        } else {
            // The stored values become pixel sizes in the specs, while the parent's modes are
            // kept.
            widthSpec = View.MeasureSpec.makeMeasureSpec(getLayoutWidthWeight(), View.MeasureSpec.getMode(i));
            height = getLayoutHeightWeight();
        }
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.getMode(i2)));
    }

    /**
     * Height becomes 45% of screen height minus navigation, action and status bars; width becomes
     * full screen width. Example: 2400 px screen, no navigation bar, 150 action, 100 status gives
     * (2400 - 250) * 0.45 = 967.
     */
    public final void setWeightValues(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        int dimensionPixelSize2 = ScreenUtilsKt.getDimensionPixelSize2(R.dimen.statusbar_height);
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(16843499, typedValue, true);
        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(typedValue.resourceId);
        int i = Settings.Secure.getInt(activity.getContentResolver(), "secure_gesture_navigation", 0);
        int indicator = Settings.Secure.getInt(activity.getContentResolver(), "display_indicator", 0);
        int navigationBarHeight;
        // The navigation bar counts only when both secure settings are 1, otherwise it is 0. The
        // platform dimen is preferred, with the app's own dimen as fallback.
        if (i == 1 && indicator == 1) {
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
        int i2 = (int) ((displayMetrics.heightPixels - navigationBarHeight - dimensionPixelSize - dimensionPixelSize2) * 0.45f);
        int i3 = displayMetrics.widthPixels;
        boolean z = false;
        // Any error from the cast queries is logged, and the normal formula stays in effect.
        try {
            boolean z2 = !ActivityManagerEx.isMirrorCast("padCast");
            int virtualDisplayId = ActivityManagerEx.getVirtualDisplayId("padCast");
            HwLog2.infoLog("CustomLayout", " isMirrorCast = " + z2 + " virtualDisplayId = " + virtualDisplayId);
            if (z2 && virtualDisplayId > 0 && ScreenUtilsKt.isTabletLayout()) {
                z = true;
            }
        } catch (Throwable th) {
            HwLog2.infoLog("CustomLayout", LogUtil.newBuilder(" e = ").append(th.getMessage()).toString());
        }
        // For a tablet layout with a virtual display, only the navigation bar is subtracted.
        // Example: 2400 px high and 100 navigation gives 2300 * 0.45 = 1035.
        if (z) {
            i2 = (int) ((displayMetrics.heightPixels - navigationBarHeight) * 0.45f);
            i3 = displayMetrics.widthPixels;
        }
        StringBuilder builder = LogBuilder.newBuilder5("initView upperLayout height= ", i2, " navigationBarHeight=", navigationBarHeight, " statusBarHeight=");
        ProfileUtils.appendAll(builder, dimensionPixelSize2, "actionBarHeight=", dimensionPixelSize, "metrics=");
        HwLog2.infoLog("CustomLayout", builder.append(displayMetrics).toString());
        // The setters only store the values and do not request a layout, so the new sizes apply
        // from the next measure pass.
        setLayoutHeightWeight(i2);
        setLayoutWidthWeight(i3);
    }
}
