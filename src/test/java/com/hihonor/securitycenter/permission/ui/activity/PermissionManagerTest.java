package com.hihonor.securitycenter.permission.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.securitycenter.mainservice.HwSecService;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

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

    @Test
    public void permissionsTileOpensTheAppList() throws Exception {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        // The owner is a profile of itself, as on a device.
        shadowOf((android.os.UserManager) RuntimeEnvironment.getApplication().getSystemService("user")).addProfile(0, 0, "Owner", 0);
        Robolectric.buildService(HwSecService.class).create();

        Intent intent = RiskyAppsTest.clickTile(Robolectric.buildActivity(MainScreenActivity.class).setup().get(), PermissionEntry.class);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !RiskyAppsTest.hasText(screen.getWindow().getDecorView(), "Snap Camera"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(RiskyAppsTest.hasText(screen.getWindow().getDecorView(), "Snap Camera"));
    }
}
