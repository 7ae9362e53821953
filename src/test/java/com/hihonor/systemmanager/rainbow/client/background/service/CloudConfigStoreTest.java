package com.hihonor.systemmanager.rainbow.client.background.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The cloud config store: the start's "init_cloudDB" fills the rainbow provider's tables from the bundled config. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigStoreTest {
    static final String AUTHORITY = "content://com.hihonor.systemmanager.rainbow.rainbowprovider/";

    /** Starts RainbowCommonService with the intent the program sends and waits for its worker thread. */
    static void start(String action) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setClassName(app, RainbowCommonService.class.getName());
        Robolectric.buildService(RainbowCommonService.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                org.robolectric.Shadows.shadowOf(looper).idle();
            }
        }
    }

    static List<String> packages(String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(AUTHORITY + table), new String[] {"packageName"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    @Test
    public void initFillsTheConfigTablesThatOtherFeaturesQuery() {
        start(RainbowCommonService.ACTION_INIT_CLOUD_DB);
        assertTrue(packages("unifiedPowerAppsConfigTable").contains("com.android.deskclock"));
        assertTrue(packages("smartAppsControlCloudTable").contains("com.android.email"));
        assertEquals(List.of("com.android.phone"), packages("phoneNumberTable")); // rebuilt whole
    }
}
