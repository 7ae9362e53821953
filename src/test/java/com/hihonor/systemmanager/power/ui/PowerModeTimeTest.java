/*
 * Checks the battery-left estimates that the battery screen shows for saving and performance
 * modes. A sticky intent sets the level to 50 of 100 while discharging, with the average current
 * at 0. The screen is laid out at 1080 by 2340 until the saving text fills in, and both texts are
 * compared with the formatted times.
 */
package com.hihonor.systemmanager.power.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The battery screen shows, for each power mode, how long the battery lasts in it at the current level. */
@RunWith(RobolectricTestRunner.class)
public class PowerModeTimeTest {
    @Test
    public void eachModeShowsItsTimeLeft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // the battery reports no current: the estimate takes a typical 300 mA
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, 0);
        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class,
                new Intent().setClassName(app, HwPowerManagerActivity.class.getName())).setup().get();
        TextView saving = power.findViewById(R.id.tv_low_mode_content_time);
        // The performance text is found by a raw numeric id inside its three-line layout.
        TextView performance = power.findViewById(R.id.layout_perform_three_lines).findViewById(34603078);
        // The loop ends once the saving text is non-empty or after 15 seconds; each pass lays out,
        // runs main-thread work and sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 15_000; saving.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            View root = power.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2340);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 4000 mAh at half charge: 2000 mAh over 300 mA x 0.8 (saving) and x 1.3 (performance)
        assertEquals(app.getString(R.string.power_battery_available_time, "8 hours", "20 minutes"), saving.getText().toString());
        // Worked numbers: 2000 / 390 = 5.13 hours, or 5 hours 7.7 minutes, and the expected 7
        // minutes shows that minutes are cut off, not rounded; the saving line is 2000 / 240 =
        // 8.33 hours, or 8 hours 20 minutes.
        assertEquals(app.getString(R.string.power_battery_available_time, "5 hours", "7 minutes"), performance.getText().toString());
    }
}
