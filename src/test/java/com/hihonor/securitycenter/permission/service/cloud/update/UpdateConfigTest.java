package com.hihonor.securitycenter.permission.service.cloud.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import app.cloud.config.CloudConfigManager;
import app.cloud.config.RecommendPermPlugin;

import com.hihonor.securitycenter.permission.service.HwPermissionInitService;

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
        CloudConfigManager earlier = CloudConfigManager.sInstance; // an earlier test's loader may still be writing
        for (int i = 0; i < 250 && earlier != null && earlier.handler != null && !earlier.handler.getLooper().getQueue().isIdle(); i++) {
            Thread.sleep(20);
        }
        CloudConfigManager.sInstance = null; // a new process: the config store starts afresh, no version loaded yet
        app.getSharedPreferences("initialVersions", 0).edit().clear().commit();
        PermCloudHelper.instance = null;
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        update(new Intent("com.hihonor.systemmanager.download.sec.configs")); // a mistaken action is ignored
        update(new Intent("com.hihonor.systemmanager.download.sec.config"));

        List<String> recommended = new ArrayList<>();
        for (int i = 0; i < 100 && recommended.isEmpty(); i++) { // the bundled files load off the main thread
            Thread.sleep(20);
            try (Cursor cursor = app.getContentResolver().query(RecommendPermPlugin.recommendUri, null, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    recommended.add(cursor.getString(cursor.getColumnIndexOrThrow("packageName")));
                }
            }
        }
        assertEquals(List.of("com.hihonor.systemmanager"), recommended);
        Intent init = null;
        for (int i = 0; i < 500 && init == null; i++) { // the init service starts after the load, on the loader's thread
            Thread.sleep(20);
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if ("com.hihonor.securitycenter.action.init_hw_permission".equals(started.getAction())) {
                    init = started;
                }
            }
        }
        assertEquals(HwPermissionInitService.class.getName(), init.getComponent().getClassName());
    }

    /** Starts the update as another app does and waits until it has stopped itself, its work done. */
    private static void update(Intent intent) throws InterruptedException {
        ServiceController<UpdateConfigService> service = Robolectric.buildService(UpdateConfigService.class, intent);
        service.create().startCommand(0, 1);
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20); // the work runs on the service's own thread
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
