package com.hihonor.systemmanager.mainscreen;

import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The main screen's setting menu opens the settings screen, which shows the app's version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    @Test
    public void settingMenuOpensSettings() throws Exception {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.setting_menu);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertNotNull(settings.findViewById(android.R.id.list));
        TrafficInput.show(settings);
        TextView version = settings.findViewById(R.id.app_version);
        assertTrue(version.getGlobalVisibleRect(new Rect()));
        assertEquals("Version 1.0-SNAPSHOT", version.getText().toString());
    }

    /** At phone size the settings show the user agreement link below the list; it opens the agreement. */
    @Test
    public void agreementLinkShowsAndOpensTheAgreement() throws Exception {
        ShadowSystemProperties.override("msc.config.optb", "156");
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.setting_menu);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TrafficInput.show(settings);
        TextView links = settings.findViewById(R.id.app_privacy_policy);
        Rect shown = new Rect();
        assertTrue(links.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
        Spanned text = (Spanned) links.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(links);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), settings.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
        assertEquals(agreement.getString(R.string.useragreement_title, agreement.getString(R.string.optimizer_name_oversea)), barTitle(agreement));
    }
}
