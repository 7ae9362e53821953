package com.hihonor.permission;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.risk.MaliInfoModel;

/** Job 10 of the permission part: the installer, through the hold service, reports a risky app the user installed anyway. */
@RunWith(RobolectricTestRunner.class)
public class HoldServiceTest {
    @Before
    public void domesticBuild() {
        RiskyAppsTest.domestic();
    }

    @Test
    public void installerReportsARiskyInstall() throws Exception {
        RiskyAppsTest.installRisky();
        // In one process the binder is the service's own stub
        IHoldService hold = (IHoldService) Robolectric.buildService(HoldService.class).create().get().onBind(new Intent());
        Bundle extras = new Bundle();
        extras.putString("pkgName", RiskyAppsTest.RISKY);
        extras.putInt("riskType", 305);
        assertTrue(hold.callHsmService("notifyInstallVirus", extras).getBoolean("result"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MaliInfoModel.getInstance().findAppInfo(RiskyAppsTest.RISKY).isPresent());
    }
}
