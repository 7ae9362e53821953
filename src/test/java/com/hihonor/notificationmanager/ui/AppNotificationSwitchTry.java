package com.hihonor.notificationmanager.ui;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.notification.ui.NotificationAllChannelSettingsFragment;
import app.notification2.NotificationBackend;

/** An app's row in the notification list opens its settings; switching it off reaches the system and stays off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.ShadowNotificationService.class)
public class AppNotificationSwitchTry {
    private static final String PKG = "com.example.chat";

    @Test
    public void switchingAnAppOffIsAppliedAndShownOnReopening() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = 10123;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);

        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        NotificationListHolder holder = list.contentFragment;
        await(() -> !holder.appList.isEmpty());
        int row = -1;
        for (int i = 0; i < holder.appList.size(); i++) {
            if ("Chat".equals(String.valueOf(holder.appList.get(i).get("app_name")))) {
                row = i;
            }
        }
        assertTrue("the app is listed: " + holder.appList, row >= 0);
        View view = holder.listAdapter.getView(row + 2, null, holder.listView);
        view.findViewById(com.hihonor.systemmanager.R.id.second_all_layout).performClick();
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationAllChannelSettingsActivity.class.getName(), settings.getComponent().getClassName());

        SwitchPreference main = openSettings(settings);
        assertTrue(main.isChecked());
        main.getOnPreferenceChangeListener().onPreferenceChange(main, false);
        assertFalse(NotificationBackend.getInstance().areNotificationsEnabled(10123, PKG));
        assertFalse(openSettings(settings).isChecked());
    }

    private static SwitchPreference openSettings(Intent intent) throws Exception {
        NotificationAllChannelSettingsActivity activity =
                Robolectric.buildActivity(NotificationAllChannelSettingsActivity.class, intent).setup().get();
        NotificationAllChannelSettingsFragment fragment = (NotificationAllChannelSettingsFragment) activity.mainFragment;
        await(() -> fragment.isVisible());
        return fragment.mainSwitchPreference;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
