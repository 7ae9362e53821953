/*
 * Robolectric tests of the notification list, its search, the batch switch page and an app's
 * settings page; the class also holds installApp and await, which the other test classes import.
 * Each test installs apps into the shadow package manager, builds NotificationManagmentActivity or
 * NotificationSwitchManagmentActivity, waits for the app list to load, and lays the screen out
 * before finding rows by their label and tapping them. The intent a tapped app row starts is read
 * from the shadow and replayed by openSettings or bubbleSwitch into a new
 * NotificationAllChannelSettingsActivity. Each change is checked in NotificationBackend and again
 * on a newly built page, so what the screen shows must come from stored state.
 */
package com.hihonor.notificationmanager.ui;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;

import app.notification.ui.NotificationAllChannelSettingsFragment;
import app.notification2.NotificationBackend;

/** An app's row in the laid-out notification list (or found by its search) opens its settings; switching it off, there or in the batch search, reaches the system and stays off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h2340dp") // a phone's screen, 1080 x 2340 pixels
public class AppNotificationSwitchTest {
    /**
     * Paired with uid 10123 both when installed and when the backend is queried.
     */
    private static final String PKG = "com.example.messenger";

    @Test
    public void switchingAnAppOffIsAppliedAndShownOnReopening() throws Exception {
        installApp(PKG, 10123, "Messenger");

        // setup() takes the list through resume; its app list then fills in while await idles the
        // main looper.
        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        NotificationListHolder holder = list.contentFragment;
        await(() -> !holder.appList.isEmpty());
        // a finger taps the app's row on the screen laid out as a phone shows it
        layOut(list);
        View row = null;
        // The loop keeps the last child whose package label reads Messenger; rows without that
        // label view are skipped.
        for (int i = 0; i < holder.listView.getChildCount(); i++) {
            TextView label = holder.listView.getChildAt(i).findViewById(com.hihonor.systemmanager.R.id.notification_package_text);
            if (label != null && "Messenger".contentEquals(label.getText())) {
                row = holder.listView.getChildAt(i);
            }
        }
        // appList is printed on failure to show what the list loaded.
        assertTrue("the app's row shows: " + holder.appList, row != null && row.getHeight() > 0);
        tap(list, row);
        // The shadow records the started intent instead of opening a page; it must name the app's
        // settings activity.
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationAllChannelSettingsActivity.class.getName(), settings.getComponent().getClassName());

        SwitchPreference main = openSettings(settings);
        assertTrue(main.isChecked());
        // The change listener is called directly with false, as a switch flip would call it, so
        // the backend sees the app turned off without a tap on the view.
        main.getOnPreferenceChangeListener().onPreferenceChange(main, false);
        // The backend is asked by uid and package, and both must match the values given to
        // installApp.
        assertFalse(NotificationBackend.getInstance().areNotificationsEnabled(10123, PKG));
        // A newly built settings page must read the stored off state.
        assertFalse(openSettings(settings).isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void typingInTheSearchShowsTheMatchingAppsRow() throws Exception {
        BroadcastController.Companion.getInstance().receivers.clear(); // a receiver left on an earlier test's application
        installApp("com.example.chatnow", 10125, "ChatNow");
        installApp("com.example.mailbox", 10126, "MailBox");
        // The controller is kept so the list can later be paused, stopped and restarted, as a page
        // the user leaves and comes back to.
        ActivityController<NotificationManagmentActivity> page = Robolectric.buildActivity(NotificationManagmentActivity.class).setup();
        NotificationManagmentActivity list = page.get();
        await(() -> list.contentFragment.appList.size() >= 2);
        // setIconified(false) opens the search view; setQuery with false changes its text without
        // submitting it.
        list.searchView.setIconified(false);
        list.searchView.setQuery("Zq", false); // no app's name has it
        // Idling the main looper runs any work the query change posted before the page is laid out
        // and counted.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(list);
        // shownTimes counts text views showing the no-match words, so a second copy fails just as
        // none does.
        assertEquals("the page says so once", 1, shownTimes(list.getWindow().getDecorView(), list.getString(R.string.Security_Patch_No_Match)));
        // Ch is in ChatNow but not in MailBox, so only one row should match.
        list.searchView.setQuery("Ch", false);
        layOut(list);
        View row = TrafficInput.row(list.searchResultFragment.resultList, "ChatNow");
        assertTrue("the matching app's row shows", row != null && row.isShown() && row.getHeight() > 0);
        ImageView icon = row.findViewById(R.id.notification_package_image);
        // await returns after 15 seconds even if the icon never loads, and the assertNotNull below
        // then fails.
        await(() -> icon.getDrawable() != null); // the icon loads in the background
        assertNotNull(icon.getDrawable());
        assertNull(TrafficInput.find(list.searchResultFragment.resultList, "MailBox"));
        tap(list, row);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals("com.example.chatnow", settings.getStringExtra("packageName"));
        // turned off in its settings: back on the search, its row says so
        page.pause().stop();
        SwitchPreference main = openSettings(settings);
        main.getOnPreferenceChangeListener().onPreferenceChange(main, false);
        await(() -> list.contentFragment.pendingIntent != null); // the change's broadcast, while the settings show
        // On restart and resume the list reloads; the wait ends once its info for uid 10125 shows
        // the app disabled.
        page.restart().resume();
        await(() -> list.contentFragment.cfgInfoList.stream().anyMatch(app -> app.uid == 10125 && !app.enabled));
        layOut(list);
        row = TrafficInput.row(list.searchResultFragment.resultList, "ChatNow");
        // The row's detail line must hold the text for a closed app.
        assertEquals(list.getString(R.string.notification_all_channel_setting_close), TrafficInput.text(row, R.id.notification_package_detail));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aSwitchInTheBatchSearchTurnsTheAppOff() throws Exception {
        installApp("com.example.chatnow", 10125, "ChatNow");
        installApp("com.example.mailbox", 10126, "MailBox");
        NotificationSwitchManagmentActivity batch = Robolectric.buildActivity(NotificationSwitchManagmentActivity.class).setup().get();
        await(() -> batch.contentFragment.appList.size() >= 2);
        TrafficInput.show(batch); // the whole list shows first
        assertEquals(batch.getString(R.string.notification_all_channel_setting_batch_settings), barTitle(batch));
        batch.searchView.setIconified(false);
        batch.searchView.setQuery("Ch", false);
        layOut(batch);
        View row = TrafficInput.row(batch.searchResultFragment.resultList, "ChatNow");
        // The tap goes to the row's own switch rather than to the row, so it toggles the app
        // instead of opening its page.
        tap(batch, row.findViewById(R.id.notification_package_switch));
        assertFalse(NotificationBackend.getInstance().areNotificationsEnabled(10125, "com.example.chatnow"));
        // The app that was not tapped must keep its notifications on.
        assertTrue(NotificationBackend.getInstance().areNotificationsEnabled(10126, "com.example.mailbox"));
        // back on the whole list, its row's switch is off too
        batch.searchView.setQuery("", false);
        layOut(batch);
        row = TrafficInput.row(batch.contentFragment.listView, "ChatNow");
        assertFalse(((CompoundButton) row.findViewById(R.id.notification_package_switch)).isChecked());
    }

    /** Floating bubbles turned on in the list's header offer an app's bubble switch on its page; turned on there, the app may bubble and the switch shows on again. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void bubblesOnInTheListOfferTheAppsBubbleSwitch() throws Exception {
        installApp("com.example.chatnow", 10125, "ChatNow");
        installApp("com.example.mailbox", 10126, "MailBox");
        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        await(() -> list.contentFragment.appList.size() >= 2);
        layOut(list);
        // The header's bubble switch is tapped before the app row, so the app's page opens with
        // floating bubbles already on for the list.
        tap(list, list.findViewById(R.id.bubble_notification_switch));
        tap(list, TrafficInput.row(list.contentFragment.listView, "ChatNow"));
        Intent settings = shadowOf(list).getNextStartedActivity();
        CompoundButton bubbles = bubbleSwitch(settings);
        // The app's own bubble switch starts off even with bubbles on in the list.
        assertFalse(bubbles.isChecked());
        // The tap goes to the switch's row, found through AppManagePageTest.row.
        tap(AppManagePageTest.row(bubbles));
        // canBubble is read per uid and package; only the app whose switch was tapped may bubble.
        assertTrue(NotificationBackend.canBubble(10125, "com.example.chatnow"));
        assertFalse(NotificationBackend.canBubble(10126, "com.example.mailbox"));
        // A newly built page must read the stored bubble permission.
        assertTrue(bubbleSwitch(settings).isChecked());
    }

    /** Opens the app's page laid out at a phone's size and finds its floating-bubbles switch. */
    private static CompoundButton bubbleSwitch(Intent intent) throws Exception {
        // Each call builds a new page from the intent, so the switch's state is read from storage
        // every time.
        NotificationAllChannelSettingsActivity page =
                Robolectric.buildActivity(NotificationAllChannelSettingsActivity.class, intent).setup().get();
        NotificationAllChannelSettingsFragment fragment = (NotificationAllChannelSettingsFragment) page.mainFragment;
        // The wait ends when the fragment's loadTask is null; layout then gives the list the
        // children that the row search goes through.
        await(() -> fragment.loadTask == null);
        layOut(page);
        View row = TrafficInput.row(fragment.listView, "Floating bubbles");
        assertTrue("the bubble switch shows", row != null && row.isShown() && row.getHeight() > 0);
        // The switch is the platform's switch_widget inside the preference row.
        return row.findViewById(android.R.id.switch_widget);
    }

    /** An app of the user's that asks to post notifications, as the package manager reports it. */
    public static void installApp(String pkg, int uid, String label) {
        // Packages go into the shadow package manager of the running test's application.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // This uid must match the one used when creating channels for the package or querying the
        // backend for it.
        info.applicationInfo.uid = uid;
        // The package manager returns nonLocalizedLabel as the app's label when it is set, and
        // tests look rows up by that label.
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = new String[] {"android.permission.POST_NOTIFICATIONS"};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds the app's settings page from the intent, waits until its fragment is visible, checks
     * the bar title, and returns the main switch preference as the fragment holds it.
     */
    private static SwitchPreference openSettings(Intent intent) throws Exception {
        NotificationAllChannelSettingsActivity activity =
                Robolectric.buildActivity(NotificationAllChannelSettingsActivity.class, intent).setup().get();
        NotificationAllChannelSettingsFragment fragment = (NotificationAllChannelSettingsFragment) activity.mainFragment;
        // isVisible needs the fragment added and its view attached and shown.
        await(() -> fragment.isVisible());
        assertEquals(activity.getString(R.string.notification_manager_title), barTitle(activity));
        return fragment.mainSwitchPreference;
    }

    /** How many text views of the laid-out tree show these words, with height, inside the window. */
    private static int shownTimes(View view, String words) {
        // Counts this view, then adds each child's count, so the whole subtree is searched depth
        // first; for example, a matching TextView whose visible rect is zero high counts 0, and
        // two visible matches count 2.
        int times = 0;
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when no part of the view lies within its window, and a
        // height of 0 means it takes no room on screen.
        if (view instanceof TextView && words.contentEquals(((TextView) view).getText()) && view.isShown()
                && view.getGlobalVisibleRect(shown) && shown.height() > 0) {
            times++;
        }
        // For views that are not groups the instanceof check ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            times += shownTimes(((ViewGroup) view).getChildAt(i), words);
        }
        return times;
    }

    /**
     * Polls the condition on the calling thread, idling the main looper each time so posted work
     * runs, for at most 15 seconds; it returns rather than fails on timeout, so callers rely on
     * later assertions, and a final idle runs work posted after the condition became true.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms sleep gives background threads time to work before the next check.
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
