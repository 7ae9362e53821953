package com.hihonor.notificationmanager.ui;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.await;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.notification2.NotificationBackend;

/** The batch row of the notification list opens the batch screen; a tap on its main switch turns every app off. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBatchTest {
    @Test
    public void mainSwitchTurnsAllAppsOff() throws Exception {
        installApp("com.example.chat", 10123, "Chat");
        installApp("com.example.mail", 10124, "Mail");
        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        NotificationArrowCenterFragment arrows = (NotificationArrowCenterFragment) list.contentFragment;
        await(() -> !arrows.appList.isEmpty());
        arrows.listAdapter.getView(1, null, arrows.listView);
        arrows.onItemClick(arrows.listView, null, 1, 1);
        Intent batchIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationSwitchManagmentActivity.class.getName(), batchIntent.getComponent().getClassName());

        NotificationSwitchManagmentActivity batch = Robolectric.buildActivity(NotificationSwitchManagmentActivity.class, batchIntent).setup().get();
        NotificationSwitchCenterFragment switches = (NotificationSwitchCenterFragment) batch.contentFragment;
        await(() -> switches.cfgInfoList.size() >= 3);
        assertTrue(switches.allSwitch.isChecked());
        layOut(batch);
        // the toolbar shows above the list, and a tap on the main switch's row reaches it
        assertTrue(batch.toolbar.getHeight() > 0);
        tap(batch, switches.channelSwitchLayout);
        NotificationBackend backend = NotificationBackend.getInstance();
        await(() -> !backend.areNotificationsEnabled(10124, "com.example.mail"));
        assertFalse(backend.areNotificationsEnabled(10123, "com.example.chat"));
        assertFalse(backend.areNotificationsEnabled(10124, "com.example.mail"));
    }
}
