package com.hihonor.securitycenter.antivirus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.autoupdate.AutoUpdateManager;

/** Job 5 of the virus part: the virus-library auto-update mode the program's start registers keeps what the settings set. */
@RunWith(RobolectricTestRunner.class)
public class VirusAutoUpdateTest {
    @Test
    public void autoUpdateModeIsKept() {
        AutoUpdateManager.AutoUpdateOperation virus = AutoUpdateManager.InstanceHolder.instance.getOperation("ANTI_VIRUS");
        assertNotNull(virus);
        virus.setAutoUpdateStatus(2);
        assertEquals(2, virus.getAutoUpdateStatus());
        virus.setAutoUpdateStatus(1);
        assertEquals(1, virus.getAutoUpdateStatus());
    }
}
