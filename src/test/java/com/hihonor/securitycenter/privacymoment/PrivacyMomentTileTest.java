package com.hihonor.securitycenter.privacymoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.app.usescene.UseSceneManager;
import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.useragreement.UserPrivacyActivity;

import app.privacy.PrivacyMomentDialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Privacy moment: its quick-settings tile asks, and on "enter" the phone goes into the privacy scene; its introduction links to the privacy statement, and a blocked screen gives way to a notice. */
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

    /** Leaving the privacy moment from its tile gives back the vibration setting that the scene silenced, unset as it was before. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void tileExitGivesBackAnUnsetVibrationSetting() {
        UseSceneManager.stopCurrentScene();
        Application app = RuntimeEnvironment.getApplication();
        PrivacyMomentTileService tile = Robolectric.buildService(PrivacyMomentTileService.class).create().get();
        tile.onClick();
        PrivacyMomentDialogActivity dialog = Robolectric.buildActivity(PrivacyMomentDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(PrivacyMomentEntranceActivity.class, shadowOf(dialog).getNextStartedActivity()).setup();
        assertEquals("null_vibrator", Settings.Secure.getString(app.getContentResolver(), "notification_vibrator_setting"));

        tile.onClick(); // in the scene the tile asks to leave it
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyMomentDialogs.exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Settings.Secure.getString(app.getContentResolver(), "notification_vibrator_setting"));
        UseSceneManager.stopCurrentScene();
    }

    /** The introduction names the service that provides the privacy moment, and that name links to the privacy statement. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void introductionLinksToThePrivacyStatement() {
        PrivacyMomentIntroductionActivity intro = Robolectric.buildActivity(PrivacyMomentIntroductionActivity.class).setup().get();
        TextView link = intro.findViewById(R.id.privacymoment_privacy_link);
        assertTrue(link.isShown());
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        spans[0].onClick(link);
        assertEquals(UserPrivacyActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /** The notice that stands in for the blocked camera in a privacy moment says so, in a box no higher than its words and buttons. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void blockedCameraNoticeWrapsItsWords() {
        PrivacyMomentInterceptNoticeActivity notice = Robolectric.buildActivity(PrivacyMomentInterceptNoticeActivity.class,
                new Intent().putExtra(PrivacyMomentInterceptNoticeActivity.SENSOR_EXTRA_KEY, "Camera")).setup().get();
        ListRemovalTest.layOut(notice);
        TextView description = notice.findViewById(R.id.privacymoment_notice_description);
        assertEquals("Camera is not available during a privacy moment.", description.getText().toString());
        View box = (View) description.getParent();
        assertEquals(notice.findViewById(R.id.privacymoment_notice_exit).getBottom() + box.getPaddingBottom(), box.getHeight());
    }
}
