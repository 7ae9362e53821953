package com.hihonor.systemmanager.power.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.battery.PowerModeHelper;
import entry.PowerEntry;

@RunWith(RobolectricTestRunner.class)
public class PowerModesTest {
    @Test
    public void powerTileOpensBatteryScreenWhoseSwitchTurnsSavingModeOn() throws Exception {
        Activity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        View card = find(main.getWindow().getDecorView());
        assertNotNull("power card on the main screen", card);
        card.performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the power tile starts an activity", next);
        assertEquals(HwPowerManagerActivity.class.getName(), next.getComponent().getClassName());

        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class, next).setup().get();
        CompoundButton saving = power.findViewById(R.id.low_mode_switch);
        saving.setPressed(true);
        saving.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PowerModeHelper.MODE_SAVE, PowerModeHelper.getInstance(power).getCurrentMode());

        // "Learn more" tells what saving mode limits.
        power.findViewById(R.id.tv_learn_more).performClick();
        Intent more = shadowOf(power).getNextStartedActivity();
        assertEquals(MoreMessageActivity.class.getName(), more.getComponent().getClassName());
        Robolectric.buildActivity(MoreMessageActivity.class, more).setup();
    }

    private static View find(View view) {
        if (view.getTag(R.id.convertview_tag_item) instanceof PowerEntry) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
