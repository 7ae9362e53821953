package com.hihonor.notificationmanager.ui;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;

import com.hihonor.notificationmanager.ui.iconbadge.IconBadgeManagerActivity;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The badge and status-bar cards of the notification list show; the status-bar card opens pure mode; switching it on is stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class PureStatusBarTest {
    @Test
    public void pureModeIsStoredAndShownOnReopening() throws Exception {
        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        NotificationListHolder holder = list.contentFragment;
        await(() -> !holder.appList.isEmpty());
        layOut(list);
        View badges = list.findViewById(R.id.card_notification_main_badge);
        assertTrue("the badge card is shown to tap", badges.isShown() && badges.getHeight() > 0);
        badges.performClick();
        assertEquals(IconBadgeManagerActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        View statusBar = list.findViewById(R.id.card_notification_status_bar);
        assertTrue("the status-bar card is shown to tap", statusBar.isShown() && statusBar.getHeight() > 0);
        statusBar.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PureStatusBarSettingsActivity.class.getName(), intent.getComponent().getClassName());

        SwitchPreference pure = pureSwitch(intent);
        assertFalse(pure.isChecked());
        Settings.System.putInt(list.getContentResolver(), "hn_status_bar_operators", 1);
        pure.getOnPreferenceChangeListener().onPreferenceChange(pure, true);
        assertEquals(0, Settings.System.getInt(list.getContentResolver(), "hn_status_bar_operators", -1));
        assertTrue(pureSwitch(intent).isChecked());
    }

    private static SwitchPreference pureSwitch(Intent intent) {
        PureStatusBarSettingsActivity activity = Robolectric.buildActivity(PureStatusBarSettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("toolbar_activity_fragment_tag");
        return (SwitchPreference) fragment.findPreference("pure_status_bar_setting");
    }
}
