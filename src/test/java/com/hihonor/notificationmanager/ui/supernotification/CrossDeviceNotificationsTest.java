/*
 * Drives the cross-device notification page through Robolectric. It first sets a system property,
 * a Settings flag, one account, an unlocked user and a bindable device-manager service, then
 * installs two apps and opens the exported activity by class name. It turns the main switch on,
 * then checks that an app's switch is stored through SuperNotificationUtils and shown again after
 * the activity is stopped and resumed. runDeviceManager registers its binder before the page
 * opens, so the page's bind can be answered. Rows are found only among the ListView's laid-out
 * children, so each lookup lays the list out first.
 */
package com.hihonor.notificationmanager.ui.supernotification;

import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.await;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.iconnect.DeviceManagerStandInService;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowUserManager;

import app.applist.SuperNotificationUtils;

/** Settings opens the cross-device notifications, which say what they do; turning them on lists the apps, an app's switch is stored and shown on the next visit. */
@RunWith(RobolectricTestRunner.class)
// The device's cross-device support is read once per process (SuperNotificationUtils): this test
// runs in a sandbox of its own, as a newly started process does.
@Config(instrumentedPackages = "com.hihonor.iconnect", qualifiers = "w360dp-h780dp-xxhdpi")
public class CrossDeviceNotificationsTest {
    @Test
    public void switchingOnListsTheAppsAndAnAppsSwitchIsStored() throws Exception {
        // Set before the activity exists: the class comment says support is read once per process,
        // so an override made after that first read would not be seen.
        ShadowSystemProperties.override("msc.super_device.capability_level", "3");
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        // The user is reported running and unlocked before the page opens.
        shadowOf(app.getSystemService(UserManager.class)).setUserState(Process.myUserHandle(), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        runDeviceManager(app);
        installApp("com.example.mail", 10171, "Mail");
        installApp("com.example.news", 10172, "News");

        // Settings (another app) opens the page by its name.
        Intent open = new Intent().setClassName(app, SuperNotificationActivity.class.getName());
        // Only an exported activity can be started by another app such as Settings, so this guards
        // the page's entry point.
        assertTrue(app.getPackageManager().getActivityInfo(open.getComponent(), 0).exported);
        ActivityController<SuperNotificationActivity> page = Robolectric.buildActivity(SuperNotificationActivity.class, open).setup();
        SuperNotificationActivity activity = page.get();
        SuperNotificationBaseFragment fragment = activity.listFragment;
        // Polls until loading has finished and the first load is done, so the list holds its
        // header rows.
        await(() -> fragment.loadTask == null && !fragment.firstLoad);
        // A ListView has no child rows until it is measured and laid out, so findViewById would
        // return null without this.
        ListView list = layOut(fragment.listView);
        TextView about = list.findViewById(R.id.super_notification_describe_content); // under the page's title, what the switches do
        assertTrue(about.isShown() && about.getHeight() > 0 && about.length() > 0);
        CompoundButton main = list.findViewById(R.id.super_notification_main_switch);
        assertFalse(main.isChecked());
        main.setPressed(true); // as a finger's tap does
        main.performClick();
        // The switch's effect is awaited through the stored main status rather than the button's
        // checked state, because storing may finish after performClick returns.
        await(() -> SuperNotificationUtils.getInstance().getSuperNotificationMainSwitchStatus() == 2);
        // Turning the main switch on adds the app rows, so the list is laid out again before they
        // are searched.
        CompoundButton news = appSwitch(layOut(list), "News");
        news.performClick();
        // The stored value is read back by uid and package, 10172 and com.example.news as
        // installed above.
        assertEquals(1, SuperNotificationUtils.getInstance().getAppSuper(10172, "com.example.news"));
        assertTrue(appSwitch(layOut(list), "News").isChecked());
        // Mail was never tapped, so its row is expected to stay off.
        assertFalse(appSwitch(list, "Mail").isChecked());

        // The user leaves the page and comes back: the rows show the full labels and the stored switches.
        page.pause().stop().restart().resume();
        // Runs the work the resume posted to the main looper before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appSwitch(layOut(fragment.listView), "News").isChecked());
        assertFalse(appSwitch(fragment.listView, "Mail").isChecked());
    }

    /** The vendor's device-manager app, installed and answering the app's bind. */
    private static void runDeviceManager(Application app) {
        // The service component sits in the package named in instrumentedPackages.
        ComponentName service = new ComponentName("com.hihonor.iconnect", DeviceManagerStandInService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // The filter on the action lets an intent that names only the action resolve to this
        // service.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(DeviceManagerStandInService.ACTION));
        Intent bind = new Intent(DeviceManagerStandInService.ACTION).setPackage("com.hihonor.iconnect").setComponent(service);
        // Creates the service and registers the binder from its onBind, so a bindService with this
        // intent connects to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                Robolectric.buildService(DeviceManagerStandInService.class).create().get().onBind(bind));
    }

    /**
     * Measures at exactly 1080 px wide, the screen's width at 360dp xxhdpi, and 4000 px tall, more
     * than the 2340-pixel screen, so the list has room to lay out more of its rows as children.
     */
    private static ListView layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Scans only the current children; rows without the label view return null and are skipped,
     * the first row whose text equals the label wins, and a missing row fails the test.
     */
    private static CompoundButton appSwitch(ListView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.super_notification_package_text);
            if (text != null && label.contentEquals(text.getText())) {
                return list.getChildAt(i).findViewById(R.id.super_notification_package_switch);
            }
        }
        throw new AssertionError(label + " has no row");
    }
}
