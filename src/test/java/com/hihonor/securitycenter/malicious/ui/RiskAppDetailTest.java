package com.hihonor.securitycenter.malicious.ui;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import app.risk.MaliciousAppManager;

import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** Job 3 of the virus part: a row of the risk screen opens that app's detail. */
@RunWith(RobolectricTestRunner.class)
public class RiskAppDetailTest {
    @Before
    @After
    public void domesticBuild() {
        RiskyAppsTest.domestic();
        builtFor(false);
    }

    /** The build's flags that the screens read once, when their class loads. */
    public static void builtFor(boolean oversea) {
        RiskAppDetailActivity.isOversea = oversea;
        ReflectionHelpers.setStaticField(AntiVirusActivity.class, "sIsAbroad", oversea);
    }

    /** The row opens the detail, which at phone size shows no blank line (the virus name rows belong to the overseas layout). */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void rowOpensTheAppsDetail() throws InterruptedException {
        assertNoBlankText(detailFromRow().getWindow().getDecorView());
    }

    /** The scan finds the game; its row on the virus screen, laid out at phone size, opens its detail. */
    static Activity detailFromRow() throws InterruptedException {
        RiskyAppsTest.foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        Activity virus = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
        TrafficInput.show(virus).findViewById(R.id.risk_container_item).performClick();
        Intent next = shadowOf(virus).getNextStartedActivity();
        assertEquals(RiskAppDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RiskyAppsTest.RISKY, next.getStringExtra("mali_package"));
        Activity detail = Robolectric.buildActivity(RiskAppDetailActivity.class, next).setup().get();
        assertTrue(RiskyAppsTest.hasText(TrafficInput.show(detail), "Risky Game"));
        return detail;
    }

    /** Outside the domestic build the detail has its own layout: the toolbar on top, the app's rows and one uninstall button. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void overseasDetailShowsTheAppAndUninstallsIt() throws InterruptedException {
        ShadowSystemProperties.override("msc.config.optb", "0");
        RiskyAppsTest.freshModel();
        MaliciousAppManager.useLocalCache = true;
        builtFor(true);
        Activity detail = detailFromRow();
        assertEquals(0, detail.findViewById(R.id.hwtoolbar).getTop());
        for (int id : new int[]{R.id.app_name, R.id.app_type, R.id.summary_danger_lever, R.id.summary_virus_name,
                R.id.virus_details_layout, R.id.uninstall_button_single}) {
            Rect shown = new Rect();
            assertTrue(detail.findViewById(id).getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
        }
        detail.findViewById(R.id.uninstall_button_single).performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("package:" + RiskyAppsTest.RISKY, uninstall.intent.getDataString());
        shadowOf(detail).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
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
