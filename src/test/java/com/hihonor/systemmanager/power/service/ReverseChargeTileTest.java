/*
 * Checks that clicking the wireless reverse-charge tile starts the dialog service with the
 * wireless-open action and leaves the tile active, then runs that service's start command.
 */
package com.hihonor.systemmanager.power.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.service.quicksettings.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReverseChargeTileTest {
    @Test
    public void tileClickAsksTheDialogServiceToOpenReverseCharging() {
        Application app = RuntimeEnvironment.getApplication();
        WirelessReverseChargeTileService tile =
                Robolectric.buildService(WirelessReverseChargeTileService.class).create().get();
        // Each call removes one queued start, so after this loop the next started service is the
        // one the click causes.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the program start began
        }
        tile.onClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SuperDialogShowService.class.getName(), started.getComponent().getClassName());
        assertEquals("hihonor.intent.action.INTENT_WIRELESS_OPEN", started.getAction());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        // Creating and starting the dialog service with the captured intent checks that it handles
        // the action without throwing.
        Robolectric.buildService(SuperDialogShowService.class, started).create().startCommand(0, 1);
    }
}
