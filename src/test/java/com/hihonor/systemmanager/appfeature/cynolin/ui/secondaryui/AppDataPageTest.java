package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import static android.content.pm.ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA;
import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.addStats;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.find;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.install;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.layOut;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norlevia.EvmeLixFeatureWrapper;

/** The cleaner's app data card opens the application-data page: the apps of the scan whose data the user may clean, largest first, each app's data row showing no blank line. */
@RunWith(RobolectricTestRunner.class)
public class AppDataPageTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appDataPageListsTheScannedAppsLargestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.photos", "Photos", FLAG_ALLOW_CLEAR_USER_DATA, 80L << 20);
        install(context, "com.example.chess", "Chess", FLAG_ALLOW_CLEAR_USER_DATA, 500L << 20);
        install(context, "com.example.clock", "Clock", FLAG_SYSTEM | FLAG_ALLOW_CLEAR_USER_DATA, 900L << 20); // a system app's data
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.flags |= FLAG_SYSTEM; // as on a phone
        addStats(context, context.getPackageName(), new StorageStats());
        Activity clean = Robolectric.buildActivity(EvmeLixActivity.class, EvmeLixFeatureWrapper.createActivityIntent(context)
                .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN")).setup().get();
        TextView card = null;
        for (int i = 0; i < 200 && card == null; i++) {
            layOut(clean);
            Thread.sleep(30);
            card = find(clean.getWindow().getDecorView(), clean.getString(R.string.main_app_data_item_title));
        }
        row(card).performClick();

        AppDataActivity page = Robolectric.buildActivity(AppDataActivity.class, shadowOf(clean).getNextStartedActivity()).setup().get();
        List<String> rows = new ArrayList<>();
        List<String> dataRowTexts = new ArrayList<>();
        for (int i = 0; i < 200 && rows.isEmpty(); i++) {
            layOut(page);
            Thread.sleep(10);
            ViewGroup list = page.findViewById(R.id.expand_list);
            for (int j = 0; list != null && j < list.getChildCount(); j++) {
                View dataTitle = list.getChildAt(j).findViewById(R.id.tv_expand_child_title);
                if (dataTitle == null) { // an app's row, not its data's
                    rows.add(((TextView) list.getChildAt(j).findViewById(R.id.text1)).getText().toString());
                } else {
                    ViewGroup texts = (ViewGroup) dataTitle.getParent();
                    for (int k = 0; k < texts.getChildCount(); k++) {
                        if (texts.getChildAt(k).getVisibility() == View.VISIBLE) {
                            dataRowTexts.add(((TextView) texts.getChildAt(k)).getText().toString());
                        }
                    }
                }
            }
        }
        assertEquals(Arrays.asList("Chess", "Photos"), rows);
        assertFalse(dataRowTexts.toString(), dataRowTexts.isEmpty() || dataRowTexts.contains(""));
    }
}
