/*
 * Tests of the floating-window permission screen and of the first-start defaults. Both tests
 * install apps, run the permission init service and then read what it left behind. The first test
 * reads it through PermissionSettingActivity, opened by the open helper, which polls until the
 * list has rows. The second test reads it through app-op modes and a shared-preferences flag. That
 * test resets the cloud-config singletons under their locks and recreates the provider, so the
 * init service's start can be caught from the application's started-service queue.
 */
package com.hihonor.securitycenter.permission.ui.activity;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertSaysSo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;

import app.cloud.config.CloudConfigManager;

import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.securitycenter.permission.service.HwPermissionInitService;
import com.hihonor.securitycenter.permission.service.cloud.update.UpdateConfigTest;
import com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import permission.cloud.PermCloudHelper;

import security.entry.PermissionSettingEntry;

/**
 * The main screen's add-view tile opens the permission setting screen with its search field and the
 * apps that ask for floating windows (their records built by the permission init); a switched-off
 * app stays off, and a search that matches no app says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void tileOpensPermissionScreen() throws Exception {
        PermissionAppListTest.newProcess();
        PermissionAppListTest.install("com.example.bubble", "Bubble Chat", 10131, Manifest.permission.SYSTEM_ALERT_WINDOW);
        PermissionAppListTest.install("com.example.float", "Float Notes", 10132, Manifest.permission.SYSTEM_ALERT_WINDOW);
        // This app asks only for the camera, so it is the one the list must leave out.
        PermissionAppListTest.install("com.example.snap", "Snap Camera", 10133, Manifest.permission.CAMERA);
        // The service is started with flags 0 and start id 1, which runs the init that builds the
        // records the screen lists, so it must run before open().
        Robolectric.buildService(HwPermissionInitService.class,
                new Intent("com.hihonor.securitycenter.action.init_hw_permission")).create().startCommand(0, 1);

        PermissionSettingActivity activity = open();
        assertEquals("the permission's name heads its screen", activity.getString(R.string.DropzoneAppTitle), activity.getActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blur_hwsearchview).getVisibility());
        ListView list = activity.findViewById(R.id.permission_app_list);
        assertTrue(PermissionAppListTest.labels(list).containsAll(java.util.List.of("Bubble Chat", "Float Notes")));
        assertFalse(PermissionAppListTest.labels(list).contains("Snap Camera"));
        View bubble = PermissionAppListTest.row(list, "Bubble Chat");
        assertTrue(((CompoundButton) bubble.findViewById(R.id.permission_switch_button)).isChecked());
        // The tap goes to the row's switch layout, and idling the main looper lets the change land
        // before the screen is built again.
        bubble.findViewById(R.id.switch_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A new activity has to load its list again, so Bubble Chat off and Float Notes still on
        // show that the switch was kept per app, not only in the first screen's views.
        PermissionSettingActivity again = open();
        list = again.findViewById(R.id.permission_app_list);
        assertFalse(((CompoundButton) PermissionAppListTest.row(list, "Bubble Chat").findViewById(R.id.permission_switch_button)).isChecked());
        assertTrue(((CompoundButton) PermissionAppListTest.row(list, "Float Notes").findViewById(R.id.permission_switch_button)).isChecked());

        ((SearchView) again.findViewById(R.id.blur_hwsearchview)).setQuery("Zebra", false);
        // Idling lets the query reach the search fragment before its empty view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSaysSo(again, again.searchFragment.emptyView, R.string.Security_Patch_No_Match);
    }

    /**
     * On a first start the main process applies the floating-window defaults once, as its cloud config load and
     * the permission init that the load starts come up: a system app that asks to draw over other apps is
     * allowed, an ordinary one is left at the default, and the first-start flag is cleared.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void firstStartAppliesTheDefaultsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PermissionAppListTest.newProcess();
        PermissionAppListTest.install("com.example.bubble", "Bubble Chat", 10131, Manifest.permission.SYSTEM_ALERT_WINDOW);
        PermissionAppListTest.install("com.example.dock", "System Dock", 10141, Manifest.permission.SYSTEM_ALERT_WINDOW);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.dock").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // Both apps start at the default mode, so the asserts can tell an app the init changed
        // from one it left alone.
        AppOpsManagerEx.setMode(ops, 24, 10131, "com.example.bubble", AppOpsManager.MODE_DEFAULT); // as a device leaves them
        AppOpsManagerEx.setMode(ops, 24, 10141, "com.example.dock", AppOpsManager.MODE_DEFAULT);
        // A load left by an earlier test may still be running; waiting for it keeps it from
        // finishing after the reset below.
        if (CloudConfigManager.sInstance != null) {
            UpdateConfigTest.awaitLoad(CloudConfigManager.sInstance);
        }
        // Both locks are held while the two singletons are cleared and the provider is created, so
        // no other thread sees them half reset; the wait on the next load relies on the provider's
        // creation setting a new instance.
        synchronized (CloudConfigManager.lock) { // the process starts its provider, as UpdateConfigTest does
            synchronized (PermCloudHelper.instanceLock) {
                CloudConfigManager.sInstance = null;
                PermCloudHelper.instance = null;
                Robolectric.buildContentProvider(PermCloudDBProvider.class).create();
            }
        }
        UpdateConfigTest.awaitLoad(CloudConfigManager.sInstance);
        Intent init = null;
        // This drains every queued service start and keeps the last one with the init action; if
        // none was queued, init stays null.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.hihonor.securitycenter.action.init_hw_permission".equals(started.getAction())) {
                init = started;
            }
        }
        HwPermissionInitService service = Robolectric.buildService(HwPermissionInitService.class, init).create().startCommand(0, 1).get();
        // The wait is 1500 polls of 20 ms, about 30 seconds, and it ends early once the service
        // stops itself.
        for (int i = 0; i < 1500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20); // the init runs on the service's own thread
        }

        // The default here is true, so only a flag that was written as false passes; a missing key
        // would fail.
        assertFalse(app.getSharedPreferences("com.hihonor.addviewpermission", Context.MODE_PRIVATE)
                .getBoolean("AddviewpermissionFlag_V1", true));
        // The system app is raised to allowed, while the ordinary app stays at the default set
        // above.
        assertEquals(AppOpsManager.MODE_ALLOWED, ops.checkOpNoThrow(24, 10141, "com.example.dock"));
        assertEquals(AppOpsManager.MODE_DEFAULT, ops.checkOpNoThrow(24, 10131, "com.example.bubble"));
    }

    private static PermissionSettingActivity open() throws InterruptedException {
        PermissionSettingActivity activity = Robolectric.buildActivity(PermissionSettingActivity.class,
                new PermissionSettingEntry().getIntent(null)).setup().get();
        ListView list = activity.findViewById(R.id.permission_app_list);
        // The app list loads off the main thread.
        for (int i = 0; i < 1000 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
