package com.hihonor.securitycenter.permission.ui.activity;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertSaysSo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.widget.SearchView;

import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.securitycenter.applock.password.TurnOnAppLockTest;
import com.hihonor.securitycenter.mainservice.HwSecService;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.CleanJunkFilesTest;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;

import app.permission.data.PermissionDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

import entry.PermissionEntry;

/** Job 1 of the permission part: the permissions tile opens the manager, whose app tab lists the installed app. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    static final String APP = "com.example.camera";

    @Before
    public void domesticBuild() {
        // Abroad the tile hands over to the system's permission controller.
        ShadowSystemProperties.override("msc.config.optb", "156");
    }

    /** The tile opens the manager, titled as the tile: its app tab lists the installed app and, once that is uninstalled, says it has none; a search that matches no app says so. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void permissionsTileOpensTheAppList() throws Exception {
        PermissionAppListTest.newProcess();
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        info.applicationInfo.nonLocalizedLabel = "Snap Camera";
        info.applicationInfo.uid = 10123;
        info.applicationInfo.targetSdkVersion = 33;
        info.requestedPermissions = new String[] {Manifest.permission.CAMERA};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        MainActivity screen = openAppTab("Snap Camera");

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(APP);
        // The system tells every user of a removed package.
        RuntimeEnvironment.getApplication().sendBroadcastAsUser(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", APP, null)).putExtra(Intent.EXTRA_UID, 10123), UserHandle.ALL);
        assertSaysSo(screen, screen.applicationFragment.rootView.findViewById(R.id.empty), R.string.no_application);

        ((SearchView) screen.findViewById(R.id.blur_hwsearchview)).setQuery("Zebra", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSaysSo(screen, screen.searchFragment.getView().findViewById(R.id.empty_view), R.string.Security_Patch_No_Match);
    }

    /** After its last app is uninstalled, the app tab lists an app installed next once the user comes back to it, and no longer says it has none. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appInstalledAfterTheLastOneIsListed() throws Exception {
        PermissionAppListTest.newProcess();
        PermissionAppListTest.install(APP, "Snap Camera", 10123, Manifest.permission.CAMERA);
        ActivityController<MainActivity> tab = appTab("Snap Camera");
        MainActivity screen = tab.get();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(APP);
        RuntimeEnvironment.getApplication().sendBroadcastAsUser(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", APP, null)).putExtra(Intent.EXTRA_UID, 10123), UserHandle.ALL);
        View empty = screen.applicationFragment.rootView.findViewById(R.id.empty);
        assertSaysSo(screen, empty, R.string.no_application);

        PermissionAppListTest.install("com.example.map", "Map Way", 10124, Manifest.permission.CAMERA);
        RuntimeEnvironment.getApplication().sendBroadcastAsUser(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "com.example.map", null)).putExtra(Intent.EXTRA_UID, 10124), UserHandle.ALL);
        CleanJunkFilesTest.waitFor(() -> PermissionDataAdapter.getInstance().isAppInfoMapEmpty() ? null : true);
        // the system grants the new app its permission, and the user comes back to the tab
        RuntimeEnvironment.getApplication().getPackageManager().grantRuntimePermission("com.example.map",
                Manifest.permission.CAMERA, UserHandle.of(0));
        tab.pause().resume();
        View listed = CleanJunkFilesTest.waitFor(() -> {
            ListRemovalTest.layOut(screen);
            return TurnOnAppLockTest.find(screen.applicationFragment.listView, "Map Way");
        });
        assertTrue(listed.isShown());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** A search's matches lie over the app list, which neither shows through nor takes a tap beside them. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void searchResultsCoverTheAppList() throws Exception {
        PermissionAppListTest.newProcess();
        PermissionAppListTest.install("com.example.map", "Map Way", 10124, Manifest.permission.CAMERA);
        PermissionAppListTest.install(APP, "Snap Camera", 10123, Manifest.permission.CAMERA);
        MainActivity screen = openAppTab("Snap Camera");
        View listed = TurnOnAppLockTest.find(screen.applicationFragment.rootView, "Snap Camera");

        ((SearchView) screen.findViewById(R.id.blur_hwsearchview)).setQuery("Map", false);
        // the search lists its matches once its own load of the apps has come back
        View match = CleanJunkFilesTest.waitFor(() -> {
            ListRemovalTest.layOut(screen);
            return TurnOnAppLockTest.find(screen.searchFragment.getView(), "Map Way");
        });
        assertTrue(match.isShown());
        assertEquals(PixelFormat.OPAQUE, screen.searchFragment.getView().getBackground().getOpacity());
        ListRemovalTest.tap(screen, listed); // below the one match, where the list's Snap Camera row lies
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static MainActivity openAppTab(String label) throws Exception {
        return appTab(label).get();
    }

    /** The device as the permission manager finds it; the tile opens the manager, whose app tab lists the app with this label. */
    private static ActivityController<MainActivity> appTab(String label) throws Exception {
        // The device's Health Connect, whose state the permission tab's entry shows (Robolectric has none).
        PackageInfo health = new PackageInfo();
        health.packageName = "com.android.healthconnect.controller";
        health.applicationInfo = new ApplicationInfo();
        health.applicationInfo.packageName = health.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(health);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM; // as on a phone
        // The owner is a profile of itself, as on a device.
        shadowOf((android.os.UserManager) RuntimeEnvironment.getApplication().getSystemService("user")).addProfile(0, 0, "Owner", 0);
        Robolectric.buildService(HwSecService.class).create();

        Intent intent = RiskyAppsTest.clickTile(Robolectric.buildActivity(MainScreenActivity.class).setup().get(), PermissionEntry.class);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity screen = tab.get();
        assertEquals("the bar names the page as its tile does", "Permissions", screen.getActionBar().getTitle().toString());
        ListRemovalTest.layOut(screen);
        ListRemovalTest.tap(screen, screen.subTabWidget.getChildAt(1));
        // the pages slide to the app tab as the phone draws its frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 1000 && !RiskyAppsTest.hasText(screen.getWindow().getDecorView(), label); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(RiskyAppsTest.hasText(screen.getWindow().getDecorView(), label));
        return tab;
    }
}
