/*
 * Sets the no-disturb flag to 1 and sends the boot broadcast. It picks the HsmCfgIntentService
 * intent out of the services started at boot. It feeds that intent to a Robolectric-built instance
 * of the service. It then polls the system settings until the service's worker has written the
 * flags, and checks each expected value, including no-disturb set back to 0 and the secure
 * permission manager status.
 */
package com.hihonor.library.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * At boot the shortcuts receiver starts HsmCfgIntentService, which publishes the feature flags in
 * the settings that other system apps read.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {
    @Test
    public void bootPublishesTheFeatureFlags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Starting at 1 lets the 0 asserted at the end show that the service wrote this flag.
        Settings.System.putInt(resolver, "hsm_nodisturb", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Skips services other receivers started at boot; the loop stops at null if no started
        // intent names HsmCfgIntentService.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !HsmCfgIntentService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(Intent.ACTION_BOOT_COMPLETED, started.getAction());

        // The started-service list only records intents, so the service is created and its command
        // run by hand with start id 1.
        Robolectric.buildService(HsmCfgIntentService.class, started).create().startCommand(0, 1);
        // The service works on its own thread.
        for (long end = System.currentTimeMillis() + 15_000; Settings.System.getInt(resolver, "hsm_cyvemex", -1) != 1 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(1, Settings.System.getInt(resolver, "hsm_cyvemex", -1));
        assertEquals(0, Settings.System.getInt(resolver, "hsm_nodisturb", -1));
        assertEquals(1, Settings.System.getInt(resolver, "hsm_spacefree", -1));
        assertEquals(1, Settings.System.getInt(resolver, "hsm_antivirus", -1));
        // the permission manager is available, so other system apps offer it
        assertEquals(1, Settings.Secure.getInt(resolver, "permissionmanager_status", -1));
    }
}
