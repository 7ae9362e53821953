package com.hihonor.ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import host.ShadowRalsaNoBase;

/** Smart charging: the service the system starts hands battery, charger and screen changes to the charging library and shows its notice, whose button answers it. */
@RunWith(RobolectricTestRunner.class)
public class SmartChargingTest {
    @Test
    public void serviceFeedsTheLibraryAndAnswersItsNotice() throws Exception {
        Application app = startService();
        assertEquals(Arrays.asList("ServiceStart", "ChargeStart"), ShadowRalsaNoBase.events());
        assertEquals("57", ShadowRalsaNoBase.values().get("UiSoc"));
        assertEquals("4350000", ShadowRalsaNoBase.values().get("BattVol"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ScreenOff", ShadowRalsaNoBase.events().get(2));

        // The library asks for notices through its callback; a garbled one is dropped
        RalsaNoImpl.setValue("UserUiNotification", "Command=Request,Type");
        RalsaNoImpl.setValue("UserUiNotification",
                "Command=Request,Type=RalsaNo,Subtype=ASW,Priority=1,Cancelable=1,ChargeContinueAction=1,ChargeCutOffSoc=80");
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notices).size());
        Notification notice = shadowOf(notices).getNotification(2000002);
        notice.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Type=RalsaNo,Subtype=ASW,Result=ChargeContinue", ShadowRalsaNoBase.values().get("UiNotificationResult"));
        assertNull("the answered notice goes", shadowOf(notices).getNotification(2000002));
    }

    /** Starts the service as the system does, by name, with a charger plugged in at 57%. */
    public static Application startService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4350)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        Robolectric.buildService(RalsaNoService.class, new Intent().setClassName(app, RalsaNoService.class.getName()))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
