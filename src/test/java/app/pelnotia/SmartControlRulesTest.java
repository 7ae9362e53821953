/*
 * Checks that a smart-control list pushed through the hold-service binder keeps a startup slot the
 * user changed and sets a slot the user never touched. The test installs a package and switches
 * off its first control slot through the startup-list update path. It waits until the stored
 * policy shows that change, then writes a config XML for the package and passes the file's path to
 * the binder. After the main looper drains, it reads the package's policy and modifier arrays slot
 * by slot.
 */
package app.pelnotia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.permission.HoldService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import app.appcontrol.AppControlItem;
import autostart.AutoStartSetting;

@RunWith(RobolectricTestRunner.class)
public class SmartControlRulesTest {
    private static final String PKG = "com.example.mail";

    @Test
    public void cloudListChangesOnlyTheSlotsTheUserLeftAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        SmartAppControlUtils control = SmartAppControlUtils.getInstance(app);
        control.installApp(PKG);
        // The user turns the app's auto-launch off in the startup list.
        for (AppControlItem item : AppStartupBridge.FwkBinderAccess.getAppControlList(false)) {
            if (PKG.equals(item.packageName)) {
                // Slot 0 is the one the test later expects to keep policy 0 with modifier 1.
                item.switches[0] = false;
                control.updateAppControlData(0, Collections.singletonList(item));
            }
        }
        // Polls in 50 ms steps for up to 15 seconds until slot 0 reads 0. The loop exits at the
        // deadline either way, so an update that never lands shows up as a failed assertion below.
        for (long end = System.currentTimeMillis() + 15_000; AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(PKG).policy[0] != 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }

        File config = new File(app.getFilesDir(), "smartAppsControl.xml");
        // The XML gives value 1 to the operation, autoStart and isShow items of the same package.
        Files.write(config.toPath(), ("<smartAppsControl><package name=\"" + PKG + "\"><item name=\"operation\">1</item>"
                + "<item name=\"autoStart\">1</item><item name=\"isShow\">1</item></package></smartAppsControl>")
                .getBytes(StandardCharsets.UTF_8));
        Bundle params = new Bundle();
        params.putString("smart_control_apps", config.getPath());
        Robolectric.buildService(HoldService.class).create().get().getBinderInstance()
                .callHsmService("hsm_modify_smartcontrolapps", params);
        // Drains work that the binder call queued on the main thread, so the policy is read after
        // it has been applied.
        shadowOf(Looper.getMainLooper()).idle();

        AutoStartSetting setting = AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(PKG);
        assertEquals("the user's choice stays", 0, setting.policy[0]);
        // As asserted, modifier 1 goes with the user-set slot 0 and modifier 2 with the list-set
        // slot 1.
        assertEquals(1, setting.modifier[0]);
        assertEquals("the cloud sets what the user left", 1, setting.policy[1]);
        assertEquals(2, setting.modifier[1]);
    }
}
