package com.hihonor.systemmanager.power.ui;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.power.batterychart.BatteryBarChart;
import com.hihonor.systemmanager.power.provider.SmartProvider;
import com.hihonor.systemmanager.power.receiver.ScheduleRecordPowerConsumeReceiver;
import com.hihonor.systemmanager.power.service.BgPowerManagerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.context.TimeRangeFormatter;
import app.cyvemex.battery.SiliconCarbonBatteryFactory;
import app.process.ProcessUtil;
import host.ServiceProcessApplication;
import host.ShadowPowerKitService;

/** Power use per app: the service process's start sets the half-hourly record, and the battery screen ranks the recorded apps; a row opens that app's figures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class)
public class AppPowerUseTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZoneAndMainProcess() {
        TimeZone.setDefault(zone);
        ProcessUtil.processName = RuntimeEnvironment.getApplication().getPackageName();
    }

    @Test
    public void serviceStartRecordsEachHalfHourAndTheBatteryScreenRanksTheRecordedApps() throws Exception {
        // The phone's zone puts the clock at twenty to the hour. The host's clock does not move with the alarm's, so the
        // half hour the alarm records is the hour's first; the screen then records the hour so far in its place.
        setClockToTwentyToTheHour();
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.video", "Video");
        install("com.example.music", "Music");
        install("com.example.idle", "Idle");
        long now = System.currentTimeMillis();
        ShadowPowerKitService.record("com.example.video", now - 2280000, 600000, 0, 24000, 0);
        ShadowPowerKitService.record("com.example.video", now - 2100000, 60000, 120000, 8000, 4000);
        ShadowPowerKitService.record("com.example.music", now - 1920000, 0, 900000, 0, 12000);
        // An app that used no power gets no row
        ShadowPowerKitService.record("com.example.idle", now - 1920000, 1000, 0, 0, 0);
        // Used just before the screen opens: the screen adds it to the current hour
        ShadowPowerKitService.record("com.example.music", now - 300000, 0, 300000, 0, 12000);
        startServiceProcess(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm first = recordAlarm(alarms);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(System.currentTimeMillis() + first.triggerAtTime - SystemClock.elapsedRealtime());
        assertEquals(0, due.get(Calendar.MINUTE)); // the next half-hour mark

        awaitBackFill(app); // the new power database's back-fill of the past day, which the record then replaces
        SystemClock.setCurrentTimeMillis(first.triggerAtTime);
        alarms.fireAlarm(first);
        ShadowAlarmManager.ScheduledAlarm next = null;
        for (long end = System.currentTimeMillis() + 15_000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = recordAlarm(alarms);
        }
        // half an hour after the record ran (the host's clock may have moved on a little while it ran)
        long gap = next.triggerAtTime - first.triggerAtTime;
        assertTrue("next record in half an hour, was " + gap, gap >= 1800000 && gap < 1800000 + 60000);

        RecyclerView list = openBatteryScreen(app);
        assertEquals(2, list.getChildCount());
        assertEquals("60%", percentOf(list, "Video"));
        assertEquals("40%", percentOf(list, "Music"));
        assertNull(percentOf(list, "Idle"));

        row(list, "Video").performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailOfSoftConsumptionActivity.class.getName(), detail.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(DetailOfSoftConsumptionActivity.class, detail).setup().get();
        assertEquals(video.getString(R.string.title_app_power_details), video.getActionBar().getTitle().toString());
        assertEquals("32000", ((TextView) video.findViewById(R.id.fg_power_value)).getText().toString());
        assertEquals("4000", ((TextView) video.findViewById(R.id.bg_power_value)).getText().toString());
    }

    /** A new power database back-fills the past day's use from PowerKit: the battery screen ranks the last hour's apps before any half-hourly record, and a tapped hour's bar lists that hour's use. */
    @Test
    public void firstStartBackFillsThePastDayForTheBatteryScreen() throws Exception {
        setClockToTwentyToTheHour();
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.video", "Video");
        install("com.example.music", "Music");
        install("com.example.idle", "Idle");
        long now = System.currentTimeMillis();
        ShadowPowerKitService.record("com.example.video", now - 3000000, 600000, 0, 15000, 0);
        ShadowPowerKitService.record("com.example.music", now - 2700000, 0, 900000, 0, 10000);
        // An app that used no power gets no row
        ShadowPowerKitService.record("com.example.idle", now - 2700000, 1000, 0, 0, 0);
        startServiceProcess(app);
        awaitBackFill(app);

        RecyclerView list = openBatteryScreen(app);
        assertEquals(2, list.getChildCount());
        assertEquals("60%", percentOf(list, "Video"));
        assertEquals("40%", percentOf(list, "Music"));
        assertNull(percentOf(list, "Idle"));

        // The user taps an hour's bar on the chart: an hour with no use lists none, the last hour lists its two apps
        BatteryBarChart chart = list.getRootView().findViewById(R.id.battery_stack_bar);
        tapBar(chart, BatteryBarChart.BAR_COUNT - 2);
        layOutUntil(list, () -> list.getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getVisibility());
        tapBar(chart, BatteryBarChart.BAR_COUNT - 1);
        layOutUntil(list, list::isShown);
        assertTrue(list.isShown()); // not the rows left from before the empty hour
        assertEquals(TimeRangeFormatter.formatTimeRange(now - 2400000, now + 1200000), chart.bubbleTextView.getText().toString());
        assertEquals("60%", percentOf(list, "Video"));
        assertEquals("40%", percentOf(list, "Music"));
    }

    /** No half hour of the level history is recorded yet: the battery screen ranks the apps straight from PowerKit. */
    @Test
    public void withNoRecordedUseTheBatteryScreenRanksPowerKitsUse() throws Exception {
        setClockToTwentyToTheHour();
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.video", "Video");
        install("com.example.music", "Music");
        long now = System.currentTimeMillis();
        ContentValues level = new ContentValues();
        level.put("level", 57);
        level.put("time", now - 2400000);
        level.put("charge", "false");
        app.getContentResolver().insert(SmartProvider.BATTERY_LEVEL_URI, level);
        Thread.sleep(3000); // the new database's back-fill finds no use
        ShadowPowerKitService.record("com.example.video", now - 3000000, 600000, 0, 15000, 0);
        ShadowPowerKitService.record("com.example.music", now - 2700000, 0, 900000, 0, 10000);

        RecyclerView list = openBatteryScreen(app);
        assertEquals("60%", percentOf(list, "Video"));
        assertEquals("40%", percentOf(list, "Music"));
    }

    /** With the hardware ranking on, the list shows the hardware and the apps' groups with their shares; the hardware group shows its parts, the apps' group opens to its apps, and the screen's row opens its on time. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void hardwareRankingListsBothGroupsAndTheScreensRowOpensItsTime() throws Exception {
        ShadowSystemProperties.override("msc.power.hardware_power_rank", "true");
        setClockToTwentyToTheHour();
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.video", "Video");
        install("com.example.music", "Music");
        long now = System.currentTimeMillis();
        ShadowPowerKitService.record("com.example.video", now - 3000000, 600000, 0, 15000, 0);
        ShadowPowerKitService.record("com.example.music", now - 2700000, 0, 900000, 0, 10000);
        ShadowPowerKitService.record("hw_screen", now - 2700000, 1200000, 0, 20000, 0);
        ShadowPowerKitService.record("hw_wlan", now - 2700000, 600000, 60000, 5000, 1000);
        startServiceProcess(app);
        awaitBackFill(app);

        RecyclerView list = openBatteryScreen(app);
        // each group's header is one line: the hardware group shows open with its parts, the apps' group closed under them
        String screenRow = app.getString(R.string.power_screen);
        assertEquals("39%", percentOf(list, screenRow));
        TextView software = TrafficInput.find(list, app.getString(R.string.software_consume_title, "49%"));
        assertTrue("the apps' group shows", software != null && software.isShown());
        assertNull(row(list, "Video"));
        AppManagePageTest.row(software).performClick(); // "Software: 49%"
        layOutUntil(list, () -> row(list, "Video") != null);
        assertEquals("29%", percentOf(list, "Video"));
        assertEquals("20%", percentOf(list, "Music"));
        row(list, screenRow).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailOfHardConsumptionActivity.class.getName(), detail.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DetailOfHardConsumptionActivity.class, detail).setup().get();
        assertEquals("20 minutes 0 seconds", ((TextView) screen.findViewById(R.id.first_time_on_value)).getText().toString());
    }

    /** With a silicon-carbon battery the ranking lists nine of eleven apps; its More row, in words, lists all and turns to Collapse. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void siliconCarbonRankingMoreRowListsEveryApp() throws Exception {
        SiliconCarbonBatteryFactory.generation = 1;
        try {
            setClockToTwentyToTheHour();
            Application app = RuntimeEnvironment.getApplication();
            long now = System.currentTimeMillis();
            for (int i = 0; i < 11; i++) {
                install("com.example.app" + i, "App" + i);
                ShadowPowerKitService.record("com.example.app" + i, now - 3000000, 600000, 0, 15000 - i * 1000, 0);
            }
            startServiceProcess(app);
            awaitBackFill(app);
            RecyclerView list = openBatteryScreen(app);
            TextView more = list.getRootView().findViewById(R.id.power_app_list_more);
            assertEquals(9, list.getAdapter().getItemCount());
            assertNoBlankText(list.getRootView());
            tap(more);
            TextView collapse = list.getRootView().findViewById(R.id.power_app_list_collapse);
            layOutUntil(list, collapse::isShown);
            assertEquals(11, list.getAdapter().getItemCount());
            assertNoBlankText(list.getRootView());
        } finally {
            SiliconCarbonBatteryFactory.generation = 0;
        }
    }

    /**
     * The phone's zone puts the clock at twenty to the hour, so the half hour just ended is the hour's first. A minute's
     * last seconds are waited out first, so that the app and the test, each reading the host's clock, read the same minute.
     */
    private static void setClockToTwentyToTheHour() throws InterruptedException {
        long minuteLeft = 60000 - System.currentTimeMillis() % 60000;
        if (minuteLeft < 10000) {
            Thread.sleep(minuteLeft);
        }
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 60);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT+00:%02d", Math.floorMod(40 - utcMinute, 60))));
    }

    /** The battery level changes, and the service process starts the power service as the device does. */
    private static void startServiceProcess(Application app) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        Intent started = shadowOf(app).getNextStartedService();
        while (!BgPowerManagerService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(BgPowerManagerService.class, started).create();
    }

    private static void awaitBackFill(Application app) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; ) {
            try (Cursor rows = app.getContentResolver().query(SmartProvider.BATTERY_INFO_URI, null, null, null, null)) {
                if (rows.getCount() > 0) {
                    return;
                }
            }
            Thread.sleep(50);
        }
    }

    /** The user opens the battery screen, in the main process, laid out at phone size until its rows are made. */
    private static RecyclerView openBatteryScreen(Application app) throws InterruptedException {
        ProcessUtil.processName = app.getPackageName();
        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class).setup().get();
        RecyclerView list = power.findViewById(R.id.recycler_view);
        layOutUntil(list, () -> list.getChildCount() >= 2);
        return list;
    }

    private static void layOutUntil(View view, BooleanSupplier done) throws InterruptedException {
        View screen = view.getRootView();
        for (long end = System.currentTimeMillis() + 15_000, i = 0; (i == 0 || !done.getAsBoolean()) && System.currentTimeMillis() < end; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.AT_MOST));
            screen.layout(0, 0, 1080, screen.getMeasuredHeight());
        }
    }

    /** A finger taps the middle of the chart's bar at index. */
    private static void tapBar(BatteryBarChart chart, int index) {
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        float x = at[0] + chart.getPaddingLeft() + (index + 0.5f) * (chart.getWidth() - chart.getPaddingLeft() - chart.getPaddingRight()) / BatteryBarChart.BAR_COUNT;
        float y = at[1] + chart.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        chart.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ShadowAlarmManager.ScheduledAlarm recordAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (ScheduleRecordPowerConsumeReceiver.ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ViewGroup row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            TextView title = row.findViewById(R.id.soft_title_textview);
            if (title != null && label.equals(title.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String percentOf(RecyclerView list, String label) {
        ViewGroup row = row(list, label);
        return row == null ? null : ((TextView) row.findViewById(R.id.soft_content_textview)).getText().toString();
    }
}
