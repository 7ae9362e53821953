package com.hihonor.systemmanager.mainscreen.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.plugin.FreeScanNotifyManager;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.securitycenter.mainservice.HwSecService;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;
import com.hihonor.systemmanager.power.ui.PowerModesTest;
import com.hihonor.systemmanager.useragreement.UserPrivacyActivity;

import app.helper.AuthorizeManager;
import app.risk.MaliInfoModel;
import entry.VirusScanEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tiles of the main screen, each one brought into a phone's window: a click on each card opens its feature. The app lock card is
 * there once the security service that the start starts has published the app lock entrance.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureTilesTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void eachTileOpensItsFeature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !HwSecService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("the start starts the security service", service);
        Robolectric.buildService(HwSecService.class, service).create();

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        SwitchViewController tiles = ((NormalFragment) main.getFragmentManager()
                .findFragmentByTag("main_screen_normal_fragment")).presenter.switchViewController;
        PowerModesTest.layOut(main);
        List<String> opened = new ArrayList<>();
        for (int cell = 0; cell < tiles.gridLayout.getChildCount(); cell++) {
            View card = tiles.gridLayout.getChildAt(cell).findViewById(R.id.main_screen_entry_card);
            if (card == null) {
                continue;
            }
            card.requestRectangleOnScreen(new Rect(0, 0, card.getWidth(), card.getHeight()), true);
            int[] at = new int[2];
            card.getLocationInWindow(at);
            assertTrue("card " + cell + " in the window", card.getHeight() > 0 && at[1] >= 0 && at[1] + card.getHeight() <= 2340);
            card.performClick();
            // The click starts the screen from the executor.
            Intent next = null;
            for (long end = System.currentTimeMillis() + 15_000; (next = shadowOf(main).getNextStartedActivity()) == null
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("card " + cell, next);
            if (next.getComponent() == null) {
                opened.add(next.getAction());
            } else {
                assertNotNull(next + " is in the manifest", app.getPackageManager().resolveActivity(next, 0));
                opened.add(next.getComponent().getClassName());
            }
        }
        assertEquals(Arrays.asList("com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity",
                "com.hihonor.cyvemex.ui.CyveMexMainActivity",
                "com.hihonor.systemmanager.power.ui.HwPowerManagerActivity",
                "com.hihonor.harassmentinterception.ui.InterceptionActivity",
                "com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity",
                "com.hihonor.securitycenter.applock.view.AppLockEntranceActivity",
                "com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity",
                "com.hihonor.securitycenter.permission.ui.activity.PermissionSettingActivity",
                Intent.ACTION_MANAGE_PERMISSIONS), opened);
    }

    /** Switched to dark mode, the phone makes the main screen again: it still shows its tiles. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void tilesStayOnTheScreenWhenDarkModeMakesItAgain() throws Exception {
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        RuntimeEnvironment.setQualifiers("+night");
        MainScreenActivity main = controller.configurationChange().get();
        PowerModesTest.layOut(main);
        View card = main.findViewById(R.id.main_screen_entry_card);
        assertTrue("a tile is laid out on the screen", card != null && card.getHeight() > 0);
    }

    /** Made again (dark mode) while the first start's user agreement showed, the main screen shows its tiles once the user agrees. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void tilesShowAfterTheAgreementWhenDarkModeMadeTheScreenAgainBehindIt() throws Exception {
        showTheAgreementAtFirstStart();
        try {
            ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
            ShadowActivity.IntentForResult agreement = null;
            // the agreement is started 50 ms after the start, from the background looper
            for (long end = System.currentTimeMillis() + 15_000; (agreement = shadowOf(controller.get()).getNextStartedActivityForResult()) == null
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertNotNull("the agreement opens", agreement);
            agreeAfterDarkModeMadeTheScreenAgain(controller, agreement);
            MainScreenActivity main = controller.start().resume().get();
            PowerModesTest.layOut(main);
            View card = main.findViewById(R.id.main_screen_entry_card);
            assertTrue("a tile is laid out on the screen", card != null && card.getHeight() > 0);
        } finally {
            AuthorizeManager.instance = null; // built with the setup guide installed, it would gate the later tests
        }
    }

    /** A phone whose first start shows the user agreement: set up, with a setup guide new enough to keep it. */
    public static void showTheAgreementAtFirstStart() {
        ShadowSystemProperties.override("msc.config.optb", "156");
        PackageInfo setupGuide = new PackageInfo();
        setupGuide.packageName = "com.hihonor.hnstartupguide";
        setupGuide.versionCode = 90000307;
        setupGuide.applicationInfo = new ApplicationInfo();
        setupGuide.applicationInfo.packageName = setupGuide.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(setupGuide);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        AuthorizeManager.instance = null;
    }

    /** Dark mode makes the stopped screen again behind its agreement; the user then agrees and the result comes back. */
    public static void agreeAfterDarkModeMadeTheScreenAgain(ActivityController<?> controller, ShadowActivity.IntentForResult agreement) {
        controller.pause().stop();
        RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange();
        agree(controller.get(), agreement);
    }

    /** The user agrees on the agreement that the screen opened, and the result comes back to the screen. */
    public static void agree(Activity screen, ShadowActivity.IntentForResult agreement) {
        Activity gate = Robolectric.buildActivity(UserPrivacyActivity.class, agreement.intent).setup().get();
        gate.findViewById(R.id.hsm_privacystatement_positive_button).performClick();
        shadowOf(screen).receiveResult(agreement.intent, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
    }

    /** The virus tile counts the risky app that the phone's scan found, in the words of a risk, and shows its red tip; no other card does. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void virusTileCountsTheRiskyAppFound() throws Exception {
        RiskyAppsTest.domestic();
        RiskyAppsTest.installRisky();
        RiskyAppsTest.found(IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN, RiskyAppsTest.RISKY, "Risky Game");
        try {
            MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
            VirusScanEntry tile = ((NormalFragment) main.getFragmentManager().findFragmentByTag("main_screen_normal_fragment"))
                    .presenter.switchViewController.virusScanEntry;
            // counted on the app's executor
            for (long end = System.currentTimeMillis() + 15_000; tile.summaryView.length() == 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            PowerModesTest.layOut(main);
            assertTrue(tile.summaryView.isShown());
            assertEquals("1 risk found", tile.summaryView.getText().toString());
            View tip = tile.scanState.redTipView;
            assertTrue("the risk's red tip shows", tip.isShown() && tip.getWidth() > 0 && ((ImageView) tip).getDrawable() != null);
            ViewGroup cards = ((NormalFragment) main.getFragmentManager().findFragmentByTag("main_screen_normal_fragment"))
                    .presenter.switchViewController.gridLayout;
            for (int cell = 0; cell < cards.getChildCount(); cell++) {
                View other = cards.getChildAt(cell).findViewById(R.id.red_tip);
                assertTrue("no tip on card " + cell, other == null || other == tip || !other.isShown());
            }
        } finally {
            MaliInfoModel.getInstance().removeAppInfo(RiskyAppsTest.RISKY); // the store outlives this test
            FreeScanNotifyManager.getInstance(RuntimeEnvironment.getApplication()).unRegisterLockScreenReceiver(); // so does the global scan's notice
        }
    }
}
