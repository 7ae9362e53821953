/*
 * Header preference for one app's notification settings. bindAppInfo caches the app's icon, label,
 * formatted version and channel name, and onBindView writes those cached values into the row's
 * views, so binding must happen first. An empty channel name selects single-channel mode: the info
 * icon becomes clickable and opens the system app details screen, and the version text is shown.
 * Otherwise only the channel name is filled in.
 */
package com.hihonor.notificationmanager.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import appinfo.AppInfo2;
import app.blur.ChargeStrategy;
import app.context.CommonUtils;
import app.log.HwLog2;

public class NotificationPreference extends Preference {
    public String packageName;
    @NonNull
    public Activity activity;
    public Drawable appIcon;
    public String appLabel;
    public String versionText;
    public String channelName;
    public boolean singleChannel;
    /**
     * Opens the system app details page for packageName through the settings package with
     * FLAG_ACTIVITY_CLEAR_TOP. After the launch it builds a ChargeStrategy and, when its target
     * exists, invokes its method with 1. Only ActivityNotFoundException is caught and logged.
     */
    public final View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            HwLog2.infoLog("NotificationPreference", "start click on item");
            try {
                // Before bindAppInfo sets the activity, a click does nothing.
                if (NotificationPreference.this.activity == null) {
                    return;
                }
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setPackage("com.android.settings");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Builds a "package:" URI whose scheme-specific part is the bound package name.
                intent.setData(Uri.fromParts("package", NotificationPreference.this.packageName, null));
                NotificationPreference.this.activity.startActivity(intent);
                ChargeStrategy holder = new ChargeStrategy(NotificationPreference.this.activity);
                Object target = holder.target;
                if (target != null) {
                    CommonUtils.invokeMethod(target, holder.method, 1);
                }
            } catch (ActivityNotFoundException e) {
                HwLog2.errorLog("NotificationPreference", "ActivityNotFoundException: start setting app details error");
            }
        }
    };

    public NotificationPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NotificationPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotificationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationPreference(Context context) {
        // Passes null attributes explicitly so the two-argument super constructor is used.
        super(context, (AttributeSet) null);
    }

    public final void bindAppInfo(@NonNull AppInfo2 inAppInfo, @NonNull Activity inActivity, String inChannelName) {
        this.packageName = inAppInfo.packageName;
        this.appIcon = inAppInfo.getIcon();
        this.appLabel = inAppInfo.getLabel();
        this.activity = inActivity;
        // The version name is formatted into the app_version_text resource string.
        this.versionText = inActivity.getString(R.string.app_version_text, inAppInfo.versionName);
        this.channelName = inChannelName;
        // A null or "" channel name puts the header in single-channel mode.
        this.singleChannel = TextUtils.isEmpty(inChannelName);
    }

    @Override
    public final void onBindView(View view) {
        if (view == null) {
            HwLog2.warnLog("NotificationPreference", "view is null!");
            return;
        }
        // Removes any row-level click listener, so in single-channel mode only the info icon
        // responds to taps.
        view.setOnClickListener(null);
        HwImageView appIconView = (HwImageView) view.findViewById(R.id.notification_channel_top_imageview);
        // Each view is optional; a view missing from the layout is skipped without error.
        if (appIconView != null) {
            appIconView.setImageDrawable(this.appIcon);
        }
        HwTextView appLabelView = (HwTextView) view.findViewById(R.id.notification_channel_top_applabel);
        if (appLabelView != null) {
            appLabelView.setText(this.appLabel);
        }
        // The single-channel branch returns early, so the channel name view is never filled in
        // this mode.
        if (this.singleChannel) {
            HwImageView infoView = (HwImageView) view.findViewById(R.id.notification_channel_top_informationview);
            if (infoView != null) {
                infoView.setEnabled(true);
                infoView.setOnClickListener(this.infoClickListener);
            }
            HwTextView versionView = (HwTextView) view.findViewById(R.id.notification_channel_top_appversion);
            if (versionView != null) {
                versionView.setText(this.versionText);
            }
            HwLog2.infoMessages("NotificationPreference", "preferenceSingleChannelFlag is ", this.singleChannel);
            return;
        }
        // In multi-channel mode the info icon gets no listener here and the version text is not
        // set.
        HwTextView channelNameView = (HwTextView) view.findViewById(R.id.notification_channel_top_channelname);
        if (channelNameView != null) {
            channelNameView.setText(this.channelName);
        }
        HwLog2.infoMessages("NotificationPreference", "preferenceSingleChannelFlag is ", this.singleChannel);
    }
}
