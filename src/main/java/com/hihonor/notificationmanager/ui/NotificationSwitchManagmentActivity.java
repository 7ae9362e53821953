/*
 * Batch notification switch screen that hosts a NotificationSwitchCenterFragment, under a title
 * chosen from the launching intent.
 */
package com.hihonor.notificationmanager.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hihonor.systemmanager.R;

public class NotificationSwitchManagmentActivity extends NotificationBaseManagmentActivity{
    @Override
    public int getTitleResId() {
        Intent intent = getIntent();
        // Either intent flag selects the module title; otherwise, or with no intent, the
        // batch-settings title is used.
        if (intent != null && (intent.getBooleanExtra("isFirstTUpgrade", false) || intent.getBooleanExtra("isFromPermissionSetting", false))) {
            return R.string.systemmanager_module_title_notification;
        } else {
            return R.string.notification_all_channel_setting_batch_settings;
        }
    }

    @Override
    public NotificationListHolder createContentFragment() {
        return new NotificationSwitchCenterFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Passes null instead of the saved bundle, so the base activity never restores earlier
        // state; the toolbar field is then installed as the action bar.
        super.onCreate(null);
        setActionBar(this.toolbar);
    }
}
