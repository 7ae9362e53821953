/*
 * Robolectric tests of the capsule settings, which are reached from a card in the notification
 * list. clockCapsule builds a CapsuleActivity from an intent and returns the clock service
 * preference from the preference fragment in its toolbar content container. Each build reads
 * stored state anew, so the tests check the preference's checked field after a switch flip, after
 * an off list is written to Settings.System, and on a landscape screen.
 */
package com.hihonor.notificationmanager.ui;

import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.await;
import static com.hihonor.notificationmanager.ui.AppNotificationSwitchTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.hihonor.notificationmanager.ui.capsule.CapsuleActivity;
import com.hihonor.notificationmanager.ui.capsule.prefence.CapsuleSystemServicePreference;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The capsule card of the notification list opens the capsule settings (on a small screen in landscape too, pictures beside the list); a service's switch turned off stays off, and only its own package name in the off list turns it off. */
@RunWith(RobolectricTestRunner.class)
public class CapsuleTest {
    @Test
    public void clockCapsuleSwitchedOffStaysOff() throws Exception {
        installApp("com.hihonor.deskclock", 10500, "Clock");
        NotificationManagmentActivity list = Robolectric.buildActivity(NotificationManagmentActivity.class).setup().get();
        NotificationListHolder holder = list.contentFragment;
        await(() -> !holder.appList.isEmpty());
        // The adapter's first row is built without layout and its capsule card is clicked
        // directly; the shadow records the intent the click starts.
        holder.listAdapter.getView(0, null, holder.listView).findViewById(R.id.card_capsule).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CapsuleActivity.class.getName(), intent.getComponent().getClassName());

        CapsuleSystemServicePreference clock = clockCapsule(intent);
        assertTrue(clock.checked);
        // getView with a new FrameLayout as parent inflates the preference's row, so its switch
        // can be flipped as a user would flip it.
        CompoundButton onOff = clock.getView(null, new FrameLayout(list)).findViewById(android.R.id.switch_widget);
        onOff.setChecked(false);
        // A new build must read the off state stored by the flip.
        assertFalse(clockCapsule(intent).checked);
    }

    @Test
    public void clockCapsuleStaysOnWhenALongerPackageNameIsOff() {
        installApp("com.hihonor.deskclock", 10500, "Clock");
        // The stored value begins with the clock's package name but is longer, so a match by
        // prefix would turn the clock off.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "capsule_off_pkgs", "com.hihonor.deskclock.widget");
        assertTrue(clockCapsule(new Intent(RuntimeEnvironment.getApplication(), CapsuleActivity.class)).checked);
    }

    @Test
    @Config(qualifiers = "land")
    public void capsuleSettingsShowOnASmallScreenInLandscape() {
        installApp("com.hihonor.deskclock", 10500, "Clock");
        CapsuleSystemServicePreference clock = clockCapsule(new Intent(RuntimeEnvironment.getApplication(), CapsuleActivity.class));
        assertTrue(clock.checked);
        // The pictures stand beside the list, in the activity's own pager.
        assertNotNull(((CapsuleActivity) clock.getContext()).viewPager);
    }

    private static CapsuleSystemServicePreference clockCapsule(Intent intent) {
        // setup() runs the full start-up, so the fragment and its preferences are in place when
        // they are looked up.
        CapsuleActivity activity = Robolectric.buildActivity(CapsuleActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.toolbar_activity_content);
        // findPreference returns null when no preference has the key, which makes the cast yield
        // null.
        return (CapsuleSystemServicePreference) fragment.findPreference("capsule_clock_service");
    }
}
