package com.hihonor.securitycenter.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.plugin.FreeScanNotifyManager;
import com.hihonor.notificationmanager.service.NotificationManagerService;
import com.hihonor.securitycenter.mainservice.HwSecService;
import com.hihonor.securitycenter.malicious.ui.RiskAppDetailTest;
import com.hihonor.securitycenter.malicious.ui.RiskContainerActivity;
import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;
import com.hihonor.systemmanager.mainscreen.normal.FeatureTilesTest;
import com.hihonor.systemmanager.useragreement.UserPrivacyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;

import app.helper.AuthorizeManager;
import app.risk.MaliInfoModel;
import app.risk.MaliciousAppManager;
import entry.VirusScanEntry;

/** Job 1 of the virus part: the virus tile opens the risky-app screen, which lists what the scan found. */
@RunWith(RobolectricTestRunner.class)
public class RiskyAppsTest {
    public static final String RISKY = "com.example.risky";
    static final String ACCESS = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";

    @Before
    public void domesticBuild() {
        domestic();
    }

    @After
    public void noticeGone() {
        FreeScanNotifyManager.getInstance(RuntimeEnvironment.getApplication()).unRegisterLockScreenReceiver(); // a global scan's free-scan notice outlives the test in this run
    }

    public static void domestic() {
        // The malicious-app store serves the domestic build only.
        ShadowSystemProperties.override("msc.config.optb", "156");
        freshModel();
        MaliciousAppManager.useLocalCache = false;
    }

    /**
     * Drops the store's model, so that its next use builds it under the build flag just set. The application's
     * start builds one too, on a background thread (AppBehaviorPluginHelper's init task) and under the flag as
     * it stood then; taking the lock that getInstance builds under waits for that build to be published, so it
     * can't land after the drop.
     */
    public static void freshModel() {
        synchronized (MaliInfoModel.class) {
            MaliInfoModel.instance = null;
        }
    }

