/*
 * Exercises RalsaNoService and its notices, with ShadowRalsaNoBase recording the events and values
 * handed to the charging library. startService, also used by ChargeEnergyTest, posts a sticky
 * battery broadcast and starts the service. Each test then sends broadcasts or library requests
 * and idles the main looper, so receivers run before the assertions. Notices are looked up by id
 * 2000002. The forecast test instead polls, because its report is built on another thread.
 */
package com.hihonor.ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Looper;

import com.hihonor.brain.INotify;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.ShadowRalsaNoBase;

/** Smart charging: the service the system starts hands battery, charger and screen changes to the charging library and shows its notice, whose button answers it. */
@RunWith(RobolectricTestRunner.class)
public class SmartChargingTest {
    @Test
    public void serviceFeedsTheLibraryAndAnswersItsNotice() throws Exception {
        Application app = startService();
        // The order matters: the service's start is recorded first, then the charge start implied
        // by the plugged-in sticky broadcast.
        assertEquals(Arrays.asList("ServiceStart", "ChargeStart"), ShadowRalsaNoBase.events());
        assertEquals("57", ShadowRalsaNoBase.values().get("UiSoc"));
        // The sticky broadcast's voltage is 4350 mV, and the library receives it scaled by 1000 as
        // 4350000.
        assertEquals("4350000", ShadowRalsaNoBase.values().get("BattVol"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is the first event after the two start events.
        assertEquals("ScreenOff", ShadowRalsaNoBase.events().get(2));

        // The library asks for notices through its callback; a garbled one is dropped
        RalsaNoImpl.setValue("UserUiNotification", "Command=Request,Type");
        RalsaNoImpl.setValue("UserUiNotification",
                "Command=Request,Type=RalsaNo,Subtype=ASW,Priority=1,Cancelable=1,ChargeContinueAction=1,ChargeCutOffSoc=80");
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notices).size());
        Notification notice = shadowOf(notices).getNotification(2000002);
        // Sends the first action's PendingIntent, as a tap on the notice's button does.
        notice.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer keeps the request's Type and Subtype and adds the result.
        assertEquals("Type=RalsaNo,Subtype=ASW,Result=ChargeContinue", ShadowRalsaNoBase.values().get("UiNotificationResult"));
        assertNull("the answered notice goes", shadowOf(notices).getNotification(2000002));
    }

    /** A night charge's notice waits for the screen to come on; the alarm that ends the night charge is set at its full-charge time (24-hour, as its notice's time). */
    @Test
    public void nightChargeNoticeShowsWithTheScreenAndEndsAtTheFullChargeTime() throws Exception {
        Application app = startService();
        // the library's request, as its callback broadcasts it
        app.sendBroadcast(new Intent("com.hihonor.ralsano.ACTION_NOTIFICATION").putExtra("UserUiNotification",
                "Command=Request,Type=RalsaNo,Subtype=NightCharge,Priority=1,Cancelable=1,ChargeContinueAction=1,"
                        + "ReChargeTime=12:30,ReChargeFullTime=2030-01-02 12:30:00"));
        // The request broadcast is handled on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        // The night-charge notice is held while the screen has not come on.
        assertNull("held until the screen comes on", shadowOf(notices).getNotification(2000002));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notice = shadowOf(notices).getNotification(2000002);
        // The expected text is the string resource formatted with the request's ReChargeTime,
        // 12:30.
        assertEquals(app.getString(R.string.smart_charge_night_content_new, "12:30"),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // HH is the 24-hour field, and the string is parsed in the default time zone, giving epoch
        // milliseconds to compare with the alarms' trigger times.
        long fullAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 12:30:00").getTime();
        List<Long> alarms = new ArrayList<>();
        // Every scheduled alarm is collected and the check uses contains, so other alarms set by
        // the service do not fail it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            alarms.add(alarm.getTriggerAtMs());
        }
        assertTrue(alarms.toString(), alarms.contains(fullAt));
        // the library takes the notice back
        app.sendBroadcast(new Intent("com.hihonor.ralsano.ACTION_NOTIFICATION")
                .putExtra("UserUiNotification", "Command=Cancel,Type=RalsaNo,Subtype=NightCharge"));
        // The cancel command is handled on the main looper before the notice is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notices).getNotification(2000002));
    }

    /** The brain's forecast, told to its receiver service, reaches the library; with no flight booked its departure time is empty. */
    @Test
    public void brainForecastWithoutAFlightReachesTheLibrary() throws Exception {
        // The service starts first, so the library is running when the forecast arrives.
        startService();
        // Within one process, queryLocalInterface returns the service's own stub, so onNotify runs
        // directly.
        IBinder receiver = Robolectric.buildService(SmartBrainNotifyService.class).create().get().onBind(new Intent());
        String data = "{\"sleepTime\":{\"median\":\"1410\",\"confidence\":\"80\",\"standardDeviation\":\"20\"},"
                + "\"wakeupTime\":{\"median\":\"430\",\"confidence\":\"75\",\"standardDeviation\":\"15\"},"
                + "\"location\":{\"isAtHome\":\"true\",\"isAtWorkPlace\":\"false\"},"
                + "\"flightInfo\":{\"departureTime\":\"\",\"arrivalTime\":\"\"}}";
        Map<String, String> forecast = new HashMap<>();
        // The forecast is nested as results, then items, then the first item's data.
        forecast.put("results", "{\"items\":[{\"data\":" + data + "}]}");
        ((INotify) receiver.queryLocalInterface("com.hihonor.brain.INotify")).onNotify(forecast);
        String report = null; // built on the manager's own thread
        // Polls every 20 ms for up to 5 seconds, because the report is written from another
        // thread.
        for (long deadline = System.currentTimeMillis() + 5_000; report == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            report = ShadowRalsaNoBase.values().get("BrainNotify");
        }
        // The report is expected to turn isAtHome true into 1, and the empty departure time into
        // flightFlag 0 and departureTime 0.
        assertTrue(String.valueOf(report), report != null
                && report.startsWith("sleepMedian=1410,") && report.contains(",locationAtHome=1,flightFlag=0,departureTime=0,"));
    }

    /** Starts the service as the system does, by name, with a charger plugged in at 57%. */
    public static Application startService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        // A sticky broadcast stays available to receivers registered later, so the service sees
        // the level of 57, a temperature of 315 tenths of a degree (31.5 °C) and an AC charger
        // when it starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4350)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // The service is started by an explicit class name, with flags 0 and start id 1.
        Robolectric.buildService(RalsaNoService.class, new Intent().setClassName(app, RalsaNoService.class.getName()))
                .create().startCommand(0, 1);
        // Runs the start's posted work, so the start events are recorded before startService
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
