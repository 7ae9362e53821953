package com.hihonor.systemmanager.power.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screen's row of the battery use list opens its detail, whose button, shown on a phone, opens the display settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreenUseDetailTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void screenDetailButtonOpensDisplaySettings() {
        Intent row = new Intent().putExtra("ext_hardware_type", "hw_screen").putExtra("ext_cpu_fg_time", 3_600_000L);
        Activity detail = Robolectric.buildActivity(DetailOfHardConsumptionActivity.class, row).setup().get();
        PowerModesTest.layOut(detail);
        View button = detail.findViewById(R.id.screenBtn);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue("the button is in the window", button.isShown() && button.getHeight() > 0 && at[1] + button.getHeight() <= 2340);
        button.performClick();
        assertEquals("android.settings.DISPLAY_SETTINGS", shadowOf(detail).getNextStartedActivity().getAction());
    }
}
