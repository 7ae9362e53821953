package com.hihonor.hideapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.hideapp.bean.AppInfo2;

/**
 * The icon of one app in the hide-icon grids; it keeps the app it shows.
 */
public class LauncherAppIcon extends HwImageView {
    public AppInfo2 appInfo;

    public LauncherAppIcon(Context context) {
        super(context);
    }

    public LauncherAppIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherAppIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAppInfo(AppInfo2 appInfo) {
        this.appInfo = appInfo;
    }
}
