/*
 * Binds a notification style row with two checkboxes, one for lock-screen notifications and one
 * for banner (heads-up) notifications, each beside an illustration. onBindView looks up the views
 * and swaps in icons chosen by updateStyleIcons from the device type and orientation. It then
 * hands both checkboxes to the NotificationStyleListener. Finally it sets their checked and
 * enabled states from NotificationCfgInfo, a per-user secure setting and a stored default.
 * setStyleListener and setNotificationConfig take effect only at the next bind, since their values
 * are read only there.
 */
package com.hihonor.systemmanager.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Objects;

import app.context2.SystemUtils;

import app.feature2.ScreenUtilsKt;


import app.notification2.NotificationCfgInfo;

import app.notification2.PhoneUtil;

import app.applist.SharedPreferencesUtils;

public final class NotificationStylePreference extends Preference {

    /**
     * Key whose stored default decides whether the banner checkbox can be toggled.
     */
    public String bannerForbidKey = "banner_checkbox_forbid";

    public String logTag = "NotificationStylePreference";

    /**
     * When the stored default under bannerForbidKey equals this value, the banner checkbox is
     * disabled on bind.
     */
    public int bannerForbidDisabledValue = 2;

    public HwImageView lockScreenIcon;

    public HwCheckBox lockScreenCheckBox;

    public HwImageView bannerIcon;

    public HwCheckBox bannerCheckBox;

    /**
     * Receives the checkboxes on every bind; when it is null, onBindView skips the hand-off.
     */
    public NotificationStyleListener styleListener;

    /**
     * Source of both checked states; when it is null, both checkboxes bind unchecked.
     */
    public NotificationCfgInfo notificationConfig;

    public NotificationStylePreference(Context context) {
        super(context);
    }

    public NotificationStylePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setStyleListener(NotificationStyleListener listener) {
        styleListener = listener;
    }

    public final void setNotificationConfig(NotificationCfgInfo notificationCfgInfo) {
        notificationConfig = notificationCfgInfo;
    }

    @Override
    public final void onBindView(View view) {
        HwImageView bannerIcon = null;
        HwImageView lockScreenIcon;
        boolean lockScreenNotificationsOn;
        super.onBindView(view);
        if (view != null) {
            // With the row-level handler removed, state changes go through the checkboxes rather
            // than through a tap on the row body.
            view.setOnClickListener(null);
        }
        HwCheckBox hwCheckBox;
        this.lockScreenCheckBox = view != null ? (HwCheckBox)view.findViewById(R.id.lockscreen_notification_style_checkbox) : null;
        hwCheckBox = lockScreenCheckBox;
        if (hwCheckBox != null) {
            hwCheckBox.setContentDescription(getContext().getString(R.string.notification_lock_screen_title));
        }
        this.bannerCheckBox = view != null ? (HwCheckBox)view.findViewById(R.id.banner_notification_style_checkbox) : null;
        this.lockScreenIcon = view != null ? (HwImageView)view.findViewById(R.id.lockscreen_notification_style_icon) : null;
        if (view != null) {
            bannerIcon = (HwImageView)view.findViewById(R.id.banner_notification_style_icon);
        }
        this.bannerIcon = bannerIcon;
        lockScreenIcon = this.lockScreenIcon;
        Configuration configuration = getContext().getResources().getConfiguration();
        // Icons are chosen on each bind from the current configuration, so a rotation that rebinds
        // the row picks the matching portrait or landscape art.
        updateStyleIcons(lockScreenIcon, bannerIcon, configuration);
        NotificationStyleListener listener = this.styleListener;
        // When a listener is set, both checkboxes must exist in the layout or requireNonNull
        // throws.
        if (listener != null)
            listener.bindStyleCheckBoxes(
                    Objects.requireNonNull(this.lockScreenCheckBox), Objects.requireNonNull(this.bannerCheckBox));
        int result = 0;
        int userId = ContextEx.getUserId(getContext());
        // Reads the per-user secure setting lock_screen_show_notifications, which defaults to 0
        // (off) when unset; the user id comes from this preference's context.
        int intForUser = SettingsEx.Secure.getIntForUser(getContext().getContentResolver(), "lock_screen_show_notifications", result, userId);
        if (intForUser != 0) {
            lockScreenNotificationsOn = true;
        } else {
            lockScreenNotificationsOn = false;
        }
        // If the setting is off, the lock screen checkbox is forced unchecked; if it is on, the
        // box mirrors config.isLockScreenEnabled(), or stays unchecked without a config. For
        // example, a setting of 1 with lock screen disabled in the config binds the box enabled
        // but unchecked.
        if (lockScreenNotificationsOn) {
            hwCheckBox = lockScreenCheckBox;
            if (hwCheckBox != null) {
                NotificationCfgInfo config = this.notificationConfig;
                hwCheckBox.setChecked(config != null ? config.isLockScreenEnabled() : false);
            }
        } else {
            hwCheckBox = lockScreenCheckBox;
            if (hwCheckBox != null) {
                hwCheckBox.setChecked(false);
            }
        }
        hwCheckBox = this.lockScreenCheckBox;
        if (hwCheckBox != null) {
            // The box is enabled exactly when the setting is on, so lock screen style cannot be
            // switched on while this user's lock screen notifications are off.
            hwCheckBox.setEnabled(lockScreenNotificationsOn);
        }
        int defaultInt = SharedPreferencesUtils.getDefaultInt(getContext(), this.bannerForbidKey);
        hwCheckBox = this.bannerCheckBox;
        if (hwCheckBox != null) {
            NotificationCfgInfo config = this.notificationConfig;
            // The banner checkbox always reflects config.isHeadsUpEnabled(), independent of the
            // lock screen setting.
            hwCheckBox.setChecked(config != null ? config.isHeadsUpEnabled() : false);
        }
        // This only disables the box; for any other stored value, it keeps whatever enabled state
        // the view already has.
        if (defaultInt == this.bannerForbidDisabledValue) {
            hwCheckBox = this.bannerCheckBox;
            if (hwCheckBox != null) {
                hwCheckBox.setEnabled(false);
            }
        }
        hwCheckBox = this.bannerCheckBox;
        if (hwCheckBox != null) {
            hwCheckBox.setContentDescription(getContext().getString(R.string.banner_notification_type));
        }
    }

