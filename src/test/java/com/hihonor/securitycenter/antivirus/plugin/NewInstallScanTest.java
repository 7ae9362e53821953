package com.hihonor.securitycenter.antivirus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.hihonor.securitycenter.antivirus.securitythreats.ui.VirusNotifyService;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.risk.MaliInfoModel;

/** The scan plugin checks each new install: one it flags is stored, warned of and listed on the virus screen. */
@RunWith(RobolectricTestRunner.class)
public class NewInstallScanTest {
    private static final String FLAGGED = "com.example.testvirus";
    private static final String CLEAN = "com.example.notes";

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

        Activity screen = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RiskyAppsTest.hasText(screen.getWindow().getDecorView(), "Test Virus"));
        assertFalse(RiskyAppsTest.hasText(screen.getWindow().getDecorView(), "Notes"));
    }

    /** Installs an app whose APK holds one file with the given text (none: nothing installed), as Android announces it. */
    public static void install(String pkg, String label, String content) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        if (content != null) {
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
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
