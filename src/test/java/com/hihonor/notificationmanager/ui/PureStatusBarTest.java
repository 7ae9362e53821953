/*
 * Robolectric tests of the header of the notification list: its badge and status-bar cards, its
 * switches and its lock-screen style choices. The first test clicks the two cards and reads each
 * started intent. It replays the status-bar intent into PureStatusBarSettingsActivity through
 * pureSwitch, turns pure mode on through the preference's change listener, and reads it again from
 * a new build. The second test lays out the list at phone size and checks that each header control
 * shows its setting's text on screen and that each radio button sits with its words and is
 * described by them. Through assertLabelled it also checks that every shown switch in the list's
 * first child carries words.
 */
package com.hihonor.notificationmanager.ui;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hihonor.notificationmanager.ui.iconbadge.IconBadgeManagerActivity;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The badge and status-bar cards of the notification list show; the status-bar card opens pure mode; switching it on is stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class PureStatusBarTest {
    @Test
    public void pureModeIsStoredAndShownOnReopening() throws Exception {
        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        NotificationListHolder holder = list.contentFragment;
        await(() -> !holder.appList.isEmpty());
        layOut(list);
        View badges = list.findViewById(R.id.card_notification_main_badge);
        assertTrue("the badge card is shown to tap", badges.isShown() && badges.getHeight() > 0);
        // performClick calls the card's listener without a touch, so the check that the card is
        // shown stands just above it.
        badges.performClick();
        assertEquals(IconBadgeManagerActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        View statusBar = list.findViewById(R.id.card_notification_status_bar);
        assertTrue("the status-bar card is shown to tap", statusBar.isShown() && statusBar.getHeight() > 0);
        statusBar.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PureStatusBarSettingsActivity.class.getName(), intent.getComponent().getClassName());

        SwitchPreference pure = pureSwitch(intent);
        assertFalse(pure.isChecked());
        // The key is set to 1 before the switch is turned on; turning pure mode on must write it
        // as 0.
        Settings.System.putInt(list.getContentResolver(), "hn_status_bar_operators", 1);
        pure.getOnPreferenceChangeListener().onPreferenceChange(pure, true);
        // The default -1 is returned if the key is missing, so reading 0 means the switch wrote
        // it.
        assertEquals(0, Settings.System.getInt(list.getContentResolver(), "hn_status_bar_operators", -1));
        // A new build must read pure mode as on.
        assertTrue(pureSwitch(intent).isChecked());
    }

    /** At a phone's size the header's switches and lock-screen style choices show the names of their settings, and no control or strip there is left without words. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void headerControlsShowTheirSettings() throws Exception {
        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        NotificationListHolder holder = list.contentFragment;
        await(() -> !holder.appList.isEmpty());
        layOut(list);
        TextView wake = assertShows(list, R.id.screen_open_tip_switch, R.string.notification_tips_on_screen);
        int[] wakeAt = new int[2];
        int[] stylesAt = new int[2];
        // getLocationInWindow gives [x, y]; the wake switch's bottom, y plus height, must equal
        // the top of the block that holds the style choices.
        wake.getLocationInWindow(wakeAt);
        ((View) list.findViewById(R.id.icon_notification_style_tv).getParent().getParent()).getLocationInWindow(stylesAt);
        assertEquals("the lock-screen styles follow the switch, no blank strip between", wakeAt[1] + wake.getHeight(), stylesAt[1]);
        assertShows(list, R.id.lock_screen_switch, R.string.notification_lock_screen_hide);
        assertShows(list, R.id.bubble_notification_switch, R.string.notification_bubble_title);
        // Each entry holds the words' view id, the id of its radio button and the string it must
        // show.
        int[][] choices = {
            {R.id.icon_notification_style_tv, R.id.icon_notification_style_radiobutton, R.string.notification_lock_screen_style_icon},
            {R.id.list_notification_style_tv, R.id.list_notification_style_radiobutton, R.string.notification_lock_screen_style_list},
            {R.id.hide_notification_style_tv, R.id.hide_notification_style_radiobutton, R.string.notification_lock_screen_not_display_content_all}};
        for (int[] choice : choices) {
            TextView words = assertShows(list, choice[0], choice[2]);
            View radio = list.findViewById(choice[1]);
            // Each radio's content description must equal its words.
            assertEquals(words.getText(), radio.getContentDescription());
            assertSame("the choice's radio stands with its words", words.getParent(), radio.getParent());
        }
        // The list's first child holds the header; assertLabelled walks all of it.
        assertLabelled(holder.listView.getChildAt(0));
    }

    /**
     * Finds the text view by id, checks it shows the string, and checks that its visible rect has
     * height and ends within 2340 pixels, the bottom of a 780 dp screen at three pixels per dp.
     */
    private static TextView assertShows(Activity activity, int id, int text) {
        TextView view = activity.findViewById(id);
        assertEquals(activity.getString(text), view.getText().toString());
        Rect shown = new Rect();
        assertTrue(view.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
        return view;
    }

    /** Each shown switch or choice carries words, as text or as its description. */
    private static void assertLabelled(View view) {
        // Only compound buttons that are shown are checked; hidden ones are skipped whatever their
        // words.
        if (view instanceof CompoundButton && view.isShown()) {
            // The text is used when it is not empty, otherwise the content description; a switch
            // with neither fails.
            CharSequence words = ((CompoundButton) view).getText().length() > 0 ? ((CompoundButton) view).getText() : view.getContentDescription();
            // The failure message names the view by its resource entry name.
            assertTrue(view.getResources().getResourceEntryName(view.getId()) + " carries words", words != null && words.length() > 0);
        }
        // Children are walked depth first, so every nested switch is reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertLabelled(((ViewGroup) view).getChildAt(i));
        }
    }

    private static SwitchPreference pureSwitch(Intent intent) {
        // Each call builds a new activity, so the switch's state is read from storage; the
        // fragment is found by its tag and the switch by the key pure_status_bar_setting.
        PureStatusBarSettingsActivity activity = Robolectric.buildActivity(PureStatusBarSettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("toolbar_activity_fragment_tag");
        return (SwitchPreference) fragment.findPreference("pure_status_bar_setting");
    }
}
