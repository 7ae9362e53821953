package com.hihonor.systemmanager.appcontrol.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appcontrol.activity.StartupAppHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupHistoryTest {
    @Test
    public void aReportedAppStartIsListedInTheStartupHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);

        Intent record = new Intent("com.hihonor.android.hsm.APPSTARTUP_RECORD")
                .putExtra("B_TARGET_PACKAGE", info.packageName).putExtra("B_ALLOW_STARTUP", true)
                .putExtra("B_CALLER_UID", Process.myUid()).putExtra("B_CALLER_TYPE", "broadcast");
        Robolectric.buildService(GalnoVioResidentService.class, record).create().startCommand(0, 1);
        settle();

        Activity history = Robolectric.buildActivity(StartupAppHistoryActivity.class).setup().get();
        settle();
        ListView list = history.findViewById(R.id.content_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertNotNull("the started app is in the history", find(list, "Chat"));
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
