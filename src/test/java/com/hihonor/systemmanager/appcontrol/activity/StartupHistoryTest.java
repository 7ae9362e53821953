package com.hihonor.systemmanager.appcontrol.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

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
        Intent record = new Intent("com.hihonor.android.hsm.APPSTARTUP_RECORD")
                .putExtra("B_TARGET_PACKAGE", "com.example.news").putExtra("B_ALLOW_STARTUP", true)
                .putExtra("B_CALLER_UID", Process.myUid()).putExtra("B_CALLER_TYPE", "broadcast");
        Robolectric.buildService(GalnoVioResidentService.class, record).create().startCommand(0, 1);
        StartupAutoLaunchTest.settle();

        Activity history = Robolectric.buildActivity(StartupAppHistoryActivity.class).setup().get();
        StartupAutoLaunchTest.settle();
        assertNotNull("the started app is in the history",
                StartupAutoLaunchTest.find(history.findViewById(R.id.content_list), "News"));
    }
}
