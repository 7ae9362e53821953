/*
 * Per-app switch handler that applies a lock-screen (type 0) or banner (any other type) toggle to
 * the settings' NotificationCfgInfo. Each branch logs the change lazily, stores 1 or 0 in the
 * matching mode field and saves the config. It then logs a stat event with the new value and
 * refreshes the settings state. The lock-screen branch also adds or removes the content preference
 * when that preference is supported.
 */
package app.notification.ui;

import android.widget.CompoundButton;

import app.log.HwLog2;
import app.notification2.NotificationCfgInfo;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int type;
    public final NotificationSettings settings;

    public SwitchCheckListener(NotificationSettings settings, int type) {
        this.type = type;
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.type) {
            // The lock-screen event uses "3" and the banner event "2", each followed by "1" for on
            // or "0" for off.
            case 0:
                NotificationSettings notificationSettings = this.settings;
                NotificationCfgInfo notificationCfgInfo = notificationSettings.packageInfo;
                // With no packageInfo nothing is saved, but the preference, event and refresh
                // steps still run.
                if (notificationCfgInfo != null) {
                    // The message is passed as a NotificationLogSupplier, which builds its text
                    // only when invoked.
                    HwLog2.infoMaskedLazy("NotificationSettingsFragment",
                            new NotificationLogSupplier(notificationSettings, isChecked, notificationCfgInfo, 4));
                    notificationCfgInfo.lockScreenMode = isChecked ? 1 : 0;
                    notificationSettings.saveConfig();
                }
                // Turning lock-screen display off removes the content preference from the group,
                // and turning it on adds it back.
                if (notificationSettings.supportsContentPreference()) {
                    if (!isChecked) {
                        notificationSettings.preferenceGroup
                                .removePreference(notificationSettings.lockScreenContentPreference);
                    } else {
                        notificationSettings.preferenceGroup
                                .addPreference(notificationSettings.lockScreenContentPreference);
                    }
                }
                notificationSettings.logEvent("3", String.valueOf(isChecked ? 1 : 0));
                notificationSettings.refreshState();
                return;
            default:
                NotificationSettings bannerSettings = this.settings;
                NotificationCfgInfo bannerConfig = bannerSettings.packageInfo;
                // With no packageInfo the banner mode is not saved, yet the event is still logged
                // and the state refreshed.
                if (bannerConfig != null) {
                    HwLog2.infoMaskedLazy("NotificationSettingsFragment",
                            new NotificationLogSupplier(bannerSettings, isChecked, bannerConfig, 2));
                    bannerConfig.headsUpMode = isChecked ? 1 : 0;
                    bannerSettings.saveConfig();
                }
                bannerSettings.logEvent("2", String.valueOf(isChecked ? 1 : 0));
                bannerSettings.refreshState();
                return;
        }
    }
}