    /**
     * Fold devices and small screens always get the unlock artwork variants. Other screens get pad
     * variants: landscape ones when orientation is landscape, portrait ones otherwise, including
     * an undefined orientation. Null icons are skipped, drawables load from the application
     * context, and configuration is dereferenced only on the pad branch.
     */
    public static void updateStyleIcons(HwImageView lockScreenIcon, HwImageView bannerIcon, Configuration configuration) {
        if (PhoneUtil.isHonorFoldDevice() || ScreenUtilsKt.isSmallScreen()) {
            if (lockScreenIcon != null)
                lockScreenIcon.setImageDrawable(SystemUtils.appContext.getResources().getDrawable(R.drawable.ic_setting_noti_mgmt_app_unlock, null));
            if (bannerIcon != null)
                bannerIcon.setImageDrawable(SystemUtils.appContext.getResources().getDrawable(R.drawable.ic_setting_noti_mgmt_app_unlock_banner, null));
        } else {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (lockScreenIcon != null)
                    lockScreenIcon.setImageDrawable(SystemUtils.appContext.getResources().getDrawable(R.drawable.ic_setting_noti_mgmt_app_lockscreen_pad_land, null));
                if (bannerIcon != null)
                    bannerIcon.setImageDrawable(SystemUtils.appContext.getResources().getDrawable(R.drawable.ic_setting_noti_mgmt_app_unlock_banner_pad_land, null));
            } else {
                if (lockScreenIcon != null)
                    lockScreenIcon.setImageDrawable(SystemUtils.appContext.getResources().getDrawable(R.drawable.ic_setting_noti_mgmt_app_lockscreen_pad, null));
                if (bannerIcon != null)
                    bannerIcon.setImageDrawable(SystemUtils.appContext.getResources().getDrawable(R.drawable.ic_setting_noti_mgmt_app_unlock_banner_pad, null));
            }
        }
    }

    /**
     * The notification settings screen: onBindView hands it the two style checkboxes.
     */
    public static interface NotificationStyleListener {
        /**
         * Called from every onBindView with the newly found checkboxes, so a listener should drop
         * any references kept from an earlier bind.
         */
        void bindStyleCheckBoxes(HwCheckBox lockScreenCheckBox, HwCheckBox bannerCheckBox);
    }
}
