package app.monitor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.NetworkStats;
import android.os.Looper;
import android.os.ServiceManager;

import app.database.migration.DbContract;
import app.rainbow.config2.TrafficBaselineConfigUris;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.netassistant.service.NetAssistantStandInService;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.service.MainService;

import host.NetworkStatsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.HashMap;
import java.util.Map;

/**
 * The daily traffic check: the service process's host sets the daily alarm; when it fires, each app
 * whose mobile data since the cycle start is over its baseline is reported and kept in the upload
 * history, also after the entry of system uid 1000, which is reported per process.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTrafficDetectTest {
    private static final String IMSI = "460001234567890";
    private static final long MB = 1024L * 1024;

    @Test
    public void appsOverTheirBaselineAreReportedAfterTheSystemUid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimInput.insert(IMSI);
        ServiceManager.addService(NetAssistantStandInService.SERVICE_NAME, new NetAssistantStandInService());
        // The check covers the uids below the first application uid (and carrier apps).
        TrafficInput.install("com.example.radio", "Radio", 1027);
        TrafficInput.install("com.example.clock", "Clock", 1028);
        baseline(app, "com.example.radio", "1");
        baseline(app, "com.example.clock", "5");
        long time = System.currentTimeMillis() - 1000;
        NetworkStatsService.addRow(1000, NetworkStats.SET_DEBUG_START, IMSI, time, 4 * MB);
        NetworkStatsService.addRow(1027, NetworkStats.SET_DEBUG_START, IMSI, time, 3 * MB);
        NetworkStatsService.addRow(1028, NetworkStats.SET_DEBUG_START, IMSI, time, 2 * MB); // under its baseline

        // The broadcast hub outlives earlier tests' applications: a new process starts with it empty.
        BroadcastController.Companion.getInstance().receivers.clear();
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        ScheduledAlarm alarm = null;
        for (ScheduledAlarm each : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (each.operation != null && "com.hihonor.systemmanager.hsmmonitor.dially"
                    .equals(shadowOf(each.operation).getSavedIntent().getAction())) {
                alarm = each;
            }
        }
        assertNotNull("the daily alarm is set", alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        TrafficInput.settle();

        Map<String, Long> uploaded = new HashMap<>();
        try (Cursor rows = app.getContentResolver().query(DbContract.UploadHistoryTable.URI, null, null, null, null)) {
            while (rows.moveToNext()) {
                uploaded.put(rows.getString(rows.getColumnIndex("package_name")),
                        rows.getLong(rows.getColumnIndex("traffic_static")));
            }
        }
        assertEquals(Map.of("com.example.radio", 3 * MB), uploaded);
    }

    /** The cloud's baseline of a package, in megabytes. */
    private static void baseline(Application app, String pkg, String megabytes) {
        ContentValues row = new ContentValues();
        row.put("packageName", pkg);
        row.put("lineStatic", megabytes);
        row.put("level", "2");
        row.put("step", "1");
        app.getContentResolver().insert(TrafficBaselineConfigUris.trafficBaselineConfigTable, row);
    }
}
