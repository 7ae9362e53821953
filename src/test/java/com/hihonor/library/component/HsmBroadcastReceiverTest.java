/*
 * Sends the reset-user-settings broadcast to the app's own package. It runs the main looper and
 * then the looper of the thread named HsmBroadcastReceiver. It then expects the next started
 * service to be the permission init service, with its init action.
 */
package com.hihonor.library.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's manifest receivers: a broadcast reaches the subclass's doInBackground on the shared worker thread. */
@RunWith(RobolectricTestRunner.class)
public class HsmBroadcastReceiverTest {
    @Test
    public void aSettingsResetBroadcastRebuildsThePermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this, the next started service read below could be one queued when the app
        // started, not one caused by the broadcast.
        shadowOf(app).clearStartedServices(); // those of the program's start
        app.sendBroadcast(new Intent("com.hihonor.systemmanager.action.RESET_USER_SETTINGS").setPackage(app.getPackageName()));
        // The broadcast is delivered on the main looper first. The worker looper is idled only
        // afterwards, so work posted during delivery has run.
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The worker looper is found by its thread's name, since the test holds no other
            // handle to it.
            if ("HsmBroadcastReceiver".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.hihonor.securitycenter.action.init_hw_permission", started.getAction());
        assertEquals("com.hihonor.securitycenter.permission.service.HwPermissionInitService",
                started.getComponent().getClassName());
    }
}
