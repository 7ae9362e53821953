package com.hihonor.systemmanager.power.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.systemmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

import host.ShadowPowerKitService;

/** Power use per app: the battery screen ranks the apps by the power the device measured, and a row opens that app's figures. */
@RunWith(RobolectricTestRunner.class)
public class AppPowerUseTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void batteryScreenRanksAppsByMeasuredPowerAndOpensTheirDetail() throws Exception {
        // The list takes in the running hour once its first half is over: the phone's zone puts it at a quarter to
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 60);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT+00:%02d", Math.floorMod(45 - utcMinute, 60))));
        install("com.example.video", "Video");
        install("com.example.music", "Music");
        install("com.example.idle", "Idle");
        long now = System.currentTimeMillis();
        ShadowPowerKitService.record("com.example.video", now, 600000, 0, 24000, 0);
        ShadowPowerKitService.record("com.example.video", now, 60000, 120000, 8000, 4000);
        ShadowPowerKitService.record("com.example.music", now, 0, 900000, 0, 12000);
        // An app that used no power gets no row
        ShadowPowerKitService.record("com.example.idle", now, 1000, 0, 0, 0);

        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class).setup().get();
        View screen = power.getWindow().getDecorView();
        RecyclerView list = power.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.AT_MOST));
            screen.layout(0, 0, 1080, screen.getMeasuredHeight());
        }
        assertEquals(2, list.getChildCount());
        assertEquals("75%", percentOf(list, "Video"));
        assertEquals("25%", percentOf(list, "Music"));
        assertNull(percentOf(list, "Idle"));

        row(list, "Video").performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailOfSoftConsumptionActivity.class.getName(), detail.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(DetailOfSoftConsumptionActivity.class, detail).setup().get();
        assertEquals("32000", ((TextView) video.findViewById(R.id.fg_power_value)).getText().toString());
        assertEquals("4000", ((TextView) video.findViewById(R.id.bg_power_value)).getText().toString());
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
            if (label.equals(((TextView) row.findViewById(R.id.soft_title_textview)).getText().toString())) {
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
