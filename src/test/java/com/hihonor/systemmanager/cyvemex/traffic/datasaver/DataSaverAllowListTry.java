package com.hihonor.systemmanager.cyvemex.traffic.datasaver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSaverAllowListTry {
    @Test
    public void anAppAllowedUnderDataSaverStaysAllowed() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SimInput.insert("460001234567890");
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        overview.findViewById(R.id.data_saver_layout).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertNotNull(next);
        Activity saver = Robolectric.buildActivity(DataSaverActivity.class, next).setup().get();
        settle();
        CompoundButton allowed = saver.findViewById(R.id.switcher);
        assertFalse(allowed.isChecked());
        allowed.performClick();
        settle();
        Activity again = Robolectric.buildActivity(DataSaverActivity.class, next).setup().get();
        settle();
        assertTrue(((CompoundButton) again.findViewById(R.id.switcher)).isChecked());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
