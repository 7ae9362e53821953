package com.hihonor.systemmanager.power.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.hihonor.ralsano.SmartChargingTest;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.ShadowRalsaNoBase;

/** Power settings: the battery screen's last card opens them with smart charging as kept, and a switch reaches the charging library. */
@RunWith(RobolectricTestRunner.class)
public class PowerSettingsTest {
    @Test
    public void moreSettingsOpenAndSwitchSmartChargingOff() {
        Application app = SmartChargingTest.startService();
        Settings.System.putInt(app.getContentResolver(), PowerSettingActivity.KEY_SMART_CHARGE, 1);
        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class).setup().get();
        power.findViewById(R.id.morePowerSettings).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PowerSettingActivity.class.getName(), next.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(PowerSettingActivity.class, next).setup().get();
        CompoundButton smartCharge = settings.findViewById(R.id.smart_charge_switch);
        CompoundButton peak = settings.findViewById(R.id.peak_performance_switch);
        assertTrue(smartCharge.isChecked());
        assertFalse(peak.isChecked());
        smartCharge.performClick();
        peak.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ShadowRalsaNoBase.powerStates().get("smart_charge_enable"));
        assertEquals("1", ShadowRalsaNoBase.powerStates().get("smart_peak_cap"));
    }
}
