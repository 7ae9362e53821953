package com.hihonor.securitycenter.appads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** App ads: the system asks before one app opens another from its splash screen; a jump blocked for the day is blocked with a notice. */
@RunWith(RobolectricTestRunner.class)
public class AppJumpBlockTest {
    /** The ask names both apps and says what its box does; ticked, Block keeps the next jump that day from asking and posts a notice that can still open it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void jumpBlockedForTheDayIsNotAskedAgain() {
        Context app = RuntimeEnvironment.getApplication();
        TrafficInput.install("com.example.news", "News", 10301);
        TrafficInput.install("com.example.shop", "Shop", 10302);
        Intent jump = new Intent(app, AppSplashAdvertiseActivity.class).putExtra("callingPkgName", "com.example.news")
                .putExtra(Intent.EXTRA_COMPONENT_NAME, new ComponentName("com.example.shop", "com.example.shop.Main"));
        // the first jump comes without its sender: Robolectric can't name a sender's creator, which the answer reports
        AppSplashAdvertiseActivity ask = Robolectric.buildActivity(AppSplashAdvertiseActivity.class, jump).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListRemovalTest.layOut(dialog);
        assertTrue(RiskyAppsTest.hasText(dialog.getWindow().getDecorView(), "News wants to open Shop. Allow?"));
        CheckBox today = dialog.findViewById(R.id.cb_reminders);
        assertEquals("Don't ask again today", today.getText().toString());
        ListRemovalTest.tap(today);
        ListRemovalTest.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ask.isFinishing());

        PendingIntent open = PendingIntent.getActivity(app, 0,
                new Intent().setClassName("com.example.shop", "com.example.shop.Main"), PendingIntent.FLAG_IMMUTABLE);
        AppSplashAdvertiseActivity again = Robolectric.buildActivity(AppSplashAdvertiseActivity.class,
                new Intent(jump).putExtra(Intent.EXTRA_INTENT, open.getIntentSender())).setup().get();
        assertTrue(again.isFinishing());
        assertNull(again.adsDialog);
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6500);
        assertEquals("Blocked News from opening Shop", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Open anyway", notice.actions[0].title.toString());
    }
}
