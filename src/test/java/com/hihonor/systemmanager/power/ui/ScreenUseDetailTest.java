/*
 * Builds the hardware-consumption detail activity from the extras a battery-use row sends, with
 * one test per hardware type, on a fixed 360x780dp xxhdpi screen. The screen case checks that the
 * button lies inside the window and starts the display settings action. The Wi-Fi case checks the
 * name, the formatted time, and that the screen-only views stay hidden.
 */
package com.hihonor.systemmanager.power.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
        // Only a foreground time is given: 3,600,000 ms, which is one hour.
        Intent row = new Intent().putExtra("ext_hardware_type", "hw_screen").putExtra("ext_cpu_fg_time", 3_600_000L);
        Activity detail = Robolectric.buildActivity(DetailOfHardConsumptionActivity.class, row).setup().get();
        PowerModesTest.layOut(detail);
        View button = detail.findViewById(R.id.screenBtn);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The bound of 2340 is the 780dp height times xxhdpi's factor of 3, so the button's bottom
        // edge must fall within the screen.
        assertTrue("the button is in the window", button.isShown() && button.getHeight() > 0 && at[1] + button.getHeight() <= 2340);
        button.performClick();
        assertEquals("android.settings.DISPLAY_SETTINGS", shadowOf(detail).getNextStartedActivity().getAction());
    }

    /** The Wi-Fi row's detail shows its name and its time alone: no screen button and no always-on display figure. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void wifiDetailShowsOnlyItsOwnTime() {
        // Foreground 600,000 ms plus background 60,000 ms makes 660,000 ms, which is eleven
        // minutes and matches the text asserted below, so the shown time is the sum of both.
        Intent row = new Intent().putExtra("ext_hardware_type", "hw_wlan").putExtra("ext_cpu_fg_time", 600_000L).putExtra("ext_cpu_bg_time", 60_000L);
        Activity detail = Robolectric.buildActivity(DetailOfHardConsumptionActivity.class, row).setup().get();
        PowerModesTest.layOut(detail);
        assertEquals(detail.getString(R.string.power_wifi_new), ((TextView) detail.findViewById(R.id.hardware_name)).getText().toString());
        assertEquals("11 minutes 0 seconds", ((TextView) detail.findViewById(R.id.first_time_on_value)).getText().toString());
        // isShown is false for a view that is gone or invisible, so either way of hiding it
        // passes.
        assertFalse(detail.findViewById(R.id.screenBtn).isShown());
        assertFalse(detail.findViewById(R.id.aod_time_on_value).isShown());
    }
}
