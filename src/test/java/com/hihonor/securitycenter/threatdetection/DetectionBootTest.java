/*
 * Checks that a boot-completed broadcast leads to a start request for
 * DetectionAccessConfigService, and that running that service's intent handler leaves version "1"
 * in the detection_access preferences.
 */
package com.hihonor.securitycenter.threatdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13 of the virus part: at boot the threat-detection config is handed to the system and its version kept. */
@RunWith(RobolectricTestRunner.class)
public class DetectionBootTest {
    @Test
    public void bootAppliesTheShippedConfig() {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers; the idle that follows runs
        // the work queued on the main looper, so the start requests those receivers make are
        // recorded.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Other boot receivers start their services too
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The recorded start requests are read in order, skipping the ones for other services;
        // start becomes null if none matched, and the assertNotNull below fails then.
        while (start != null && !DetectionAccessConfigService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(start);
        DetectionAccessConfigService service = Robolectric.buildService(DetectionAccessConfigService.class, start).create().get();
        // onHandleIntent is called directly with the recorded intent, since building and creating
        // the service does not run it.
        service.onHandleIntent(start);
        assertEquals("1", context.getSharedPreferences("detection_access", 0).getString("version", null));
    }
}
