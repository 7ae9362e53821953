/*
 * A single Robolectric test of the batch entry in the notification list and of the batch switch
 * page it opens. Two apps are installed and the list is laid out at phone size. The entry in the
 * row at list position 1 is checked for its text and for having no per-app switch, then tapped.
 * The recorded intent builds NotificationSwitchManagmentActivity, whose main switch starts on; a
 * tap on that switch's row must turn off notifications for both apps in NotificationBackend.
 */
package com.hihonor.notificationmanager.ui;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.await;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.notification2.NotificationBackend;

/** The batch row of the notification list shows its words and opens the batch screen; a tap on its main switch turns every app off. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBatchTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void mainSwitchTurnsAllAppsOff() throws Exception {
        installApp("com.example.chat", 10123, "Chat");
        installApp("com.example.mail", 10124, "Mail");
        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        // The cast holds only if the list's content fragment is a NotificationArrowCenterFragment;
        // otherwise the test fails here.
        NotificationArrowCenterFragment arrows = (NotificationArrowCenterFragment) list.contentFragment;
        await(() -> !arrows.appList.isEmpty());
        layOut(list);
        // The batch row is the list's second child, at index 1.
        View batchRow = arrows.listView.getChildAt(1);
        View entry = batchRow.findViewById(R.id.rl_notification_main_batch_manager);
        Rect shown = new Rect();
        // At 360 x 780 dp and xxhdpi, three pixels to a dp, the screen is 1080 x 2340 pixels, so
        // the entry's bottom must lie within 2340.
        assertTrue("the entry is shown to tap", entry.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
        assertEquals(list.getString(R.string.notification_all_channel_setting_batch_settings),
                TrafficInput.text(entry, R.id.allpackage_textview));
        assertNull("no app row's wordless switch in the batch row", batchRow.findViewById(R.id.notification_package_switch));
        tap(list, entry);
        Intent batchIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationSwitchManagmentActivity.class.getName(), batchIntent.getComponent().getClassName());

        NotificationSwitchManagmentActivity batch = Robolectric.buildActivity(NotificationSwitchManagmentActivity.class, batchIntent).setup().get();
        NotificationSwitchCenterFragment switches = (NotificationSwitchCenterFragment) batch.contentFragment;
        // Three entries are awaited though two apps are installed, so the wait needs at least one
        // entry beyond those apps.
        await(() -> switches.cfgInfoList.size() >= 3);
        assertTrue(switches.allSwitch.isChecked());
        layOut(batch);
        // the toolbar shows above the list, and a tap on the main switch's row reaches it
        assertTrue(batch.toolbar.getHeight() > 0);
        // The tap lands on the main switch's layout row, not on the switch itself.
        tap(batch, switches.channelSwitchLayout);
        NotificationBackend backend = NotificationBackend.getInstance();
        // The change is awaited on the second app; after that, both apps are checked as off.
        await(() -> !backend.areNotificationsEnabled(10124, "com.example.mail"));
        assertFalse(backend.areNotificationsEnabled(10123, "com.example.chat"));
        assertFalse(backend.areNotificationsEnabled(10124, "com.example.mail"));
    }
}
