/*
 * Covers two paths of the permission component. HoldService's binder answers notifyInstallVirus,
 * after which the risky package is expected in MaliInfoModel. DalreTroService handles a
 * fudged-location intent by posting a notice; the notice's first action is fed back to the same
 * service, which is expected to open app permission management and clear the notice.
 */
package com.hihonor.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.securitycenter.permission.service.dalretro.DalreTroService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.risk.MaliInfoModel;

/** Job 10 of the permission part: the installer, through the hold service, reports a risky app the user installed anyway. */
@RunWith(RobolectricTestRunner.class)
public class HoldServiceTest {
    @Before
    public void domesticBuild() {
        // Runs before each test, so both tests start from RiskyAppsTest's build setup.
        RiskyAppsTest.domestic();
    }

    @Test
    public void installerReportsARiskyInstall() throws Exception {
        // The risky app is installed first, so the report names a package the system knows.
        RiskyAppsTest.installRisky();
        // In one process the binder is the service's own stub
        IHoldService hold = (IHoldService) Robolectric.buildService(HoldService.class).create().get().onBind(new Intent());
        Bundle extras = new Bundle();
        // The keys pkgName and riskType are the ones the call reads from the Bundle.
        extras.putString("pkgName", RiskyAppsTest.RISKY);
        extras.putInt("riskType", 305);
        assertTrue(hold.callHsmService("notifyInstallVirus", extras).getBoolean("result"));
        // Runs any work the call posted to the main looper before the model is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MaliInfoModel.getInstance().findAppInfo(RiskyAppsTest.RISKY).isPresent());
    }

    /** An app whose location the system fudges asks for it: the user is told, on a channel the app made, and its Settings action leaves no notice. */
    @Test
    public void fudgedLocationIsNotified() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.map";
        // The package is built by hand: uid 10150 matches the intent's uid extra, and the label
        // Map Way is expected in the notice text.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Map Way";
        info.applicationInfo.uid = 10150;
        info.applicationInfo.targetSdkVersion = 30;
        info.requestedPermissions = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "com.hihonor.permission.ACCESS_FUDGE_LOCATION"};
        // The flags array runs parallel to requestedPermissions, so both permissions are marked
        // granted.
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent access = new Intent("com.hihonor.intent.action.APP_ACCESS_FUDGE_LOCATION").putExtra("packageName", info.packageName).putExtra("uid", 10150);
        DalreTroService service = Robolectric.buildService(DalreTroService.class, access).create().get();
        // onHandleIntent is called directly on the test thread, so the notice exists when the
        // assertions run.
        service.onHandleIntent(access);

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Takes the first notice, expecting it to be the only one posted.
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Precise location is off for Map Way", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("a notice on no channel isn't shown", notifications.getNotificationChannel(notice.getChannelId()));
        // The intent saved in the action's PendingIntent is handled by the same service, as a tap
        // on the action would deliver it.
        service.onHandleIntent(shadowOf(notice.actions[0].actionIntent).getSavedIntent());
        assertEquals(Intent.ACTION_MANAGE_APP_PERMISSION, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Handling the action is expected to remove the notice as well as open the permission
        // screen.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
