/*
 * Tests the cleaner's application-data page under Robolectric, using the shared helpers of
 * AppManagePageTest. Each test first installs fake packages, each with a data size. It then
 * reaches the page as a user would: it opens the cleaner activity with the space-clean action,
 * taps the app data card once the scan shows it, and builds AppDataActivity from the intent that
 * the tap started. One test checks which rows are listed, their order and that no data row has a
 * blank line. The other ticks an app, deletes it and checks that its row goes and its stored data
 * bytes drop to zero.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import static android.content.pm.ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA;
import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static com.hihonor.systemmanager.appfeature.cynolin.CleanJunkFilesTest.waitFor;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.addStats;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.find;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.install;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.layOut;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.DeepCleanPagesTest;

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

/** The cleaner's app data card opens the application-data page, titled App data: the apps of the scan whose data the user may clean, largest first, each app's data row showing no blank line; its Delete clears the ticked apps' data. */
@RunWith(RobolectricTestRunner.class)
public class AppDataPageTest {
    /**
     * Clock has the most data (900 MiB) but is a system app, so the expected rows are only Chess
     * (500 MiB) and then Photos (80 MiB).
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appDataPageListsTheScannedAppsLargestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 80L << 20 is 80 MiB, or 83,886,080 bytes; install also records a cache of a sixteenth of
        // that, 5 MiB.
        install(context, "com.example.photos", "Photos", FLAG_ALLOW_CLEAR_USER_DATA, 80L << 20);
        install(context, "com.example.chess", "Chess", FLAG_ALLOW_CLEAR_USER_DATA, 500L << 20);
        install(context, "com.example.clock", "Clock", FLAG_SYSTEM | FLAG_ALLOW_CLEAR_USER_DATA, 900L << 20); // a system app's data
        AppDataActivity page = appDataPage(context);
        List<String> rows = new ArrayList<>();
        List<String> dataRowTexts = new ArrayList<>();
        // Polls for up to 15 seconds and stops after the first pass that collects any app row.
        // Each pass lays the page out and idles the main looper, and the 10 ms sleep gives
        // background work time to run between passes.
        for (long end = System.currentTimeMillis() + 15_000; rows.isEmpty() && System.currentTimeMillis() < end; ) {
            layOut(page);
            Thread.sleep(10);
            ViewGroup list = page.findViewById(R.id.expand_list);
            // The list is null until the page has inflated it, and the loop skips it until then.
            for (int j = 0; list != null && j < list.getChildCount(); j++) {
                View dataTitle = list.getChildAt(j).findViewById(R.id.tv_expand_child_title);
                // Only a data row holds tv_expand_child_title, so any other child is an app row
                // whose text1 holds the app's label.
                if (dataTitle == null) { // an app's row, not its data's
                    rows.add(((TextView) list.getChildAt(j).findViewById(R.id.text1)).getText().toString());
                } else {
                    // Gathers the visible texts beside the data title. One visible but empty text
                    // is enough to fail the blank-line check.
                    ViewGroup texts = (ViewGroup) dataTitle.getParent();
                    for (int k = 0; k < texts.getChildCount(); k++) {
                        if (texts.getChildAt(k).getVisibility() == View.VISIBLE) {
                            dataRowTexts.add(((TextView) texts.getChildAt(k)).getText().toString());
                        }
                    }
                }
            }
        }
        // An exact, ordered match, so a listed system app or a swapped order both fail.
        assertEquals(Arrays.asList("Chess", "Photos"), rows);
        // The collected texts are the failure message. The check fails if no data row was seen at
        // all or if any visible text is empty.
        assertFalse(dataRowTexts.toString(), dataRowTexts.isEmpty() || dataRowTexts.contains(""));
        assertEquals(page.getString(R.string.main_app_data_item_title), barTitle(page));
    }

    /** Maps and News: Maps ticked, Delete confirmed clears its data, and the page then lists News alone. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void deleteClearsTheTickedAppsDataAndItsRowGoes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.maps", "Maps", FLAG_ALLOW_CLEAR_USER_DATA, 96L << 20);
        install(context, "com.example.news", "News", FLAG_ALLOW_CLEAR_USER_DATA, 32L << 20);
        AppDataActivity page = appDataPage(context);
        // The lambda lays the page out and returns Maps' label once it shows, or null before then.
        TextView maps = waitFor(() -> {
            layOut(page);
            return find(page.getWindow().getDecorView(), "Maps");
        });
        // row climbs from the label to its list row, and the checkbox in that row ticks Maps only.
        row(maps).findViewById(R.id.list_item_checkbox).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeepCleanPagesTest.deleteChecked(page);
        // Waits until Maps has gone while News is still shown, so a page that simply emptied does
        // not pass.
        waitFor(() -> {
            layOut(page);
            View root = page.getWindow().getDecorView();
            return find(root, "Maps") == null && find(root, "News") != null ? root : null;
        });
        // Reads Maps' stats back from the shadow StorageStatsManager. They were 96 MiB when
        // installed, so 0 means the delete reached the stored stats.
        assertEquals(0L, context.getSystemService(StorageStatsManager.class)
                .queryStatsForPackage(StorageManager.UUID_DEFAULT, "com.example.maps", Process.myUserHandle()).getDataBytes());
    }

    /** Opens the cleaner as its space-clean entry does and taps its app data card, once the scan shows it, on a phone whose cleaner is a system app. */
    private static AppDataActivity appDataPage(Context context) throws Exception {
        // Marks the cleaner's own package as a system app in the shadow package manager before the
        // cleaner starts.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.flags |= FLAG_SYSTEM; // as on a phone
        // Gives the cleaner's own package an empty stats entry, so stats queries for it find one.
        addStats(context, context.getPackageName(), new StorageStats());
        Activity clean = Robolectric.buildActivity(EvmeLixActivity.class, EvmeLixFeatureWrapper.createActivityIntent(context)
                .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN")).setup().get();
        // Polls until a text equal to the app data card's title appears in the cleaner's window.
        TextView card = waitFor(() -> {
            layOut(clean);
            return find(clean.getWindow().getDecorView(), clean.getString(R.string.main_app_data_item_title));
        });
        row(card).performClick();
        // The card's click started an activity, and its recorded intent is what builds and sets up
        // the data page.
        return Robolectric.buildActivity(AppDataActivity.class, shadowOf(clean).getNextStartedActivity()).setup().get();
    }
}
