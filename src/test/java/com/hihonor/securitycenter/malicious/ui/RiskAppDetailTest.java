package com.hihonor.securitycenter.malicious.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.systemmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3 of the virus part: a row of the risk screen opens that app's detail. */
@RunWith(RobolectricTestRunner.class)
public class RiskAppDetailTest {
    @Before
    public void domesticBuild() {
        RiskyAppsTest.domestic();
    }

    @Test
    public void rowOpensTheAppsDetail() {
        RiskyAppsTest.foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        Activity virus = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        virus.findViewById(R.id.risk_container_item).performClick();
        Intent next = shadowOf(virus).getNextStartedActivity();
        assertEquals(RiskAppDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RiskyAppsTest.RISKY, next.getStringExtra("mali_package"));
        Activity detail = Robolectric.buildActivity(RiskAppDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RiskyAppsTest.hasText(detail.getWindow().getDecorView(), "Risky Game"));
    }
}
