/*
 * Checks the cloud config store under a service-process application and offers helpers that
 * CloudRefreshTest reuses. start and run build RainbowCommonService with an intent and deliver one
 * start command. They then idle every live non-main looper, so work handed to worker threads
 * finishes before they return. packages reads the packageName column of any provider table. The
 * test finds the service start issued at launch, runs it, and checks the tables it filled; after
 * each test, the process name is reset.
 */
package com.hihonor.systemmanager.rainbow.client.background.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import app.process.ProcessUtil;

import host.ServiceProcessApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The cloud config store: the service process's start sends "init_cloudDB", which fills the rainbow provider's tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class)
public class CloudConfigStoreTest {
    /**
     * A table is addressed by appending its name to this prefix, as packages does.
     */
    static final String AUTHORITY = "content://com.hihonor.systemmanager.rainbow.rainbowprovider/";

    /** Starts RainbowCommonService with the action and waits for its worker thread. */
    static void start(String action) {
        run(new Intent(action).setClassName(RuntimeEnvironment.getApplication(), RainbowCommonService.class.getName()));
    }

    private static void run(Intent intent) {
        // The arguments to startCommand mean no flags and a start id of 1.
        Robolectric.buildService(RainbowCommonService.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) { // a thread that died in an earlier test stays listed
                Shadows.shadowOf(looper).idle();
            }
        }
    }

    @After
    public void backToMainProcess() {
        // ProcessUtil.processName is static, so without this reset the value left under this
        // class's application would carry into later tests.
        ProcessUtil.processName = RuntimeEnvironment.getApplication().getPackageName();
    }

    static List<String> packages(String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(AUTHORITY + table), new String[] {"packageName"}, null, null, null)) {
            // A null cursor, for example from a table the provider does not know, yields an empty
            // list rather than an error.
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    @Test
    public void theStartFillsTheConfigTablesThatOtherFeaturesQuery() {
        Application app = RuntimeEnvironment.getApplication();
        // Launch may start several services, so the loop skips ahead to the intent addressed to
        // RainbowCommonService.
        Intent sent = Shadows.shadowOf(app).getNextStartedService();
        while (!RainbowCommonService.class.getName().equals(sent.getComponent().getClassName())) {
            sent = Shadows.shadowOf(app).getNextStartedService();
        }
        assertEquals(RainbowCommonService.ACTION_INIT_CLOUD_DB, sent.getAction());
        // Running the captured intent, rather than a newly built one, also exercises the launch's
        // own action.
        run(sent);
        // Each of these tables is checked only for one known bundled package, not for its full
        // contents.
        assertTrue(packages("unifiedPowerAppsConfigTable").contains("com.android.deskclock"));
        assertTrue(packages("smartAppsControlCloudTable").contains("com.android.email"));
        assertEquals(List.of("com.android.phone"), packages("phoneNumberTable")); // rebuilt whole
    }
}
