package com.hihonor.securitycenter.permission.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.securitycenter.applock.password.TurnOnAppLockTest;
import com.hihonor.securitycenter.mainservice.HwSecService;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import entry.PermissionEntry;

/**
 * The permission manager's Contacts group opens the group screen, which lists the group's
 * permissions; its settings menu opens the screen of the recommendation switches, each named; the camera
 * screen offers to set the default SMS app.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGroupScreenTest {
    @Test
    public void contactsGroupOpensItsScreen() throws Exception {
        ShadowSystemProperties.override("msc.config.optb", "156");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        Robolectric.buildService(HwSecService.class).create();
        Intent manager = RiskyAppsTest.clickTile(Robolectric.buildActivity(MainScreenActivity.class).setup().get(), PermissionEntry.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, manager).setup().get();
        View contacts = null;
        for (int i = 0; i < 100 && contacts == null; i++) { // the groups load off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            contacts = TurnOnAppLockTest.find(main.getWindow().getDecorView(), "Contacts");
        }
        while (!contacts.hasOnClickListeners()) {
            contacts = (View) contacts.getParent();
        }
        contacts.performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(1, group.getIntExtra("fragmentType", 0));

        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class, group).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View read = TurnOnAppLockTest.find(screen.getWindow().getDecorView(), "Read your contacts");
        View modify = TurnOnAppLockTest.find(screen.getWindow().getDecorView(), "Modify your contacts");
        assertTrue(read.isShown() && read.getHeight() > 0 && modify.isShown() && modify.getHeight() > 0);
        assertTrue(screen.findViewById(R.id.permission_fragment_layout).getHeight() > 0);
    }

    /** The camera screen asks to make Messaging the default SMS app while it isn't, and its button asks the system to. */
    @Test
    public void cameraScreenOffersToSetTheDefaultSmsApp() {
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class,
                new Intent("com.hihonor.settings.PERMISSION_CAMERA")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View header = screen.findViewById(R.id.default_app_header);
        assertTrue(header.isShown() && header.getHeight() > 0);
        screen.findViewById(R.id.default_mms_set_button).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.intent.action.MANAGE_DEFAULT_APP", request.getAction());
        assertEquals("android.app.role.SMS", request.getStringExtra("android.intent.extra.ROLE_NAME"));
    }

    @Test
    public void settingsMenuOpensTheSwitchScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.permission_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View recommend = TurnOnAppLockTest.find(screen.getWindow().getDecorView(), screen.getString(R.string.Recommend_Setting_title_new));
        assertTrue(recommend.isShown() && recommend.getHeight() > 0);
        // each switch is named by its own title
        View simplify = TurnOnAppLockTest.find(screen.findViewById(R.id.simplify_rl), screen.getString(R.string.Simplify_Setting_title_new));
        assertTrue(simplify != null && simplify.isShown() && simplify.getHeight() > 0);
    }
}
