/*
 * Robolectric tests of an app's notification pages: each installs fake packages with installApp,
 * creates channels through NotificationManager's service, then builds
 * NotificationAllChannelSettingsActivity or NotificationSettingsActivity with a packageName extra,
 * adding channelid for a single channel. A test waits with await until the page has loaded and
 * lays the activity out with layOut. It then finds rows by their text or ids and taps them as a
 * finger would. Started pages are read back from the shadow activity as intents, and results are
 * checked both in the drawn views and in the channel the system service stores. channelPage and
 * row are the shared helpers for opening a channel page and finding a shown setting.
 */
package com.hihonor.notificationmanager.ui;

import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.await;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.notification.ui.NotificationAllChannelSettingsFragment;
import host.LauncherSettingsProvider;

/** A chat app's notification channels are drawn as rows of its settings, under the toolbar, each setting once and no "no categories" row; a row opens that channel's settings, named in its bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h2340dp") // a phone's screen, 1080 x 2340 pixels
public class AppChannelsTest {
    /**
     * Used with uid 10140; channels are created for a package and uid pair, so both must match
     * what installApp registered.
     */
    private static final String PKG = "com.example.talk";

    /**
     * Badges are switched on first so the badge row, which must appear once, is part of the list;
     * then two channels are created, so the fragment ends with a channelCount of 2.
     */
    @Test
    public void channelRowsAreDrawnAndOpenTheirChannel() throws Exception {
        // Robolectric registers the provider under this authority, so calls to that authority from
        // this process resolve to this instance.
        LauncherSettingsProvider launcher = Robolectric.setupContentProvider(LauncherSettingsProvider.class, "com.hihonor.android.launcher.settings");
        Bundle dots = new Bundle();
        dots.putBoolean("state", true);
        launcher.call("callSetBadgeState", null, dots); // badges on: the page's others group holds the app's badge switch
        installApp(PKG, 10140, "Talk");
        // Channels are created under the same package and uid that installApp registered, and the
        // page below waits for exactly these two.
        NotificationManager.getService().createNotificationChannelsForPackage(PKG, 10140, new ParceledListSlice<>(Arrays.asList(
                new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel("calls", "Calls", NotificationManager.IMPORTANCE_DEFAULT))));

        // The packageName extra selects whose channels the page lists; setup() takes the activity
        // through create, start and resume before returning.
        NotificationAllChannelSettingsActivity activity = Robolectric.buildActivity(
                NotificationAllChannelSettingsActivity.class, new Intent().putExtra("packageName", PKG)).setup().get();
        NotificationAllChannelSettingsFragment fragment = (NotificationAllChannelSettingsFragment) activity.mainFragment;
        // await idles the main looper until the fragment has counted both channels, or until 15
        // seconds pass.
        await(() -> fragment.channelCount == 2);
        ListView list = fragment.listView;
        // Without a layout pass the ListView has no child rows and views have zero height, so the
        // row search and the position checks below need it.
        layOut(activity);
        // the toolbar heads the page, the settings list below it
        View toolbar = activity.findViewById(R.id.hn_blur_toolbar);
        // getLocationInWindow fills [x, y]; index 1 is the top edge, so the toolbar's bottom, its
        // top plus its height, must not pass the list's top.
        int[] bar = new int[2];
        int[] rows = new int[2];
        toolbar.getLocationInWindow(bar);
        list.getLocationInWindow(rows);
        assertTrue(toolbar.getHeight() > 0 && bar[1] + toolbar.getHeight() <= rows[1]);
        View calls = null;
        TextView name = null;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row that has an app-label view is kept as the header's name, and later
            // rows never replace it.
            name = name != null ? name : list.getChildAt(i).findViewById(R.id.notification_channel_top_applabel);
            // Preference rows carry their title in android.R.id.title; these titles are gathered
            // to check that none says there are no categories and that the badge setting appears
            // exactly once.
            TextView setting = list.getChildAt(i).findViewById(android.R.id.title);
            if (setting != null) {
                titles.add(setting.getText().toString());
            }
            // Channel rows carry their name in notification_title; the row named Calls is the one
            // tapped later.
            TextView title = list.getChildAt(i).findViewById(R.id.notification_title);
            if (title != null && "Calls".contentEquals(title.getText())) {
                calls = list.getChildAt(i);
            }
        }
        // the header holds the app's name and its version right under it, with no unused line
        View version = ((View) name.getParent()).findViewById(R.id.notification_channel_top_appversion);
        // The parent's height equals the name's plus the version's only if that parent adds no
        // padding and holds no other line that takes up room.
        assertEquals(name.getHeight() + version.getHeight(), ((View) name.getParent()).getHeight());
        // The message argument prints every gathered title if the check fails.
        assertFalse(titles.toString(), titles.contains("No notification categories"));
        assertEquals(titles.toString(), 1, Collections.frequency(titles, "App icon badges"));
        // The tap does not launch anything; the shadow records the intent the row's click starts,
        // and the next line reads it.
        tap(activity, calls);
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), channel.getComponent().getClassName());
        // channelid carries the channel's id, not its shown name.
        assertEquals("calls", channel.getStringExtra("channelid"));
        // The recorded intent is replayed into a new activity build, so the bar title is checked
        // on the page the tap would open.
        NotificationSettingsActivity callsPage = Robolectric.buildActivity(NotificationSettingsActivity.class, channel).setup().get();
        assertEquals(activity.getString(R.string.notification_manager_title), barTitle(callsPage)); // its bar names it, as the page it came from
    }

    /** With a secure screen lock (the phone user's, asked for by the app's user, not its uid) a channel's lock-screen content choice reaches the system and is shown again; its banner and lock-screen switches turned off stay off. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void channelBannerAndLockScreenSwitchedOffStayOff() throws Exception {
        installApp("com.example.chat", 10141, "Chat");
        installApp("com.example.other", 10142, "Other");
        NotificationManager.getService().createNotificationChannelsForPackage("com.example.chat", 10141, new ParceledListSlice<>(Arrays.asList(
                new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH))));
        Intent open = new Intent().putExtra("packageName", "com.example.chat").putExtra("channelid", "messages");
        // The PIN credential is set on the lock settings shadow before any page is built, so the
        // channel page reads a secure lock when it first loads.
        host.ShadowLockSettingsService.setScreenLock(com.android.internal.widget.LockPatternUtils.CREDENTIAL_TYPE_PIN, "2468");
        app.notification.ui.NotificationSettings page = channelPage(open);
        tap(page.getActivity(), row(page, R.string.notification_lock_screen_show_content)); // a secure lock: what it shows
        // The tapped row opens a list dialog; ShadowDialog hands back the latest one without
        // needing a reference from the page.
        android.app.AlertDialog choices = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's list is laid out so its choice rows exist as children before one is looked
        // up by its text.
        layOut(choices);
        tap(com.hihonor.systemmanager.cyvemex.TrafficInput.row(choices.getListView(), page.getString(R.string.notification_lock_screen_hide_content_all)));
        // Choosing to hide all content must be stored as VISIBILITY_PRIVATE on the channel the
        // service keeps for this package and uid.
        assertEquals(android.app.Notification.VISIBILITY_PRIVATE, NotificationManager.getService()
                .getNotificationChannelForPackage("com.example.chat", 10141, "messages", null, false).getLockscreenVisibility());
        // A fresh page build reads the stored channel, so the choice must now show from the
        // system's state rather than from the old page's views.
        page = channelPage(open);
        // row asserts that the text is found and shown, so this call alone checks that the stored
        // choice is displayed.
        row(page, R.string.notification_lock_screen_hide_content_all); // shown on the content row
        // Both switches are tapped on the same page build; the third build below must show both of
        // them off.
        tap(page.getActivity(), row(page, R.string.banner_str));
        tap(page.getActivity(), row(page, R.string.notification_lock_screen_title));
        page = channelPage(open);
        assertFalse(page.bannerPreference.isChecked());
        assertFalse(page.lockScreenPreference.isChecked());
        NotificationChannel stored = NotificationManager.getService().getNotificationChannelForPackage("com.example.chat", 10141, "messages", null, false);
        // Turning banners off must leave the stored importance below IMPORTANCE_HIGH; on failure
        // the message shows the stored value.
        assertTrue("below heads-up: " + stored.getImportance(), stored.getImportance() < NotificationManager.IMPORTANCE_HIGH);
        // With the lock-screen switch off the channel stores VISIBILITY_SECRET, replacing the
        // PRIVATE that was chosen earlier.
        assertEquals(android.app.Notification.VISIBILITY_SECRET, stored.getLockscreenVisibility());
    }

    /** When the app's page first stores its channels, a channel of normal importance keeps its sound. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void channelsKeepTheirSoundWhenFirstStored() throws Exception {
        installApp("com.example.post", 10143, "Mail"); // a package of its own: the app caches a package's uid, and earlier classes install com.example.mail with others
        // Only inbox, the channel of default importance, is checked for its sound; digest is
        // created with low importance.
        NotificationManager.getService().createNotificationChannelsForPackage("com.example.post", 10143, new ParceledListSlice<>(Arrays.asList(
                new NotificationChannel("inbox", "Inbox", NotificationManager.IMPORTANCE_DEFAULT),
                new NotificationChannel("digest", "Digest", NotificationManager.IMPORTANCE_LOW))));
        NotificationAllChannelSettingsActivity activity = Robolectric.buildActivity(
                NotificationAllChannelSettingsActivity.class, new Intent().putExtra("packageName", "com.example.post")).setup().get();
        NotificationAllChannelSettingsFragment fragment = (NotificationAllChannelSettingsFragment) activity.mainFragment;
        // Waiting until both channels are counted means the page has been through them once before
        // the stored channel is read.
        await(() -> fragment.channelCount == 2);
        NotificationChannel inbox = NotificationManager.getService().getNotificationChannelForPackage("com.example.post", 10143, "inbox", null, false);
        // getSound() is null for a channel stored without a sound, so a non-null value means inbox
        // kept one.
        assertTrue("inbox: " + inbox.getSound(), inbox.getSound() != null);
    }

    /**
     * Builds the channel page from the intent, waits until the fragment tagged
     * NotificationSettings exists and reports isInitialized, which may not hold right after setup,
     * then lays the page out and checks its bar title before returning that fragment.
     */
    private static app.notification.ui.NotificationSettings channelPage(Intent open) throws Exception {
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class, open).setup().get();
        await(() -> activity.getFragmentManager().findFragmentByTag("NotificationSettings") != null
                && ((app.notification.ui.NotificationSettings) activity.getFragmentManager().findFragmentByTag("NotificationSettings")).isInitialized());
        layOut(activity);
        // Each channel page must show the notification manager title in its bar.
        assertEquals(activity.getString(R.string.notification_manager_title), barTitle(activity));
        return (app.notification.ui.NotificationSettings) activity.getFragmentManager().findFragmentByTag("NotificationSettings");
    }

    /** The laid-out row of the page's setting with this title. */
    private static View row(app.notification.ui.NotificationSettings page, int title) {
        // Looks through the fragment's view tree for the row carrying the title's text; the
        // assertion names the title on failure, and a row that is hidden fails isShown.
        View row = com.hihonor.systemmanager.cyvemex.TrafficInput.row(page.getView(), page.getString(title));
        assertTrue(page.getString(title), row != null && row.isShown());
        return row;
    }
}