    /** The risky app is listed; the reminder switch names its setting and shows, in its card, only with the reminder settings. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void virusTileShowsTheRiskyAppFoundByTheScan() throws Exception {
        foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        Intent intent = clickTile(Robolectric.buildActivity(MainScreenActivity.class).setup().get(), VirusScanEntry.class);
        assertEquals(AntiVirusActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AntiVirusActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(screen.getWindow().getDecorView(), "Risky Game"));
        CompoundButton reminder = TrafficInput.show(screen).findViewById(R.id.risk_reminder_switch);
        assertEquals(screen.getString(R.string.virus_risk_reminder), reminder.getText().toString());
        assertSame(screen.findViewById(R.id.risk_reminder_card), reminder.getParent());
        assertEquals("it shows only with the reminder settings", screen.findViewById(R.id.risk_reminder_items_layout).isShown(), reminder.isShown());
    }

    /** The risk list, laid out at phone size, lays out each app that the scans found, with its icon, more than a screen holds, in its scroll view, which scrolls to each. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void riskListShowsEveryFoundApp() throws Exception {
        installRisky();
        java.util.List<ScanResultEntity> global = new java.util.ArrayList<>();
        for (int i = 1; i <= 17; i++) { // one global scan finds three, left unrestricted; a new install's scan restricts the rest
            TrafficInput.install(RISKY + ".tool" + i, "Risky Tool " + i, 10200 + i);
            ScanResultEntity app = new ScanResultEntity();
            app.packageName = RISKY + ".tool" + i;
            app.type = 305;
            if (i <= 3) {
                global.add(app);
            }
        }
        new AntivirusScanObserver().onInsert(global, IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN);
        found(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN, RISKY, "Risky Game");
        for (int i = 4; i <= 17; i++) {
            found(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN, RISKY + ".tool" + i, "Risky Tool " + i);
        }
        Activity list = Robolectric.buildActivity(RiskContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RiskContainerActivity.class)).setup().get();
        View root = TrafficInput.show(list);
        ViewGroup scroll = list.findViewById(R.id.risk_container_scroll);
        for (int i = 0; i <= 17; i++) {
            String app = i == 0 ? "Risky Game" : "Risky Tool " + i;
            View row = TrafficInput.find(root, app);
            assertNotNull(app + " is laid out", row);
            Rect shown = new Rect();
            row.getDrawingRect(shown);
            scroll.offsetDescendantRectToMyCoords(row, shown);
            scroll.scrollTo(0, shown.top);
            assertTrue(app, row.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
            View up = row;
            while (up.getParent() instanceof View && up.getId() != R.id.risk_container_scroll) {
                up = (View) up.getParent();
            }
            assertEquals(app + " scrolls with the list", R.id.risk_container_scroll, up.getId());
            assertEquals(app + "'s icon is 40dp tall", 120, ((View) row.getParent().getParent()).findViewById(R.id.risk_app_icon).getHeight());
        }
        for (int i = 1; i <= 17; i++) {
            MaliInfoModel.getInstance().removeAppInfo(RISKY + ".tool" + i);
        }
    }

    /** After a scan that finds two installed risky apps, the page shows the card counting them, Check opens the risk list, and back on the page after an uninstall the card counts the one left. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void riskCardCountsTheInstalledRiskyAppsAndChecksThem() throws Exception {
        installRisky();
        TrafficInput.install("com.example.risky.tool", "Risky Tool", 10123);
        java.util.List<ScanResultEntity> found = new java.util.ArrayList<>();
        for (String pkg : new String[]{RISKY, "com.example.risky.tool"}) {
            ScanResultEntity app = new ScanResultEntity();
            app.packageName = pkg;
            app.type = 305;
            found.add(app);
        }
        new AntivirusScanObserver().onInsert(found, IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN);
        ActivityController<AntiVirusActivity> page = Robolectric.buildActivity(AntiVirusActivity.class).setup();
        Activity screen = page.get();
        TrafficInput.show(screen);
        View card = screen.findViewById(R.id.virus_deep_manage_items_layout);
        TextView count = card.findViewById(R.id.risk_hint);
        View check = card.findViewById(R.id.check_btn);
        assertTrue(count != null && count.isShown() && count.getWidth() > 0 && check.isShown() && check.getWidth() > 0);
        assertEquals("2 risky apps", count.getText().toString());
        assertEquals("Check", ((TextView) check).getText().toString());
        ListRemovalTest.assertNoBlankText(card);
        ListRemovalTest.tap(check);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RiskContainerActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(10005, opened.requestCode);
        page.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.risky.tool");
        page.restart().resume();
        TrafficInput.show(screen);
        assertEquals("1 risky app", count.getText().toString());
    }

    /** Two apps removed in a row each reload a page listing more risky apps than it loads on the main thread: it still counts each app once. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void twoReloadsOfALongRiskListCountEachAppOnce() throws Exception {
        installRisky();
        java.util.List<ScanResultEntity> global = new java.util.ArrayList<>();
        for (int i = 1; i <= 101; i++) {
            TrafficInput.install(RISKY + ".tool" + i, "Risky Tool " + i, 10200 + i);
            ScanResultEntity app = new ScanResultEntity();
            app.packageName = RISKY + ".tool" + i;
            app.type = 305;
            global.add(app);
        }
        new AntivirusScanObserver().onInsert(global, IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN);
        Activity screen = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
        loaded(screen);
        for (String removed : new String[] {"com.example.notes", "com.example.map"}) { // each removal reloads the page
            screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", removed, null)));
        }
        loaded(screen);
        TextView count = screen.findViewById(R.id.virus_deep_manage_items_layout).findViewById(R.id.risk_hint);
        assertEquals("101 risky apps", count.getText().toString());
        for (int i = 1; i <= 101; i++) {
            MaliInfoModel.getInstance().removeAppInfo(RISKY + ".tool" + i);
        }
    }

    /** Waits until the page's loading overlay is gone. */
    private static void loaded(Activity screen) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (screen.findViewById(R.id.progress_container).getVisibility() != View.VISIBLE) {
                return;
            }
        }
        throw new AssertionError("the page kept loading");
    }

    /** Restricting the last risky app on the page leaves it safe: no Restrict all button, no risk card counting it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void restrictingTheLastRiskyAppLeavesThePageSafe() throws Exception {
        installRisky();
        found(IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN, RISKY, "Risky Game"); // the global scan leaves it unrestricted
        Activity screen = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
        ListRemovalTest.tap(TrafficInput.show(screen).findViewById(R.id.restrict_btn));
        View root = TrafficInput.show(screen);
        assertTrue(TrafficInput.find(root, "No risks found").isShown());
        assertFalse(screen.findViewById(R.id.antiVirus_button_restrict_all).isShown());
        assertFalse(screen.findViewById(R.id.virus_deep_manage_items_layout).isShown());
        MaliInfoModel.getInstance().removeAppInfo(RISKY); // the store outlives this test: leave no restricted row
    }

    /** Outside the domestic build each risky row offers Uninstall, and the page shows neither Restrict all nor the reminder it doesn't bind. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void abroadPageUninstallsTheRiskyApp() throws Exception {
        ShadowSystemProperties.override("msc.config.optb", "0");
        freshModel();
        MaliciousAppManager.useLocalCache = true;
        RiskAppDetailTest.builtFor(true);
        try {
            foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
            Activity screen = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
            View root = TrafficInput.show(screen);
            assertFalse(screen.findViewById(R.id.antiVirus_button_restrict_all).isShown());
            assertFalse(screen.findViewById(R.id.risk_reminder_switch).isShown());
            TextView uninstall = root.findViewById(R.id.restrict_btn);
            assertEquals("Uninstall", uninstall.getText().toString());
            ListRemovalTest.tap(uninstall);
            assertEquals("package:" + RISKY, shadowOf(screen).getNextStartedActivityForResult().intent.getDataString());
        } finally {
            RiskAppDetailTest.builtFor(false);
        }
    }

    /** Opened (as the phone's search opens it) before the user agreement is accepted, the virus page gives way to it, and opens once the user agrees. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void virusPageOpensOnceTheAgreementIsAccepted() throws Exception {
        foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        FeatureTilesTest.showTheAgreementAtFirstStart();
        try {
            Activity virus = Robolectric.buildActivity(AntiVirusActivity.class).create().get();
            assertTrue(virus.isFinishing());
            Activity gate = Robolectric.buildActivity(UserPrivacyActivity.class, shadowOf(virus).getNextStartedActivity()).setup().get();
            ListRemovalTest.tap(TrafficInput.show(gate).findViewById(R.id.hsm_privacystatement_positive_button));
            Intent next = shadowOf(gate).getNextStartedActivity();
            assertEquals(AntiVirusActivity.class.getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(AntiVirusActivity.class, next).setup().get();
            assertTrue(hasText(TrafficInput.show(screen), "Risky Game"));
        } finally {
            AuthorizeManager.instance = null; // built with the setup guide installed, it would gate the later tests
        }
    }

    /** Hands the app's scan observer what the scan plugin finds in an installed game. */
    public static void foundByScan(IAntivirusScanObserver.InsertType scan) {
        installRisky();
        found(scan, RISKY, "Risky Game");
    }

    public static void found(IAntivirusScanObserver.InsertType scan, String pkg, String label) {
        ScanResultEntity found = new ScanResultEntity();
        found.packageName = pkg;
        found.appName = label;
        found.type = 305;
        new AntivirusScanObserver().onInsert(new java.util.ArrayList<>(Collections.singletonList(found)), scan);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs the game; the security service runs, with the host's other apps it talks to. */
    public static void installRisky() {
        PackageInfo info = new PackageInfo();
        info.packageName = RISKY;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = RISKY;
        info.applicationInfo.nonLocalizedLabel = "Risky Game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The app holds its own interface permission (uses-permission in the manifest)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS);
        Robolectric.buildService(HwSecService.class).create();
        Intent notify = new Intent("com.hihonor.systemmanager.intent.action.NotificationManagerService")
                .setPackage("com.hihonor.systemmanager");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(notify,
                new ComponentName(RuntimeEnvironment.getApplication(), NotificationManagerService.class),
                Robolectric.buildService(NotificationManagerService.class, notify).create().get().onBind(notify));
    }

    /** Clicks the main screen's tile of the given entry type and returns the intent it starts. */
    public static Intent clickTile(Activity main, Class<?> entry) throws InterruptedException {
        View tile = find(main.getWindow().getDecorView(), entry);
        assertNotNull(tile);
        tile.performClick();
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the tile opened nothing");
    }

    static View find(View view, Class<?> entry) {
        if (entry.isInstance(view.getTag(R.id.convertview_tag_item))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), entry);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
