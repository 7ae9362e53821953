package com.hihonor.notificationmanager.ui;

import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.await;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.notification.ui.NotificationAllChannelSettingsFragment;

/** A chat app's notification channels are drawn as rows of its settings; a row opens that channel's settings. */
@RunWith(RobolectricTestRunner.class)
public class AppChannelsTest {
    private static final String PKG = "com.example.talk";

    @Test
    public void channelRowsAreDrawnAndOpenTheirChannel() throws Exception {
        installApp(PKG, 10140, "Talk");
        NotificationManager.getService().createNotificationChannelsForPackage(PKG, 10140, new ParceledListSlice<>(Arrays.asList(
                new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel("calls", "Calls", NotificationManager.IMPORTANCE_DEFAULT))));

        NotificationAllChannelSettingsActivity activity = Robolectric.buildActivity(
                NotificationAllChannelSettingsActivity.class, new Intent().putExtra("packageName", PKG)).setup().get();
        NotificationAllChannelSettingsFragment fragment = (NotificationAllChannelSettingsFragment) activity.mainFragment;
        await(() -> fragment.channelCount == 2);
        ListView list = fragment.listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View calls = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.notification_title);
            if (title != null && "Calls".contentEquals(title.getText())) {
                calls = list.getChildAt(i);
            }
        }
        list.performItemClick(calls, list.getPositionForView(calls), 0);
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("calls", channel.getStringExtra("channelid"));
    }
}
