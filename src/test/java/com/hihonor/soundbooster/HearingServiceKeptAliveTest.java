/*
 * Checks that destroying a bound SoundBoosterHelperService requests a start of the smart hearing
 * service once, and that a helper created and destroyed without a bind requests no further start.
 */
package com.hihonor.soundbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class HearingServiceKeptAliveTest {
    @Test
    public void destroyedWhileBoundRestartsTheHearingServiceOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<SoundBoosterHelperService> helper =
                Robolectric.buildService(SoundBoosterHelperService.class).create().bind();
        // Reading empties the queue of recorded start requests, so the next read holds only what
        // destroy asks for.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the program start began
        }
        helper.destroy();

        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals("com.hihonor.soundbooster.service.SmartHearingService", restarted.getComponent().getClassName());
        // A second helper instance, never bound, is created and destroyed to show that no restart
        // follows without a bind.
        Robolectric.buildService(SoundBoosterHelperService.class).create().destroy();
        assertNull("no second restart without a new bind", shadowOf(app).getNextStartedService());
    }
}
