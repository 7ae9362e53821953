/*
 * Tests the startup history screen against startup records sent to GalnoVioResidentService. In the
 * first two tests, an app is installed, then one APPSTARTUP_RECORD intent goes to the service, and
 * only after that is StartupAppHistoryActivity built, so the record exists before the screen
 * loads. The test then looks for the app's row. The third test sends no record and expects the
 * empty-list text.
 */
package com.hihonor.systemmanager.appcontrol.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appcontrol.service.GalnoVioResidentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupHistoryTest {
    @Test
    public void aReportedAppStartIsListedInTheStartupHistory() throws Exception {
        StartupAutoLaunchTest.install("com.example.news", "News");
        // The record names the target package, whether the start was allowed, and the caller's uid
        // and type. Here the type is the string "broadcast".
        Intent record = new Intent("com.hihonor.android.hsm.APPSTARTUP_RECORD")
                .putExtra("B_TARGET_PACKAGE", "com.example.news").putExtra("B_ALLOW_STARTUP", true)
                .putExtra("B_CALLER_UID", Process.myUid()).putExtra("B_CALLER_TYPE", "broadcast");
        // create() and then startCommand(0, 1) hand the intent to the service's onStartCommand,
        // with flags 0 and start id 1.
        Robolectric.buildService(GalnoVioResidentService.class, record).create().startCommand(0, 1);
        StartupAutoLaunchTest.settle();

        Activity history = Robolectric.buildActivity(StartupAppHistoryActivity.class).setup().get();
        StartupAutoLaunchTest.settle();
        // The row is searched only inside content_list, by the label given at install.
        View row = StartupAutoLaunchTest.find(history.findViewById(R.id.content_list), "News");
        assertNotNull("the started app is in the history", row);
        // the title bar shows at the top, the rows below it
        assertTrue(StartupAutoLaunchTest.below(row, history.findViewById(R.id.blur_toolbar)));
    }

    @Test
    public void aBlockedSelfStartIsListedAsStartedByItself() throws Exception {
        StartupAutoLaunchTest.install("com.example.weather", "Weather");
        Intent record = new Intent("com.hihonor.android.hsm.APPSTARTUP_RECORD")
                .putExtra("B_TARGET_PACKAGE", "com.example.weather").putExtra("B_ALLOW_STARTUP", false)
                .putExtra("B_CALLER_UID", Process.SYSTEM_UID).putExtra("B_CALLER_TYPE", 1);
        Robolectric.buildService(GalnoVioResidentService.class, record).create().startCommand(0, 1);
        StartupAutoLaunchTest.settle();

        Activity history = Robolectric.buildActivity(StartupAppHistoryActivity.class).setup().get();
        StartupAutoLaunchTest.settle();
        assertNotNull("caller type 1 is the app itself", StartupAutoLaunchTest.find(history.findViewById(R.id.content_list),
                history.getString(R.string.app_control_autorunautostart, "Weather")));
    }

    @Test
    public void anEmptyHistoryShowsItsEmptyText() throws Exception {
        Activity history = Robolectric.buildActivity(StartupAppHistoryActivity.class).setup().get();
        StartupAutoLaunchTest.settle();
        // The whole decor view is searched because the empty text need not sit in content_list.
        View empty = StartupAutoLaunchTest.find(history.getWindow().getDecorView(),
                history.getString(R.string.startupmgr_no_records));
        assertNotNull("no records: the empty text shows", empty);
        // isShown is true only if the view and all its ancestors are visible, so text that exists
        // but is hidden fails here.
        assertTrue(empty.isShown());
    }
}
