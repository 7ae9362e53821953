package com.hihonor.notificationmanager.ui.iconbadge;

import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.await;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.notificationmanager.ui.NotificationListHolder;
import com.hihonor.notificationmanager.ui.NotificationManagmentActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;

import host.LauncherSettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.badge.IconBadgeFragment;
import app.notification2.NotificationBackend;

/** The badge card opens the icon badges laid out as a phone shows them, the all-apps switch and the style entry named: a style without apps says so; with dot badges picked, an app's switch is stored and shown on reopening; a shown badge sits on its app's icon's corner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's screen, 1080 x 2340 pixels
public class IconBadgesTest {
    @Test
    public void appBadgeSwitchIsStoredAndShownOnReopening() throws Exception {
        LauncherSettingsProvider launcher = Robolectric.setupContentProvider(LauncherSettingsProvider.class, "com.hihonor.android.launcher.settings");
        installLauncherApp("com.example.weather", 10151, "Weather");
        installLauncherApp("com.example.music", 10152, "Music");
        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        NotificationListHolder holder = list.contentFragment;
        await(() -> !holder.appList.isEmpty());
        holder.listAdapter.getView(0, null, holder.listView).findViewById(R.id.card_notification_main_badge).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(IconBadgeManagerActivity.class.getName(), intent.getComponent().getClassName());

        IconBadgeFragment badges = open(intent);
        // numbers, the style shown first: the launcher names no app that shows them, and the page says so
        ListRemovalTest.assertSaysSo(badges.getActivity(), badges.noAppLayout, R.string.no_application);
        ListRemovalTest.layOut(badges.getActivity());
        assertEquals(badges.getString(R.string.all), badges.mainSwitch.getText().toString());
        assertTrue(badges.mainSwitch.isShown() && badges.mainSwitch.getHeight() > 0);
        // the style entry names its setting and shows the style chosen
        ListRemovalTest.assertSaysSo(badges.getActivity(), badges.selectorView, R.string.icon_badge_selector_describtion);
        ListRemovalTest.assertSaysSo(badges.getActivity(), badges.selectorView, R.string.icon_badge_display_describtion_hihonor_number);
        pickStyle(badges, 0); // the style already shown: the dialog only closes
        assertFalse(badges.androidBadgeSelected);
        pickStyle(badges, 1);
        await(() -> badges.loadTask == null);
        ListRemovalTest.assertSaysSo(badges.getActivity(), badges.selectorView, R.string.icon_badge_display_describtion_android_dot);
        CompoundButton music = badgeSwitch(badges, "Music");
        assertTrue(music.isChecked());
        // the row: its icon at the start beside its texts, the switch at the end, no taller than its icon and a line
        View row = AppManagePageTest.row(music);
        View icon = row.findViewById(R.id.iv_icon);
        int[] iconAt = new int[2];
        int[] titleAt = new int[2];
        int[] switchAt = new int[2];
        icon.getLocationInWindow(iconAt);
        row.findViewById(R.id.icon_badge_title).getLocationInWindow(titleAt);
        music.getLocationInWindow(switchAt);
        assertTrue(iconAt[0] + icon.getWidth() <= titleAt[0] && titleAt[0] < switchAt[0]);
        assertTrue(row.getHeight() + " px", row.getHeight() < icon.getHeight() * 3 / 2);
        assertBadgeOnIcon(row, R.id.iv_badge_android);
        music.performClick();
        await(() -> !NotificationBackend.getInstance().canShowBadge(10152, "com.example.music"));
        assertFalse(NotificationBackend.getInstance().canShowBadge(10152, "com.example.music"));

        IconBadgeFragment reopened = open(intent);
        assertTrue(reopened.androidBadgeSelected);
        assertFalse(badgeSwitch(reopened, "Music").isChecked());
        assertTrue(badgeSwitch(reopened, "Weather").isChecked());

        // the launcher now names Weather, its badge on, among the apps that show numbers: its row shows the number's badge
        ActivityInfo weather = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName("com.example.weather", "com.example.weather.Main"), 0);
        shadowOf((LauncherApps) RuntimeEnvironment.getApplication().getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(
                Process.myUserHandle(), ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                        ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()), ClassParameter.from(LauncherActivityInfoInternal.class,
                                new LauncherActivityInfoInternal(weather, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle()))));
        Bundle app = new Bundle();
        app.putString("packageName", weather.packageName);
        app.putString("className", weather.name);
        launcher.unreadStates.put(app, true);
        pickStyle(reopened, 0);
        await(() -> reopened.loadTask == null);
        // (the launcher's entry reads its label through an invisible-character trim that leaves nothing here, so the row names the package)
        assertBadgeOnIcon(AppManagePageTest.row(badgeSwitch(reopened, "com.example.weather")), R.id.iv_badge_hihonor);
    }

    /** The row's shown badge draws an image at the top end corner of its app's icon, within it. */
    private static void assertBadgeOnIcon(View row, int badgeId) {
        ImageView badge = row.findViewById(badgeId);
        View icon = row.findViewById(R.id.iv_icon);
        assertTrue(badge.isShown() && badge.getDrawable() != null && badge.getDrawable().getIntrinsicWidth() > 0);
        assertTrue(badge.getWidth() > 0 && badge.getWidth() < icon.getWidth() && badge.getHeight() < icon.getHeight());
        assertEquals(icon.getTop(), badge.getTop());
        assertEquals(icon.getRight(), badge.getRight());
    }

    /** Opens the style dialog from its row and taps a style in the drawn list. */
    private static void pickStyle(IconBadgeFragment fragment, int style) {
        ListRemovalTest.layOut(fragment.getActivity());
        ListRemovalTest.tap(fragment.getActivity(), fragment.selectorView);
        ListView choices = layOut(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView());
        choices.performItemClick(choices.getChildAt(style), style, style);
    }

    private static void installLauncherApp(String pkg, int uid, String label) {
        installApp(pkg, uid, label);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static IconBadgeFragment open(Intent intent) throws Exception {
        IconBadgeManagerActivity activity = Robolectric.buildActivity(IconBadgeManagerActivity.class, intent).setup().get();
        IconBadgeFragment fragment = activity.listFragment;
        await(() -> fragment.loadTask == null);
        return fragment;
    }

    /** Lays the screen out at a phone's size and finds the app's row switch in the shown style's list. */
    private static CompoundButton badgeSwitch(IconBadgeFragment fragment, String label) {
        ListRemovalTest.layOut(fragment.getActivity());
        ListView list = fragment.getListView(fragment.androidBadgeSelected ? 1 : 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.icon_badge_title)).getText())) {
                int[] at = new int[2];
                row.getLocationInWindow(at);
                assertTrue(label + "'s row shows", row.getHeight() > 0 && at[1] + row.getHeight() <= 2340);
                return row.findViewById(R.id.icon_badge_switch);
            }
        }
        throw new AssertionError(label + " has no row");
    }

    private static ListView layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2340);
        return list;
    }
}
