package com.hihonor.notificationmanager.ui;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.notification.ui.NotificationAllChannelSettingsFragment;
import app.notification2.NotificationBackend;

/** An app's row in the laid-out notification list opens its settings; switching it off reaches the system and stays off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h2340dp") // a phone's screen, 1080 x 2340 pixels
public class AppNotificationSwitchTest {
    private static final String PKG = "com.example.messenger";

    @Test
    public void switchingAnAppOffIsAppliedAndShownOnReopening() throws Exception {
        installApp(PKG, 10123, "Messenger");

        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        NotificationListHolder holder = list.contentFragment;
        await(() -> !holder.appList.isEmpty());
        // a finger taps the app's row on the screen laid out as a phone shows it
        layOut(list);
        View row = null;
        for (int i = 0; i < holder.listView.getChildCount(); i++) {
            TextView label = holder.listView.getChildAt(i).findViewById(com.hihonor.systemmanager.R.id.notification_package_text);
            if (label != null && "Messenger".contentEquals(label.getText())) {
                row = holder.listView.getChildAt(i);
            }
        }
        assertTrue("the app's row shows: " + holder.appList, row != null && row.getHeight() > 0);
        tap(list, row);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationAllChannelSettingsActivity.class.getName(), settings.getComponent().getClassName());

        SwitchPreference main = openSettings(settings);
        assertTrue(main.isChecked());
        main.getOnPreferenceChangeListener().onPreferenceChange(main, false);
        assertFalse(NotificationBackend.getInstance().areNotificationsEnabled(10123, PKG));
        assertFalse(openSettings(settings).isChecked());
    }

    /** An app of the user's that asks to post notifications, as the package manager reports it. */
    public static void installApp(String pkg, int uid, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = new String[] {"android.permission.POST_NOTIFICATIONS"};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static SwitchPreference openSettings(Intent intent) throws Exception {
        NotificationAllChannelSettingsActivity activity =
                Robolectric.buildActivity(NotificationAllChannelSettingsActivity.class, intent).setup().get();
        NotificationAllChannelSettingsFragment fragment = (NotificationAllChannelSettingsFragment) activity.mainFragment;
        await(() -> fragment.isVisible());
        return fragment.mainSwitchPreference;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
