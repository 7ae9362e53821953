package com.hihonor.securitycenter.permission.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.risk.MaliciousAppManager;

import com.hihonor.harassmentinterception.ui.ListRemovalTest;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import entry.PermissionEntry;

import host.ShadowBinderRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission manager's Contacts group opens the group screen, which lists the group's
 * permissions; its settings menu opens the screen of the recommendation switches, each named; the camera
 * screen offers to set the default SMS app.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGroupScreenTest {
    @Test
    public void contactsGroupOpensItsScreen() throws Exception {
        Intent group = openEntry("Contacts");
        assertEquals(1, group.getIntExtra("fragmentType", 0));

        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class, group).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View read = TurnOnAppLockTest.find(screen.getWindow().getDecorView(), "Read your contacts");
        View modify = TurnOnAppLockTest.find(screen.getWindow().getDecorView(), "Modify your contacts");
        assertTrue(read.isShown() && read.getHeight() > 0 && modify.isShown() && modify.getHeight() > 0);
        assertTrue(screen.findViewById(R.id.permission_fragment_layout).getHeight() > 0);
    }

    /** The Calendar entry opens the calendar group, whose two permissions each have their row and name. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void calendarGroupListsItsPermissions() throws Exception {
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class, openEntry("Calendar")).setup().get();
        ListRemovalTest.layOut(screen);
        View read = TurnOnAppLockTest.find(screen.getWindow().getDecorView(), "Read calendar events plus confidential information");
        View modify = TurnOnAppLockTest.find(screen.getWindow().getDecorView(), "Add or modify calendar events and send email to guests without owners' knowledge");
        assertTrue(read != null && read.isShown() && read.getHeight() > 0 && modify != null && modify.isShown() && modify.getHeight() > 0);
        ListRemovalTest.assertNoBlankText(screen.getWindow().getDecorView());
    }

    /** The manager as the permissions tile opens it, laid out at a phone's size; a tap on its entry with this title starts the returned intent. */
    static Intent openEntry(String title) throws Exception {
        MainActivity main = openTab();
        View entry = null;
        for (int i = 0; i < 1000 && entry == null; i++) { // the groups load off the main thread; the list scrolls down to the entry
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ListRemovalTest.layOut(main);
            entry = TurnOnAppLockTest.find(main.getWindow().getDecorView(), title);
            RecyclerView list = main.findViewById(R.id.hw_recycler_view);
            if (entry == null && list != null) {
                list.scrollBy(0, 600);
            }
        }
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The manager as the permissions tile opens it, on its Permissions tab. */
    static MainActivity openTab() throws Exception {
        ShadowSystemProperties.override("msc.config.optb", "156");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        PackageInfo health = new PackageInfo(); // the device's Health Connect, whose state an entry shows
        health.packageName = "com.android.healthconnect.controller";
        health.applicationInfo = new ApplicationInfo();
        health.applicationInfo.packageName = health.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(health);
        Robolectric.buildService(HwSecService.class).create();
        Intent manager = RiskyAppsTest.clickTile(Robolectric.buildActivity(MainScreenActivity.class).setup().get(), PermissionEntry.class);
        return Robolectric.buildActivity(MainActivity.class, manager).setup().get();
    }

    /** The titles of the tab's entries, each scrolled into view in turn, once the groups are loaded. */
    static List<String> tabTitles(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.hw_recycler_view);
        for (int i = 0; i < 1000 && list.getAdapter() == null; i++) { // the groups load off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> titles = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            ListRemovalTest.layOut(main);
            TextView title = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title);
            if (title != null) { // the footer has none
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The camera screen asks to make Messaging the default SMS app while it isn't, and its button asks the system to. */
    @Test
    public void cameraScreenOffersToSetTheDefaultSmsApp() {
        // a new process: no service that an earlier test's process published, nor its binder kept by the risk store
        ShadowBinderRegistry.resetAdded();
        MaliciousAppManager.instance = null;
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
