/*
 * Switch preference whose bound view shows a pure-mode status bar preview image chosen by device
 * type.
 */
package com.hihonor.notificationmanager.ui;

import android.content.Context;
import android.content.res.Resources;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import device.capability.DeviceCapabilityUtils;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.notification2.PhoneUtil;
import app.feature2.ScreenUtilsKt;

public class PureModeSwitchPreference extends SwitchPreference {

    /**
     * All four constructors only pass their arguments on to SwitchPreference.
     */
    public PureModeSwitchPreference(final Context context) {
        super(context);
    }

    public PureModeSwitchPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PureModeSwitchPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public PureModeSwitchPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // The image is picked on every bind. Fold devices and small screens get one drawable;
        // otherwise capability-limited tablets get the Wi-Fi-only image and every other device
        // gets the 5G image. A layout without the image view is left as the superclass bound it.
        AppCompatImageView imageView = (HwImageView) view.findViewById(R.id.pure_status_bar_image);
        if (imageView != null) {
            Resources resources = getContext().getResources();
            if (PhoneUtil.isHonorFoldDevice() || ScreenUtilsKt.isSmallScreen()) {
                imageView.setImageDrawable(resources.getDrawable(R.drawable.status_bar_pure_mode_image));
            } else {
                if (ScreenUtilsKt.isTablet() && DeviceCapabilityUtils.isCapabilityLimited()) {
                    imageView.setImageDrawable(resources.getDrawable(R.drawable.status_bar_pure_mode_wifionly));
                } else {
                    imageView.setImageDrawable(resources.getDrawable(R.drawable.status_bar_pure_mode_5g));
                }
            }
        }

    }

}
