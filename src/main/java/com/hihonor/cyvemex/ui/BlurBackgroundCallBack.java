/*
 * Makes the toolbar and sub-tab strip backgrounds transparent while the top blur is on, and puts
 * back the drawables captured at construction when it turns off. Bottom blur events change
 * nothing, so the constructor must receive the original backgrounds before any blur switches on.
 */
package com.hihonor.cyvemex.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SubTabWidget;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

/**
 * 流量添加高斯模糊后备用管理类
 */
public final class BlurBackgroundCallBack implements HnBlurCallBack {
    public final HwToolbar toolbar;

    public final SubTabWidget subTabWidget;

    /**
     * Toolbar background from before blur, restored by topBlurDisabled; it can be null if the
     * toolbar had none.
     */
    public final Drawable toolbarBackground;

    public final Drawable widgetBackground;

    public BlurBackgroundCallBack(HwToolbar toolbar, SubTabWidget subTabWidget, Drawable oldToolBarBg, Drawable oldTabViewBg) {
        this.toolbar = toolbar;
        this.subTabWidget = subTabWidget;
        this.toolbarBackground = oldToolBarBg;
        this.widgetBackground = oldTabViewBg;
    }

    @Override
    public final void topBlurEnabled() {
        // A transparent drawable rather than removing the background keeps both views drawn while
        // the blurred content behind them shows through.
        toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
        subTabWidget.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void topBlurDisabled() {
        toolbar.setBackground(toolbarBackground);
        subTabWidget.setBackground(widgetBackground);
    }

    @Override
    public final void bottomBlurEnabled() {
    }

    @Override
    public final void bottomBlurDisabled() {
    }
}
