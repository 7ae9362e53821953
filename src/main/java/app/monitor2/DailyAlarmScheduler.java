/*
 * Keeps a daily broadcast alarm for traffic detection tied to a service lifecycle. init fetches
 * the AlarmManager and registers DailyTriggerReceiver for the app's own action, onStartCommand
 * schedules the repeating alarm, and onDestroy unregisters the receiver and cancels the alarm.
 * init must run before onStartCommand, because the alarm is set only when alarmManager is
 * non-null. When the broadcast arrives, the receiver starts a timer-triggered detection through
 * the shared TrafficDetectorTrigger.
 */
package app.monitor2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.component.broadcast.BroadcastController;

import java.security.SecureRandom;
import java.util.Calendar;

import service.lifecycle.ServiceCallbacks;

public final class DailyAlarmScheduler implements ServiceCallbacks {
    public Context context;
    public AlarmManager alarmManager;
    public DailyTriggerReceiver receiver;

    public DailyAlarmScheduler(Context context) {
        this.context = context;
        this.receiver = new DailyTriggerReceiver();
    }

    @Override
    public final void init() {
        if (this.context != null) {
            this.alarmManager = this.context.getSystemService(AlarmManager.class);
        }
        BroadcastController.registerReceiver(BroadcastController.Mode.DEFAULT, null,
                "com.hihonor.systemmanager.hsmmonitor.dially", null, this.receiver, 21);
    }

    @Override
    public final void onStartCommand(Intent intent, int flags, int startId) {
        if (this.context != null) {
            PendingIntent createPendingIntent = createPendingIntent();
            if (createPendingIntent != null && this.alarmManager != null) {
                // daily around 20:00, spread randomly over one hour either side
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(System.currentTimeMillis());
                instance.set(11, 20);
                // Fields 11 and 12 are HOUR_OF_DAY and MINUTE. The minute is drawn from -60 to 59
                // and the lenient Calendar rolls it over, so -30 gives 19:30 and 45 gives 20:45;
                // seconds are kept from the current time.
                instance.set(12, new SecureRandom().nextInt(120) - 60);
                // Type 1 is RTC, which does not wake the device, and 86400000 ms is one day. An
                // inexact repeating alarm lets the system batch its delivery.
                this.alarmManager.setInexactRepeating(1, instance.getTimeInMillis(), 86400000, createPendingIntent);
            }
        }
    }

    @Override
    public final void onDestroy() {
        BroadcastController.unregisterReceiver(BroadcastController.Mode.DEFAULT, this.receiver);
        PendingIntent createPendingIntent = createPendingIntent();
        if (createPendingIntent != null && this.alarmManager != null) {
            this.alarmManager.cancel(createPendingIntent);
        }
    }

    @Override
    public final void onConfigurationChange(Configuration configuration) {
    }

    public static final class DailyTriggerReceiver implements BroadcastController.BroadcastNotifier {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The hash comparison is only a quick pre-check; equals still decides, so any other
            // action, or a null one, is just logged.
            if (action == null || action.hashCode() != 398153905 || !action.equals("com.hihonor.systemmanager.hsmmonitor.dially")) {
                HwLog2.infoLog("HsmMoniterService", "onReceive, no matched intent action!");
            } else {
                HwLog2.infoLog("HsmMoniterService", "onReceive, daily task is triggered");
                TrafficDetectorTrigger.DetectorHolder.getInstance().startTrafficDetect("timmers_trigger");
            }
        }
    }

    public final PendingIntent createPendingIntent() {
        if (this.context == null) {
            return null;
        }
        // Request code 0 and the same action give a matching PendingIntent on every call, which
        // lets onDestroy cancel the alarm set earlier. FLAG_CANCEL_CURRENT replaces any existing
        // one, and setPackage limits delivery to this app.
        return PendingIntent.getBroadcast(SystemUtils.appContext, 0, new Intent("com.hihonor.systemmanager.hsmmonitor.dially").setPackage(this.context == null ? null : this.context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
