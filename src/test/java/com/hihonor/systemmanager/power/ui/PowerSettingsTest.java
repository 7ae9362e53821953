/*
 * Drives the battery screen and its settings page in Robolectric to check the settings they keep.
 * The first test stores smart charging as on and taps the last card on the battery screen. It then
 * builds the settings activity from the recorded intent, flips two switches, and reads the states
 * that ShadowRalsaNoBase recorded. The second test opens the battery-percentage choices, taps one
 * row, and checks the two system settings written, the closed dialog and the detail text. Both
 * tests call PowerModesTest.layOut before checking visibility or size, because views have no size
 * until they are laid out.
 */
package com.hihonor.systemmanager.power.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hihonor.ralsano.SmartChargingTest;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.ShadowRalsaNoBase;

/** Power settings: the battery screen's last card opens them with smart charging as kept, and a switch reaches the charging library. */
@RunWith(RobolectricTestRunner.class)
public class PowerSettingsTest {
    @Test
    public void moreSettingsOpenAndSwitchSmartChargingOff() {
        // The application returned here is the one whose next started activity is read after the
        // card is tapped.
        Application app = SmartChargingTest.startService();
        // This is set before either activity is built, so the smart-charge switch that is asserted
        // checked below reflects this stored 1.
        Settings.System.putInt(app.getContentResolver(), PowerSettingActivity.KEY_SMART_CHARGE, 1);
        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class).setup().get();
        // Without a layout pass, views have zero height, so the isShown-and-height check below
        // would fail even with the card present.
        PowerModesTest.layOut(power);
        View more = power.findViewById(R.id.morePowerSettings);
        assertTrue("the card is there to tap", more.isShown() && more.getHeight() > 0);
        more.performClick();
        // Under Robolectric the click only records the intent and nothing launches, so the next
        // activity is built by hand from it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PowerSettingActivity.class.getName(), next.getComponent().getClassName());

        // The settings page is built from the recorded intent, so whatever extras the card added
        // reach it.
        Activity settings = Robolectric.buildActivity(PowerSettingActivity.class, next).setup().get();
        assertEquals(settings.getString(R.string.more_battery_setting_title), settings.getActionBar().getTitle().toString());
        CompoundButton smartCharge = settings.findViewById(R.id.smart_charge_switch);
        CompoundButton peak = settings.findViewById(R.id.peak_performance_switch);
        assertTrue(smartCharge.isChecked());
        assertFalse(peak.isChecked());
        // Clicks toggle the switches, so smart charging goes from on to off and peak performance
        // goes from off to on.
        smartCharge.performClick();
        peak.performClick();
        // Draining the main looper runs any work the switch listeners posted before the recorded
        // states are read.
        shadowOf(Looper.getMainLooper()).idle();
        // States are kept as strings: "0" for the switch turned off and "1" for the one turned on.
        assertEquals("0", ShadowRalsaNoBase.powerStates().get("smart_charge_enable"));
        assertEquals("1", ShadowRalsaNoBase.powerStates().get("smart_peak_cap"));
    }

    /** The battery percentage row opens its choices, each a labelled row; the one tapped is kept and shown. */
    @Test
    public void batteryPercentageRowKeepsTheChosenPlace() {
        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class).setup().get();
        PowerModesTest.layOut(power);
        // The row shows a dialog rather than starting an activity, which is why the choices are
        // fetched with getLatestDialog.
        power.findViewById(R.id.battery_percent_layout).performClick();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        View inside = choices.findViewById(R.id.in_item_layout);
        // The row's label must match the string resource, so swapped labels among the choices
        // would fail here.
        assertEquals(power.getString(R.string.power_percent_in), ((TextView) inside.findViewById(R.id.in_item_text)).getText().toString());
        inside.performClick();
        // One tap writes two keys: the general percentage switch and the inside-placement flag.
        // Both read as 0 when missing, so a skipped write shows up as 0.
        assertEquals(1, Settings.System.getInt(power.getContentResolver(), "battery_percent_switch", 0));
        assertEquals(1, Settings.System.getInt(power.getContentResolver(), "battery_percent_switch_in", 0));
        // The dialog dismisses itself once a choice is made.
        assertFalse(choices.isShowing());
        // A second layout pass applies the new text and gives percent_detail a width before it is
        // measured.
        PowerModesTest.layOut(power);
        TextView shown = power.findViewById(R.id.percent_detail);
        assertEquals(power.getString(R.string.power_percent_in), shown.getText().toString());
        assertTrue("the chosen place is in view", shown.getWidth() > 0);
    }
}
