package com.hihonor.systemmanager.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's setting menu opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    @Test
    public void settingMenuOpensSettings() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.setting_menu);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(SettingActivity.class, next).setup().get().findViewById(android.R.id.list));
    }
}
