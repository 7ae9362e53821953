/*
 * Starts the service-process application with AI protection supported and the user's AI switch on,
 * then announces three installs: one flagged, one clean and one with no APK. Of the services
 * started, only those with the AI notify action are kept. Exactly one must name the flagged
 * package, and starting AiProtectionWarningService with it must show a dialog naming the app with
 * no blank text. The two tests run the same path, with and without the domestic build flag.
 */
package com.hihonor.securitycenter.antivirus.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.securitycenter.antivirus.plugin.NewInstallScanTest;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import app.process.ProcessUtil;
import host.ServiceProcessApplication;

/** Real-time protection: a new install that the plugin flags brings up the AI warning on a device that supports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class, qualifiers = "w360dp-h780dp-xxhdpi")
public class AiRealTimeWarningTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToMainProcess() {
        // Stopping the manager keeps its running plugin out of the next test, since singletons
        // survive between tests in one run.
        ArtificialIntelligenceManager.getInstance().stop(); // the plugin outlives the test in this run
        // Later tests expect the main process's name, so it is set back to the package name.
        ProcessUtil.processName = app.getPackageName();
    }

    @Test
    public void flaggedInstallShowsTheRealTimeWarning() throws Exception {
        // Sets the domestic build flag and drops the malicious-app model, so it is rebuilt under
        // that flag.
        RiskyAppsTest.domestic();
        flaggedInstallShowsOneWarning();
    }

    @Test
    public void abroadFlaggedInstallShowsOneWarning() throws Exception {
        flaggedInstallShowsOneWarning(); // outside the domestic build the start switches protection on twice
    }

    private void flaggedInstallShowsOneWarning() throws Exception {
        RiskyAppsTest.installRisky();
        ShadowSystemProperties.override("ro.config.aiprotection", "true");
        // commit() writes synchronously, so the switch is already stored when onCreate reads it.
        app.getSharedPreferences(AiProtectionSharedPreUtils.AI_PROTECTION_SWITCH, 0).edit() // the user's AI switch is on
                .putBoolean("initFlag", true).putBoolean("switchFlag", true).commit();
        app.onCreate(); // the service process starts on a device with AI protection
        NewInstallScanTest.install("com.example.aivirus", "AI Test Virus",
                "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        NewInstallScanTest.install("com.example.aiclean", "Clean Notes", "just notes");
        // With null content no APK is written, and only the package-added broadcast is sent.
        NewInstallScanTest.install("com.example.aigone", null, null); // told of an app that is no longer there

        List<Intent> warnings = new ArrayList<>();
        // Drains the started-service queue until it returns null, so services started by the clean
        // and missing apps are consumed too.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (AiProtectionConfig.ACTION_VIRUS_AI_NOTIFY.equals(next.getAction())) {
                warnings.add(next);
            }
        }
        // One warning, not one per announcement or two from a doubled protection start.
        assertEquals(1, warnings.size());
        assertEquals("com.example.aivirus", warnings.get(0).getStringExtra(AiProtectionConfig.PKG_NAME));
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(AiProtectionWarningService.class, warnings.get(0)).create().startCommand(0, 1);
        // The dialog is posted to the main looper, so it only exists after idling.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(RiskyAppsTest.hasText(dialog.getWindow().getDecorView(), "AI Test Virus"));
        // Lays the dialog out first, so the blank-text check sees measured views.
        ListRemovalTest.layOut(dialog);
        ListRemovalTest.assertNoBlankText(dialog.getWindow().getDecorView());
    }
}
