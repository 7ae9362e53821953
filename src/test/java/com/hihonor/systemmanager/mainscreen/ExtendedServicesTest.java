/*
 * Walks from the main screen's menu to the settings, then to the "More services" screen, and
 * answers its dialog. It then reads the auto-update status of two security operations. Declining
 * and then agreeing within one test shows that the second answer overrides the first.
 */
package com.hihonor.systemmanager.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import com.hihonor.systemmanager.R;

import app.autoupdate.AutoUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/** Extended services: the settings screen's "More services" asks once, and the answer sets the security update switches. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExtendedServicesTest {
    /**
     * With LazyApplication on, the application starts only when it is first used, after this
     * override is in place.
     */
    @Before
    public void domesticDevice() {
        // Read at the program's start, which registers the harassment, fraud, URL and Wi-Fi switches.
        ShadowSystemProperties.override("msc.config.optb", "156");
    }

    /** Opens the settings from the main screen's menu, taps "More services" and answers its dialog. */
    private static void answerExtendedServices(int button) {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.setting_menu);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = settings.findViewById(android.R.id.list);
        // Checks every preference row and clicks the one keyed "expand_business". getView builds
        // that row's view so the click can be performed on it.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("expand_business".equals(((Preference) rows.getAdapter().getItem(i)).getKey())) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getAdapter().getItemId(i));
            }
        }
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Resolves the started intent through the package manager, so the test checks the screen
        // it really reaches.
        assertEquals(ExpandBusinessActivity.class.getName(), settings.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        ExpandBusinessActivity screen = Robolectric.buildActivity(ExpandBusinessActivity.class, next).setup().get();
        // The dialog is already showing once the screen has been set up. The button id chooses
        // which answer is tapped, and either answer finishes the screen.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Reads the operation's status from the shared AutoUpdateManager instance, so each answer's
     * result stays visible to later reads.
     */
    private static int status(String operation) {
        return AutoUpdateManager.InstanceHolder.instance.getOperation(operation).getAutoUpdateStatus();
    }

    @Test
    public void decliningTurnsTheSwitchesOffAndAgreeingTurnsThemBackOn() {
        answerExtendedServices(R.id.hsm_privacystatement_negative_button);
        assertEquals(2, status("HARASSMENT_INTERCEPTION"));
        assertEquals(0, status("FRAUD_DETECT"));

        // The second answer is given while the first answer's statuses are still in place, so it
        // must replace them.
        answerExtendedServices(R.id.hsm_privacystatement_positive_button);
        assertEquals(1, status("HARASSMENT_INTERCEPTION"));
        assertEquals(1, status("FRAUD_DETECT"));
    }
}
