package com.hihonor.securitycenter.privacymoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.android.app.usescene.UseSceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Privacy moment: its quick-settings tile asks, and on "enter" the phone goes into the privacy scene. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyMomentTileTest {
    @Test
    public void tileEntersThePrivacyScene() {
        UseSceneManager.stopCurrentScene();
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putString(app.getContentResolver(), "notification_sound", "content://media/ding");

        PrivacyMomentTileService tile = Robolectric.buildService(PrivacyMomentTileService.class).create().get();
        tile.onClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyMomentDialogActivity.class.getName(), ask.getComponent().getClassName());
        PrivacyMomentDialogActivity dialog = Robolectric.buildActivity(PrivacyMomentDialogActivity.class, ask).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent enter = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PrivacyMomentEntranceActivity.class.getName(), enter.getComponent().getClassName());
        Robolectric.buildActivity(PrivacyMomentEntranceActivity.class, enter).setup();
        assertEquals(1, UseSceneManager.getCurrentScene());
        // the settings the scene silences are kept for the way out
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertNull(Settings.System.getString(app.getContentResolver(), "notification_sound"));
        assertEquals(1, app.getSharedPreferences("RING_VIBRATOR_STATUS", 0).getInt("rotation", -1));
        assertEquals("content://media/ding",
                app.getSharedPreferences("RING_VIBRATOR_STATUS", 0).getString("notification_sound", null));
        UseSceneManager.stopCurrentScene();
    }
}
