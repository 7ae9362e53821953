package com.hihonor.securitycenter.malicious.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;

import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.systemmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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

    /** The detail's switches show what is stored for the app; turning one on, once confirmed, is stored. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void detailSwitchChangeIsStored() {
        RiskyAppsTest.foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        Intent open = new Intent().putExtra("mali_package", RiskyAppsTest.RISKY);
        Activity detail = Robolectric.buildActivity(RiskAppDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, detail.findViewById(R.id.one_button_layout).getVisibility());
        ListView switches = detail.findViewById(android.R.id.list);
        View network = null;
        for (int i = 0; i < switches.getChildCount(); i++) {
            if (RiskyAppsTest.hasText(switches.getChildAt(i), "Network access")) {
                network = switches.getChildAt(i);
            }
        }
        assertTrue(RiskyAppsTest.hasText(switches, "Notifications"));
        MaliAppInfo before = MaliInfoModel.getInstance().findAppInfo(RiskyAppsTest.RISKY).get();
        assertEquals(1, before.networkStatus); // restricted by the scan: the switch shows off
        switches.performItemClick(network, switches.indexOfChild(network), 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MaliInfoModel.getInstance().findAppInfo(RiskyAppsTest.RISKY).get().networkStatus);
        // the store's folder is fixed at its first use, so it outlives this test: leave no changed row
        MaliInfoModel.getInstance().removeAppInfo(RiskyAppsTest.RISKY);
    }
}
