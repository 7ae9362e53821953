package com.hihonor.securitycenter.permission.service.cloud.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cloud.config.CloudConfigManager;
import app.cloud.config.RecommendPermPlugin;

import com.hihonor.securitycenter.permission.service.HwPermissionInitService;
import com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

import permission.cloud.PermCloudHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The permission cloud config update ("download.sec.config") runs to its end while the cloud's host
 * isn't known, and the bundled config is loaded: the recommendations are stored and handed on to the
 * permission init.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateConfigTest {
    @Test
    public void updateRunsWithTheBundledConfig() throws Exception {
        ShadowSystemProperties.override("msc.config.optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        if (CloudConfigManager.sInstance != null) {
            awaitLoad(CloudConfigManager.sInstance); // an earlier test's loader may still be writing
        }
        // A new process: its provider starts the config store, whose loader reads the bundled files. Threads
        // that earlier tests left may ask for the store meanwhile, or may have started the provider with theirs:
        // they wait, and the provider is started anew, so that the store and its database are this app's.
        synchronized (CloudConfigManager.lock) {
            synchronized (PermCloudHelper.instanceLock) {
                CloudConfigManager.sInstance = null;
                PermCloudHelper.instance = null;
                Robolectric.buildContentProvider(PermCloudDBProvider.class).create();
            }
        }
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        update(new Intent("com.hihonor.systemmanager.download.sec.configs")); // a mistaken action is ignored
        update(new Intent("com.hihonor.systemmanager.download.sec.config"));

        awaitLoad(CloudConfigManager.sInstance);
        List<String> recommended = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(RecommendPermPlugin.recommendUri, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                recommended.add(cursor.getString(cursor.getColumnIndexOrThrow("packageName")));
            }
        }
        assertEquals(List.of("com.hihonor.systemmanager"), recommended);
        Intent init = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.hihonor.securitycenter.action.init_hw_permission".equals(started.getAction())) {
                init = started;
            }
        }
        assertEquals(HwPermissionInitService.class.getName(), init.getComponent().getClassName());
    }

    /** A database from version 4 keeps its recommendations as it is opened: codes wider than 64 bits stay whole. */
    @Test
    public void anOlderDatabaseKeepsItsRecommendations() {
        Application app = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase old = app.openOrCreateDatabase("cloud_zenberix.db", 0, null)) {
            old.execSQL("create table PermissionOuterTable (packageName text primary key, permissionCode text, permissionCfg text)");
            old.execSQL("insert into PermissionOuterTable values ('com.example.wide', '36893488147419103233', '2'), ('com.example.narrow', '5', '4')");
            old.setVersion(4);
        }
        PermCloudHelper helper = new PermCloudHelper(app);
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("PermissionOuterTable", null, null, null, null, null, "packageName")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        helper.close();
        assertEquals(List.of("com.example.narrow 5 4", "com.example.wide 36893488147419103233 2"), rows);
    }

    /** Waits until the config store's loader has handled what was queued on its thread: its load is done. */
    public static void awaitLoad(CloudConfigManager manager) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        manager.handler.post(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    /** Starts the update as another app does and waits until it has stopped itself, its work done. */
    private static void update(Intent intent) throws InterruptedException {
        ServiceController<UpdateConfigService> service = Robolectric.buildService(UpdateConfigService.class, intent);
        service.create().startCommand(0, 1);
        for (int i = 0; i < 1500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20); // the work runs on the service's own thread
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
