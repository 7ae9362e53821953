package com.hihonor.systemmanager.useragreement;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.systemmanager.cyvemex.traffic.datasaver.DataSaverTest.systemBack;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PermissionGroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsNoticeTest {
    /** The system back on the permissions notice closes the notice's page with it, not the dialog alone. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void systemBackClosesThePage() {
        for (String group : new String[] {"STORAGE", "CONTACTS", "SMS", "CALL_LOG", "LOCATION"}) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + group;
            info.nonLocalizedLabel = group;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(info);
        }
        Activity notice = Robolectric.buildActivity(PermissionsNoticeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        layOut(dialog);
        assertTrue(dialog.isShowing());
        systemBack(dialog);
        assertTrue(notice.isFinishing());
    }
}
