/*
 * Tests the locked-screen mobile data report. With one SIM and two installed apps, CoreService is
 * started, a screen-off broadcast starts the lock watch, traffic rows are added to
 * NetworkStatsService, and the unlock broadcast makes the app post a notice. The notice's content
 * intent opens LockScreenAppListActivity, whose explanation must give the data used while locked
 * and whose rows must give each app's share.
 */
package com.hihonor.systemmanager.cyvemex.netapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.netassistant.CoreService;

import app.analyse.traffic.LockedScreenDecorator;
import app.utils.CommonHelper;

import host.NetworkStatsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockedScreenDataTest {
    private static final String IMSI = "460001234567890";

    /** Mobile data the apps used while the screen was locked is told on unlock and listed per app. */
    @Test
    public void dataUsedWhileLockedIsListedPerApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimInput.insert(IMSI);
        TrafficInput.install("com.example.video", "Video", 10061);
        TrafficInput.install("com.example.music", "Music", 10062);
        // Turns on the unlock notice that the test later opens.
        CommonHelper.setUnlockScreenNotify(true);
        // The broadcast hub outlives earlier tests' applications: a new process starts with it empty.
        BroadcastController.Companion.getInstance().receivers.clear();
        CoreService core = Robolectric.buildService(CoreService.class).create().get();
        // The lock watch counts on its own thread, which the app's executors do not cover.
        Looper watch = LockedScreenDecorator.getHandler(ReflectionHelpers.getField(core, "lockedScreenDecorator")).getLooper();

        // Stamped a minute before screen-off, this 9 MB row falls before the lock and is left out
        // of the total.
        NetworkStatsService.addRow(10061, true, IMSI, System.currentTimeMillis() - 60_000, 9_000_000);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TrafficInput.settle();
        // The watch's looper is idled so the screen-off is handled before the locked rows are
        // added.
        shadowOf(watch).idle();
        long locked = System.currentTimeMillis();
        // Rows counted: 3,000,000 and 1,000,000 bytes on the SIM's IMSI give the 4.00 MB total;
        // the 5,000,000 row has no IMSI and is not counted.
        NetworkStatsService.addRow(10061, false, IMSI, locked, 3_000_000);
        NetworkStatsService.addRow(10062, false, IMSI, locked, 1_000_000);
        NetworkStatsService.addRow(10062, false, null, locked, 5_000_000);
        // The short sleep puts the unlock strictly after the rows' timestamp.
        Thread.sleep(10);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        TrafficInput.settle();
        shadowOf(watch).idle();

        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Activity list = Robolectric.buildActivity(LockScreenAppListActivity.class,
                shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
        View screen = TrafficInput.show(list);
        assertEquals(list.getString(R.string.cyvemex_lockscreen_explain, "4.00 MB"),
                TrafficInput.text(screen, R.id.cyvemex_explain));
        // 3,000,000 bytes shows as 3.00 MB, so the format counts a megabyte as 1,000,000 bytes.
        assertEquals("3.00 MB", TrafficInput.text(TrafficInput.row(screen, "Video"), R.id.mobile_data));
        assertEquals("1.00 MB", TrafficInput.text(TrafficInput.row(screen, "Music"), R.id.mobile_data));
    }
}
