/*
 * Drives the app's settings from the main screen under Robolectric. Each test builds the main
 * screen, clicks its settings menu item, and builds the settings screen from the intent that click
 * recorded, so each later step depends on that order. From the settings screen, the tests check
 * the version line and follow the clickable spans of the policy text to the agreement and
 * statement screens. They also reopen the virus library's update dialog to see which choice is
 * marked. Where a test overrides a system property, it does so before the main screen is built.
 */
package com.hihonor.systemmanager.mainscreen;

import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The main screen's setting menu opens the settings screen, which shows the app's version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    @Test
    public void settingMenuOpensSettings() throws Exception {
        // setup() takes the activity through create, start and resume, so its menu can be clicked
        // at once.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.setting_menu);
        // Robolectric records started activities instead of launching them; this takes the intent
        // that the menu click queued.
        Intent next = shadowOf(main).getNextStartedActivity();
        // getComponent() is only set on an explicit intent; an implicit one would make it null and
        // fail here with a NullPointerException.
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // Building from the recorded intent gives the settings screen whatever extras the main
        // screen put in.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertNotNull(settings.findViewById(android.R.id.list));
        TrafficInput.show(settings);
        TextView version = settings.findViewById(R.id.app_version);
        // getGlobalVisibleRect returns true only when some part of the view is visible in the
        // window, so a hidden or clipped-away line fails.
        assertTrue(version.getGlobalVisibleRect(new Rect()));
        // The expected text ties the test to the build's version name.
        assertEquals("Version 1.0-SNAPSHOT", version.getText().toString());
    }

    /** At phone size the settings show the user agreement link below the list; it opens the agreement. */
    @Test
    public void agreementLinkShowsAndOpensTheAgreement() throws Exception {
        // The override comes before the main screen is built, so the main screen and the settings
        // read the overridden value.
        ShadowSystemProperties.override("msc.config.optb", "156");
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.setting_menu);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TrafficInput.show(settings);
        TextView links = settings.findViewById(R.id.app_privacy_policy);
        Rect shown = new Rect();
        // All three must hold: the view is visible, its visible part has a non-zero height, and
        // its bottom edge is no lower than 2340 pixels.
        assertTrue(links.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
        Spanned text = (Spanned) links.getText();
        // The first clickable span is taken as the agreement link; calling onClick with the view
        // starts the next screen.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(links);
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Resolving through the package manager works for explicit and implicit intents alike; if
        // nothing matches, resolveActivity returns null and the test fails.
        assertEquals(UserAgreementActivity.class.getName(), settings.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
        // The agreement's title string is formatted with the product name string and must equal
        // the action bar's title.
        assertEquals(agreement.getString(R.string.useragreement_title, agreement.getString(R.string.optimizer_name_oversea)), barTitle(agreement));
    }

    /** The virus library's update dialog marks the stored choice; the choice a tap stores is marked next time. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void autoUpdateDialogMarksTheStoredChoice() throws Exception {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.setting_menu);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TrafficInput.show(settings);
        ListView rows = settings.findViewById(android.R.id.list);
        int chosen = -1;
        // Three passes open the dialog. The first only checks the rows, then taps row 1. The
        // second expects only row 1 checked, then taps row 0. The third expects only row 0 checked
        // and taps nothing, because pick is -1.
        for (int pick : new int[]{1, 0, -1}) {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                // Every row whose key matches is clicked; getView makes a fresh view for it, so
                // performItemClick has a view to pass.
                if ("auto_update_antivirus".equals(((Preference) rows.getAdapter().getItem(i)).getKey())) {
                    rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getAdapter().getItemId(i));
                }
            }
            TrafficInput.settle();
            // The latest dialog shown is taken to be the update dialog that the click just above
            // opened.
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            TextView summary = choices.getChildAt(0).findViewById(R.id.summary_text);
            // This passes when the first row's summary is hidden or has text; only a shown, empty
            // summary fails.
            assertTrue("the first row's summary line says something", !summary.isShown() || summary.length() > 0);
            for (int i = 0; i < choices.getChildCount(); i++) {
                CheckedTextView mark = choices.getChildAt(i).findViewById(R.id.text1);
                // While chosen is -1, only visibility and width are checked; after a tap, exactly
                // the row at chosen must be checked.
                assertTrue("row " + i + " after " + chosen, mark.isShown() && mark.getWidth() > 0 && (chosen < 0 || mark.isChecked() == (i == chosen)));
            }
            if (pick >= 0) {
                choices.performItemClick(choices.getChildAt(pick), pick, pick);
                TrafficInput.settle();
                chosen = pick;
            }
        }
    }

    /** The settings' privacy link opens the statement, whose sections each stand below their number. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void privacyStatementNumbersHeadTheirSections() throws Exception {
        ShadowSystemProperties.override("msc.config.optb", "156");
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.setting_menu);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView links = settings.findViewById(R.id.app_privacy_policy);
        Spanned text = (Spanned) links.getText();
        // Index 1 takes the second clickable span, where the agreement test uses index 0.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(links);
        Activity statement = Robolectric.buildActivity(HsmPrivacyPolicyActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TrafficInput.show(statement);
        int above = 0;
        // The ids are listed top to bottom. Each view's top must be at or below the previous
        // view's bottom, starting from 0, so any overlap or reordering fails.
        for (int id : new int[]{R.id.statement_collect_data_point, R.id.statement_collect_data_content1, R.id.statement_use_data_point,
                R.id.statement_use_data_content3, R.id.statement_share_data_point, R.id.statement_share_data_one_point,
                R.id.statement_right_choices_point, R.id.statement_right_choices_content, R.id.statement_contact_us_point,
                R.id.statement_contact_us_content1, R.id.statement_update_point, R.id.statement_update_bottom}) {
            View line = statement.findViewById(id);
            // The cast needs each id to be a TextView; the failure message shows the view's text
            // and the bound it crossed.
            assertTrue(((TextView) line).getText() + " below " + above, line.isShown() && line.getTop() >= above);
            above = line.getBottom();
        }
    }
}
