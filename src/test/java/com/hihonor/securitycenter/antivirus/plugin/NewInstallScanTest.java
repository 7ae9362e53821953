package com.hihonor.securitycenter.antivirus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.securitythreats.ui.VirusNotifyService;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.systemmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.risk.MaliInfoModel;
import app.risk.MaliciousAppManager;
import app.risk.RiskNotifyControl;

/**
 * The scan plugin checks each new install, and the installed apps when it starts: one it flags is stored and
 * listed on the virus screen, a new install warned of.
 */
@RunWith(RobolectricTestRunner.class)
public class NewInstallScanTest {
    private static final String FLAGGED = "com.example.testvirus";
    private static final String CLEAN = "com.example.notes";

    @After
    public void noticeGone() {
        FreeScanNotifyManager.getInstance(RuntimeEnvironment.getApplication()).unRegisterLockScreenReceiver(); // the free-scan notice outlives the test in this run
    }

    @Test
    public void flaggedInstallIsStoredWarnedAndListed() throws Exception {
        RiskyAppsTest.domestic();
        RiskyAppsTest.installRisky(); // the security service runs, with the host's other apps
        install(FLAGGED, "Test Virus", "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        install(CLEAN, "Notes", "just notes");
        install("com.example.gone", null, null); // told of an app that is no longer there

        assertTrue(MaliInfoModel.getInstance().findAppInfo(FLAGGED).isPresent());
        assertFalse(MaliInfoModel.getInstance().findAppInfo(CLEAN).isPresent());

        Application app = RuntimeEnvironment.getApplication();
        Intent warning = shadowOf(app).getNextStartedService();
        while (warning != null && !VirusNotifyService.class.getName().equals(String.valueOf(warning.getComponent()
                == null ? null : warning.getComponent().getClassName()))) {
            warning = shadowOf(app).getNextStartedService();
        }
        assertNotNull(warning);
        assertEquals(FLAGGED, warning.getStringExtra("package_name"));
        Robolectric.buildService(VirusNotifyService.class, warning).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(RiskyAppsTest.hasText(dialog.getWindow().getDecorView(), "Test Virus"));
        ListRemovalTest.layOut(dialog); // the title heads the warning; its box says what it does
        assertTrue(dialog.findViewById(R.id.text_title).getBottom() <= dialog.findViewById(R.id.text_message_content).getTop());
        assertEquals("Don't remind me again", ((TextView) dialog.findViewById(R.id.virus_checkbox)).getText().toString());

        Activity screen = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RiskyAppsTest.hasText(screen.getWindow().getDecorView(), "Test Virus"));
        assertFalse(RiskyAppsTest.hasText(screen.getWindow().getDecorView(), "Notes"));
    }

    @Test
    public void installedFlaggedAppIsStoredAndListedAfterTheGlobalScan() throws Exception {
        RiskyAppsTest.domestic();
        onThePhone(FLAGGED, "Test Virus", "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        onThePhone(CLEAN, "Notes", "just notes");
        RiskyAppsTest.installRisky(); // the security service starts the plugin, which scans the phone; the game has no APK
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MaliInfoModel.getInstance().findAppInfo(FLAGGED).isPresent());
        assertFalse(MaliInfoModel.getInstance().findAppInfo(CLEAN).isPresent());
        Activity screen = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RiskyAppsTest.hasText(screen.getWindow().getDecorView(), "Test Virus"));
        assertFalse(RiskyAppsTest.hasText(screen.getWindow().getDecorView(), "Notes"));
    }

    /**
     * Outside the domestic build a flagged install is not restricted: once its warning's "Don't remind me again" is
     * ticked, unlocking after the next free-time scan, in a new process, warns of it no more.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void newInstallWarningTickedNotToRemindIsNotRepeatedAfterTheFreeScan() throws Exception {
        ShadowSystemProperties.override("msc.config.optb", "0");
        RiskyAppsTest.freshModel();
        MaliciousAppManager.useLocalCache = true;
        try {
            RiskyAppsTest.installRisky();
            install(FLAGGED, "Test Virus", "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildService(VirusNotifyService.class, nextWarning(app)).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListRemovalTest.layOut(dialog);
            ListRemovalTest.tap(dialog.findViewById(R.id.virus_checkbox));
            ListRemovalTest.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE)); // Keep using
            RiskNotifyControl.instance = null; // the service's process starts again before the scan
            RiskyAppsTest.found(IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN, FLAGGED, "Test Virus");
            while (shadowOf(app).getNextStartedService() != null) {
                // what ran before the unlock
            }
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(nextWarning(app));
        } finally {
            RiskyAppsTest.domestic();
            RiskNotifyControl.instance = null; // its counts outlive the test in this run
        }
    }

    private static Intent nextWarning(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && (started.getComponent() == null
                || !VirusNotifyService.class.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    /** The free-time scan's warning of a middle-risk virus offers Restrict, not Uninstall, and asks nothing its buttons don't answer; Restrict restricts the app. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void middleRiskWarningOffersRestrict() throws Exception {
        AlertDialog dialog = middleRiskWarning();
        String message = ((TextView) dialog.findViewById(R.id.text_message_content)).getText().toString();
        assertTrue(message, message.startsWith("Risky Game") && !message.contains("Uninstall"));
        assertEquals("Restrict", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ListRemovalTest.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, MaliInfoModel.getInstance().findAppInfo(RiskyAppsTest.RISKY).get().restrict);
        MaliInfoModel.getInstance().removeAppInfo(RiskyAppsTest.RISKY); // the store outlives this test
    }

    /** Keep using on the middle-risk warning, with its box ticked, leaves the app unrestricted, and its toast says so. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void keepUsingLeavesTheAppUsable() throws Exception {
        AlertDialog dialog = middleRiskWarning();
        ListRemovalTest.tap(dialog.findViewById(R.id.virus_checkbox));
        assertEquals("Keep using", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ListRemovalTest.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, MaliInfoModel.getInstance().findAppInfo(RiskyAppsTest.RISKY).get().restrict);
        assertEquals("You can keep using the app. You won't be reminded about it again", ShadowToast.getTextOfLatestToast());
        MaliInfoModel.getInstance().removeAppInfo(RiskyAppsTest.RISKY); // the store outlives this test
    }

    /** The free-time scan's warning of a middle-risk virus in the unrestricted game, laid out. */
    private static AlertDialog middleRiskWarning() {
        RiskyAppsTest.domestic();
        RiskyAppsTest.installRisky();
        RiskyAppsTest.found(IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN, RiskyAppsTest.RISKY, "Risky Game"); // unrestricted
        Intent warning = new Intent(VirusNotifyService.ACTION_VIRUS_NOTIFY).putExtra("package_name", RiskyAppsTest.RISKY)
                .putExtra("risk_type", 305).putExtra("path_id", "2300007").putExtra("FREE_SCAN", 1);
        Robolectric.buildService(VirusNotifyService.class, warning).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListRemovalTest.layOut(dialog);
        return dialog;
    }

    /** Installs an app whose APK holds one file with the given text (none: nothing installed), as Android announces it. */
    public static void install(String pkg, String label, String content) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        if (content != null) {
            onThePhone(pkg, label, content);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts an app whose APK holds one file with the given text on the phone, unannounced. */
    public static void onThePhone(String pkg, String label, String content) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/readme.txt"));
            zip.write(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
