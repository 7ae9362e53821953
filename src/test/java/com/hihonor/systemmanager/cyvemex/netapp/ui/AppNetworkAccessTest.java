/*
 * Tests the per-app network access page under Robolectric. Each test installs apps, re-reads the
 * launcher apps and asks the shared app list to refresh, then opens NetAppListActivity and clicks
 * or touches a network box in the list or in the search results. After TrafficInput.settle lets
 * the background work finish, the test reopens the page or queries the stored policy to check what
 * was kept. The private helpers find rows by their title text and compare the window positions of
 * laid-out views.
 */
package com.hihonor.systemmanager.cyvemex.netapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppNetworkAccessTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void blockingAnAppsMobileDataStaysBlocked() throws Exception {
        SimInput.insert("460001234567890");
        TrafficInput.install("com.example.browser", "Browser", 10123);
        // Read after the install, so Browser is among the launcher apps the list shows without the
        // system-apps menu.
        app.listdisplay.ListDisplayModeUtils.launcherIntents = app.listdisplay.ListDisplayModeUtils.queryLauncherIntents();
        // A phone's install broadcast marks the shared app list stale; installPackage sends none.
        netapp.cache.NetAppListCache.requestRefresh();

        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        // Going through the overview tile checks that the tile really starts the list page; its
        // started intent is then reused for both builds below.
        overview.findViewById(R.id.net_app_manager_layout).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertNotNull(next);
        Activity access = Robolectric.buildActivity(NetAppListActivity.class, next).setup().get();
        settle();
        assertEquals(access.getString(R.string.net_app_manager_title), AppManagePageTest.barTitle(access));
        // as a phone lays it out, the list (or its empty text) fills the page below the bar
        assertEquals(bottom(TrafficInput.show(access).findViewById(android.R.id.content)),
                bottom(access.findViewById(R.id.ll_search_fragment_container)));
        // each of an app's boxes lies in the column under the title that names its network
        android.view.View list = access.findViewById(android.R.id.list);
        // Each entry is a box id, a column title id and a title string; for example, the mobile
        // box must sit under the title that shows mobile_data_status.
        int[][] columns = {{R.id.wifi_checkbox, R.id.wifi_roaming_text, R.string.WIFI},
            {R.id.mobile_checkbox, R.id.mobile_background_text, R.string.mobile_data_status},
            {R.id.roaming_checkbox, R.id.roaming_text, R.string.app_detail_roaming_title}};
        for (int[] column : columns) {
            // The first view with the title id inside the list is taken, and its text must match
            // before the box's position is checked.
            android.widget.TextView title = list.findViewById(column[1]);
            assertEquals(access.getString(column[2]), title.getText().toString());
            assertTrue(under(row(access, "Browser").findViewById(column[0]), title));
        }
        // settle then waits for the executors and the main looper, so any write the click started
        // ends before the page is rebuilt.
        mobileBox(access, "Browser").performClick();
        settle();
        // A fresh page reads the stored state: Browser's clicked box stays cleared while the
        // untouched Phone Manager row stays checked, so the click changed one app only.
        Activity again = Robolectric.buildActivity(NetAppListActivity.class, next).setup().get();
        settle();
        assertFalse(mobileBox(again, "Browser").isChecked());
        assertTrue(mobileBox(again, "Phone Manager").isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aTapOnASearchRowsBoxStoresTheNewPolicy() throws Exception {
        TrafficInput.install("com.example.maps", "MapsApp", 10124);
        // The launcher apps and the app list outlive earlier tests' applications: read them afresh.
        app.listdisplay.ListDisplayModeUtils.launcherIntents = app.listdisplay.ListDisplayModeUtils.queryLauncherIntents();
        netapp.cache.NetAppListCache.requestRefresh();
        NetAppListActivity access = Robolectric.buildActivity(NetAppListActivity.class).setup().get();
        com.hihonor.android.widget.SearchView search = TrafficInput.show(access).findViewById(R.id.search_view);
        // The field takes focus first, as a user's tap would, and setQuery with submit false
        // filters as typing does, without submitting.
        search.getSearchSrcTextView().requestFocus();
        search.setQuery("Map", false);
        // Laying out again makes the result fragment bind its rows, so the row search below can
        // find MapsApp.
        TrafficInput.show(access);
        TrafficInput.row(access.searchResultFragment.getView(), "MapsApp").findViewById(R.id.wifi_checkbox).performClick();
        settle();
        // back on the list, its row shows the change
        access.findViewById(R.id.iv_search_back).performClick();
        TrafficInput.show(access);
        android.view.View listed = TrafficInput.row(access.currentFragment.getView(), "MapsApp");
        assertFalse(((android.widget.CompoundButton) listed.findViewById(R.id.wifi_checkbox)).isChecked());
        // the reopened page reads the stored policy, not the list it had
        netapp.cache.NetAppListCache.requestRefresh();
        Activity again = Robolectric.buildActivity(NetAppListActivity.class).setup().get();
        android.view.View row = TrafficInput.row(TrafficInput.show(again), "MapsApp");
        assertFalse(((android.widget.CompoundButton) row.findViewById(R.id.wifi_checkbox)).isChecked());
    }

    /** The list holds what its search finds: the launcher apps, the other apps once the menu shows system apps. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theListHoldsTheAppsItsSearchFinds() throws Exception {
        TrafficInput.install("com.example.notes", "NotesApp", 10125);
        // Installed by hand rather than with TrafficInput.install, which also adds a launcher
        // activity; like the others, it still requests INTERNET.
        PackageInfo info = new PackageInfo(); // an app with no launcher entry
        info.packageName = "com.example.notessync";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10126;
        info.applicationInfo.nonLocalizedLabel = "NotesSync";
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        app.listdisplay.ListDisplayModeUtils.launcherIntents = app.listdisplay.ListDisplayModeUtils.queryLauncherIntents();
        netapp.cache.NetAppListCache.requestRefresh();
        NetAppListActivity access = Robolectric.buildActivity(NetAppListActivity.class).setup().get();
        android.view.View list = TrafficInput.show(access);
        assertNotNull(TrafficInput.row(list, "NotesApp"));
        assertNull(TrafficInput.row(list, "NotesSync"));
        com.hihonor.android.widget.SearchView search = list.findViewById(R.id.search_view);
        search.getSearchSrcTextView().requestFocus();
        search.setQuery("Notes", false);
        TrafficInput.show(access);
        assertNotNull(TrafficInput.row(access.searchResultFragment.getView(), "NotesApp"));
        // The search finds only what the list holds, so NotesSync stays out even though "Notes"
        // matches its label.
        assertNull(TrafficInput.row(access.searchResultFragment.getView(), "NotesSync"));
        access.findViewById(R.id.iv_search_back).performClick();
        // After leaving the search, the menu's show-system-apps item widens the list to apps with
        // no launcher entry.
        shadowOf(access).clickMenuItem(R.id.show_system_program);
        TrafficInput.show(access);
        assertNotNull(TrafficInput.row(access.currentFragment.getView(), "NotesSync"));
    }

    /** A gesture on a search row's Wi-Fi box that the list takes over (a scroll) changes nothing. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aCancelledTouchOnASearchRowsBoxKeepsThePolicy() throws Exception {
        TrafficInput.install("com.example.radio", "RadioApp", 10127);
        app.listdisplay.ListDisplayModeUtils.launcherIntents = app.listdisplay.ListDisplayModeUtils.queryLauncherIntents();
        netapp.cache.NetAppListCache.requestRefresh();
        NetAppListActivity access = Robolectric.buildActivity(NetAppListActivity.class).setup().get();
        com.hihonor.android.widget.SearchView search = TrafficInput.show(access).findViewById(R.id.search_view);
        search.getSearchSrcTextView().requestFocus();
        search.setQuery("Radio", false);
        TrafficInput.show(access);
        android.view.View box = TrafficInput.row(access.searchResultFragment.getView(), "RadioApp").findViewById(R.id.wifi_checkbox);
        // A down and then a cancel at (1, 1) is what a box gets when a parent takes the gesture
        // over, so no click fires and the stored access is unchanged.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_CANCEL}) {
            box.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        settle();
        assertTrue(bravovia.BravoViaUtils.isNetworkAccessAllowed(10127, 2));
    }

    /** Blocking an app's mobile data runs to its end when no network policy manager is found. */
    @Test
    public void aMobileChangeWithNoPolicyManagerStillRuns() {
        TrafficInput.install("com.example.tuner", "TunerApp", 10128);
        cyvemex.presenter.NetAppListPresenter presenter = new cyvemex.presenter.NetAppListPresenter(null,
                RuntimeEnvironment.getApplication(), false);
        // Cleared after construction, so whatever the constructor found, the task runs with no
        // policy manager.
        presenter.policyManager = null;
        netapp.cache.NetApp.AbstractInfo app = netapp.cache.NetApp.AbstractInfo.fromUid(10128);
        // Calling doInBackground directly runs the task on the test thread, so the assertion needs
        // no settling.
        presenter.new PolicyTask(app, cyvemex.presenter.NetAppListPresenter.TASK_MOBILE_DENY).doInBackground();
        assertFalse(bravovia.BravoViaUtils.isNetworkAccessAllowed(10128, 1));
    }

    private static void settle() throws InterruptedException {
        TrafficInput.settle();
    }

    /**
     * Bottom edge in window coordinates: the top y from getLocationInWindow plus the height.
     */
    private static int bottom(android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    /** Whether the box's centre lies in the title's column, below the title. */
    public static boolean under(android.view.View box, android.view.View title) {
        int[] boxAt = new int[2];
        int[] titleAt = new int[2];
        box.getLocationInWindow(boxAt);
        title.getLocationInWindow(titleAt);
        // Integer centre: a box at x 900 that is 100 wide has its centre at 950, inside a title at
        // x 880 with width 200, which spans 880 to 1079.
        int centre = boxAt[0] + box.getWidth() / 2;
        // The title must be shown, the centre must fall within its half-open span, and the box's
        // top must be at or below the title's bottom edge.
        return title.isShown() && titleAt[0] <= centre && centre < titleAt[0] + title.getWidth()
                && titleAt[1] + title.getHeight() <= boxAt[1];
    }

    private static android.widget.CompoundButton mobileBox(Activity activity, String app) {
        android.view.View row = row(activity, app);
        return row == null ? null : row.findViewById(R.id.mobile_checkbox);
    }

    /**
     * Scans only the ListView's current children, so a row that is off screen or not yet laid out
     * yields null; children without a text1 view are skipped.
     */
    private static android.view.View row(Activity activity, String app) {
        android.widget.ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.widget.TextView title = row.findViewById(R.id.text1);
            if (title != null && app.equals(title.getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
