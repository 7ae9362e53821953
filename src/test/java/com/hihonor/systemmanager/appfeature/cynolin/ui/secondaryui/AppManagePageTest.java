package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.hihonor.systemmanager.appfeature.cynolin.CleanJunkFilesTest.waitFor;
import static com.hihonor.systemmanager.cyvemex.traffic.datasaver.DataSaverTest.systemBack;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity;
import com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.AppManagerFragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SystemAppActivity;

import app.cleanup.FileUtil;

import norlevia.EvmeLixFeatureWrapper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The clean screen's application data cell opens the app storage page: the apps the scan found, the system apps' row and the storage line; an app's row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class AppManagePageTest {
    @Test
    public void appDataCellOpensTheAppStoragePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.maps", "Maps", ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, 300L << 20); // as on a phone
        install(context, "com.example.notes", "Notes", ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, 40L << 20);
        install(context, "com.example.launcher", "Launcher", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA,
                700L << 20); // a system app: its own row
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM; // as on a phone
        addStats(context, context.getPackageName(), new StorageStats());
        Activity clean = Robolectric.buildActivity(EvmeLixActivity.class, EvmeLixFeatureWrapper.createActivityIntent(context)
                .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN")).setup().get();
        // the application data cell, as the grid lays it out, with the apps' data (the system apps' too) once the scan ends
        View cell = scannedCell(clean, FileUtil.formatFileSize((300L + 40 + 700) << 20));
        cell.performClick();
        Intent next = shadowOf(clean).getNextStartedActivity();

        AppManageActivity page = Robolectric.buildActivity(AppManageActivity.class, next).setup().get();
        layOut(page);
        AppManagerFragment list = (AppManagerFragment) page.currentFragment;
        ViewGroup recycler = page.findViewById(R.id.list_container);
        // the storage line and the system apps' figure come from background tasks
        waitFor(() -> {
            layOut(page);
            return list.percentHolder.percentView.getText().length() > 0
                    && list.footerHolder.summaryView.getText().length() > 0 && appRows(recycler) >= 2 ? list : null;
        });
        TextView systemApps = page.findViewById(34603183);
        assertEquals(page.getString(R.string.net_assistant_system_app_title), systemApps.getText().toString());
        // the system apps' row opens their page, named in its action bar
        row(systemApps).performClick();
        Activity system = Robolectric.buildActivity(SystemAppActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        layOut(system);
        assertEquals(systemApps.getText().toString(), barTitle(system));
        assertEquals(FileUtil.formatFileSize(700L << 20), list.footerHolder.summaryView.getText().toString());
        assertNotNull(((ImageView) page.findViewById(android.R.id.icon)).getDrawable());
        assertTrue(list.percentHolder.percentView.getText().toString().matches(page.getString(R.string.storage_total_used, ".+ / .+")));
        assertTrue("the storage line shows below the apps", list.percentHolder.percentView.isShown());
        List<String> rows = new ArrayList<>();
        View maps = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView title = recycler.getChildAt(i).findViewById(R.id.hwlistpattern_title);
            if (title != null) {
                rows.add(title.getText() + " " + ((TextView) recycler.getChildAt(i).findViewById(R.id.hwlistpattern_text_right)).getText());
                maps = "Maps".contentEquals(title.getText()) ? recycler.getChildAt(i) : maps;
            }
        }
        rows.sort(null);
        assertEquals(Arrays.asList("Maps " + FileUtil.formatFileSize(300L << 20), "Notes " + FileUtil.formatFileSize(40L << 20)), rows);

        maps.performClick();
        layOut(page);
        Activity detail = Robolectric.buildActivity(AppListTrashSetActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        layOut(detail);
        assertTrue("the detail's action bar, with its up arrow", detail.getActionBar() != null && detail.getActionBar().isShowing());
        assertEquals("Maps", ((TextView) detail.findViewById(R.id.app_name)).getText().toString());
        assertEquals(FileUtil.formatFileSize(300L << 20), ((TextView) detail.findViewById(R.id.app_describe)).getText().toString());
        // the app's panel: its icon beside its name across the list, the page's one delete button below the list
        View panel = row(detail.findViewById(R.id.app_name));
        int[] icon = new int[2];
        int[] name = new int[2];
        detail.findViewById(R.id.app_icon).getLocationInWindow(icon);
        detail.findViewById(R.id.app_name).getLocationInWindow(name);
        assertTrue(icon[0] + detail.findViewById(R.id.app_icon).getWidth() <= name[0]);
        assertEquals(((View) panel.getParent()).getWidth(), panel.getWidth());
        assertEquals(null, panel.findViewById(R.id.delete));
        // the line below the panel is a thin line, not a blank text row
        View line = detail.findViewById(R.id.tv_line);
        assertTrue(line.getHeight() + " px", line.isShown() && line.getHeight() > 0
                && line.getHeight() <= Math.ceil(detail.getResources().getDisplayMetrics().density));

        // the search mask shows only once a search starts
        assertFalse(page.maskLayer.isShown());
        AppManageActivity.onSearchFocusChange(page, true);
        layOut(page);
        assertTrue(page.maskLayer.isShown());
    }

    /** The search pages' back icon shows on the bar's row, is the bar's up arrow, and a tap on it leaves the page. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void searchPagesBackIconLeavesThePage() {
        for (Class<? extends Activity> type : Arrays.asList(AppManageActivity.class, StartupAppControlActivity.class)) {
            Activity page = Robolectric.buildActivity(type).setup().get();
            layOut(page);
            View back = page.findViewById(R.id.iv_search_back);
            Toolbar bar = page.findViewById(R.id.hw_toolbar_search_actionbar);
            int[] at = new int[2];
            int[] barAt = new int[2];
            back.getLocationInWindow(at);
            bar.getLocationInWindow(barAt);
            // shown, inside the window, on the bar's row (not a row of its own)
            assertTrue(type.getSimpleName() + " " + back.getWidth() + "x" + back.getHeight() + " at " + at[1] + " bar " + barAt[1] + "+" + bar.getHeight(),
                    back.isShown() && back.getWidth() > 0 && back.getHeight() > 0 && at[0] >= 0 && at[0] + back.getWidth() <= 1080
                    && at[1] >= barAt[1] && at[1] + back.getHeight() <= barAt[1] + bar.getHeight());
            assertNotNull(bar.getNavigationIcon());
            back.performClick();
            assertTrue(type.getSimpleName(), page.isFinishing());
        }
    }

    /** MapsGo and NotePad: a search that matches neither says so; while the search shows MapsGo for "Ma", the system back shows the list with no query and the page stays; the next back leaves; a search opened and left with no query leaves the list uncovered. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void systemBackLeavesTheSearchThenThePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.mapsgo", "MapsGo", ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, 30L << 20);
        install(context, "com.example.notepad", "NotePad", ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, 20L << 20);
        addStats(context, context.getPackageName(), new StorageStats());
        Activity clean = Robolectric.buildActivity(EvmeLixActivity.class, EvmeLixFeatureWrapper.createActivityIntent(context)
                .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN")).setup().get();
        View cell = scannedCell(clean, FileUtil.formatFileSize((30L + 20) << 20));
        cell.performClick();
        Intent next = shadowOf(clean).getNextStartedActivity();
        AppManageActivity page = Robolectric.buildActivity(AppManageActivity.class, next).setup().get();
        View list = waitFor(() -> {
            layOut(page);
            View shown = page.latestFragment.getView();
            return shown != null && find(shown, "NotePad") != null && find(shown, "MapsGo") != null ? shown : null;
        });
        page.searchView.setIconified(false); // as its magnifier does
        layOut(page);
        page.searchView.setQuery("Zq", false); // no app's name
        layOut(page);
        View results = page.searchFragment.getView();
        TextView none = find(results, page.getString(R.string.Security_Patch_No_Match));
        assertTrue("no match says so", none != null && none.isShown() && none.getHeight() > 0 && find(results, "MapsGo") == null);
        page.searchView.setQuery("Ma", false);
        layOut(page);
        assertTrue(results.isShown() && find(results, "MapsGo").isShown() && find(results, "NotePad") == null && !none.isShown());
        assertFalse("the results stand in for the list", list.isShown());

        systemBack(page);
        layOut(page);
        assertFalse("the page stays", page.isFinishing());
        assertEquals("", page.searchView.getQuery().toString());
        assertTrue("the list shows", list.isShown() && find(list, "NotePad").isShown() && !results.isShown());
        systemBack(page);
        assertTrue("the next back leaves", page.isFinishing());

        // a search opened and left with no query leaves the list uncovered
        AppManageActivity again = Robolectric.buildActivity(AppManageActivity.class, next).setup().get();
        View againList = waitFor(() -> {
            layOut(again);
            View shown = again.latestFragment.getView();
            return shown != null && find(shown, "NotePad") != null ? shown : null;
        });
        again.searchView.setIconified(false);
        layOut(again);
        systemBack(again);
        layOut(again);
        assertTrue(againList.isShown() && !again.searchFragment.getView().isShown() && !again.isFinishing());
    }

    /** The clean screen's application data cell once it shows the scanned apps' data (while the scan runs it may show less, and a tap opens a page of the apps found so far). */
    public static View scannedCell(Activity clean, String data) throws InterruptedException {
        return waitFor(() -> {
            layOut(clean);
            GridView grid = clean.findViewById(R.id.grid_view_main_special_chunk_content);
            TextView title = grid == null ? null : find(grid, clean.getString(R.string.main_application_trash_item_title));
            View cell = title == null ? null : row(title);
            return cell != null && data.contentEquals(((TextView) cell.findViewById(R.id.tv_main_special_chunk_item_subtitle)).getText()) ? cell : null;
        });
    }

    private static int appRows(ViewGroup recycler) {
        int count = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            count += recycler.getChildAt(i).findViewById(R.id.hwlistpattern_title) != null ? 1 : 0;
        }
        return count;
    }

    /** The list's row (the child of a list or grid) that holds the view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The title the page's action bar shows, or null without a bar. */
    public static String barTitle(Activity page) {
        return page.getActionBar() == null ? null : String.valueOf(page.getActionBar().getTitle());
    }

    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void install(Context context, String pkg, String label, int flags, long data) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.dataBytes = data;
        stats.cacheBytes = data / 16; // Android's data figure holds the cache
        addStats(context, pkg, stats);
    }

    public static void addStats(Context context, String pkg, StorageStats stats) {
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        TextView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
