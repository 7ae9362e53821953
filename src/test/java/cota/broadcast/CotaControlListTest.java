/*
 * Installs a package the app doesn't control yet, then sends the app, and only the app, the
 * update-app-list broadcast naming that package. It polls, for up to 15 seconds of wall time,
 * until the framework bridge holds a control policy for the package whose first entry is 1. Each
 * pass runs due main-looper work and sleeps 50 ms, so work off the main thread can finish. The
 * final assert then reads the policy's first entry.
 */
package cota.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pelnotia.AppStartupBridge;

@RunWith(RobolectricTestRunner.class)
public class CotaControlListTest {
    @Test
    public void cotaAppListPutsItsPreloadedAppUnderStartupControl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cotagame";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A null policy before the broadcast shows that any policy found afterwards came from
        // handling it.
        assertNull(AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(info.packageName));

        // setPackage restricts delivery to the app's own receivers.
        app.sendBroadcast(new Intent("hihonor.intent.action.UPDATE_COTA_APP_WIDGET").setPackage(app.getPackageName())
                .putExtra("hihonor.intent.extra.cota_package_list", new String[] {info.packageName}));
        // The null test comes first, so the policy array is only read once a policy exists.
        for (long end = System.currentTimeMillis() + 15_000; (AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(info.packageName) == null
                || AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(info.packageName).policy[0] != 1)
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(1, AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(info.packageName).policy[0]);
    }
}
