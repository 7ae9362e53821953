package com.hihonor.cyvemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.netapp.ui.NetAppListActivity;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.cyvemex.traffic.appdetail.AppDetailActivity;
import com.hihonor.systemmanager.cyvemex.traffic.trafficranking.TrafficRankingListActivity;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.helper2.CyveMexServiceHolder;
import app.util.DateUtils2;

import host.NetworkStatsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DataUseFiguresTest {
    private static final String IMSI = "460001234567890";

    private Activity overview;

    /** Two apps' use this cycle on the card and on Wi-Fi, and one row from before the cycle. */
    @Before
    public void useData() throws Exception {
        SimInput.insert(IMSI);
        CyveMexServiceHolder.deleteSettingInfo(IMSI); // the traffic database outlives earlier tests in this run: a new phone has no plan for the SIM
        TrafficInput.install("com.example.video", "Video", 10061);
        TrafficInput.install("com.example.music", "Music", 10062);
        long now = System.currentTimeMillis() - 1000;
        NetworkStatsService.addRow(10061, true, IMSI, now, 3_000_000);
        NetworkStatsService.addRow(10061, false, IMSI, now, 1_000_000);
        NetworkStatsService.addRow(10061, true, null, now, 2_000_000);
        NetworkStatsService.addRow(10062, true, IMSI, now, 2_000_000);
        NetworkStatsService.addRow(10062, true, null, now, 5_000_000);
        NetworkStatsService.addRow(10062, true, IMSI, DateUtils2.cycleStartMillisFor(IMSI) - 1000, 7_000_000);
        overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
    }

    /** The data overview shows the toolbar, the card's use this cycle and today, and its apps by use, every row laid out. */
    @Test
    public void overviewShowsTheCardsUseAndItsApps() throws Exception {
        View screen = TrafficInput.show(overview);
        View bar = screen.findViewById(R.id.cyvemex_main_hwtoolbar);
        int[] top = new int[2];
        bar.getLocationInWindow(top);
        assertTrue("the toolbar heads the page", top[1] == 0 && bar.getHeight() > 0);
        assertEquals("6.00", TrafficInput.text(screen, R.id.net_used));
        assertEquals("MB", TrafficInput.text(screen, R.id.net_used_unit));
        assertEquals("6.00", TrafficInput.text(screen, R.id.today_used));
        // with no plan no data left is shown, and the used figure stands under its title
        assertFalse("no data left", screen.findViewById(R.id.net_left).isShown());
        assertTrue(TrafficInput.find(screen, overview.getString(R.string.content_manual_adjust_settings)).isShown());
        assertEquals("4.00 MB", TrafficInput.text(TrafficInput.row(screen, "Video"), R.id.mobile_data));
        assertEquals("2.00 MB", TrafficInput.text(TrafficInput.row(screen, "Music"), R.id.mobile_data));
        ListView apps = screen.findViewById(R.id.traffic_apps_list);
        assertEquals(2, apps.getChildCount());
        for (int i = 0; i < apps.getChildCount(); i++) {
            int[] at = new int[2];
            apps.getChildAt(i).getLocationInWindow(at);
            assertTrue("row " + i + " laid out", apps.getChildAt(i).getHeight() > 0 && at[1] >= 0
                    && at[1] + apps.getChildAt(i).getHeight() <= screen.getHeight());
        }
    }

    /** With no plan, the used block is read out as its title and the used figure. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void usedBlockIsReadOutWithTheUsedFigure() throws Exception {
        View screen = TrafficInput.show(overview);
        assertEquals(overview.getString(R.string.content_manual_adjust_settings) + "6.00MB",
                String.valueOf(screen.findViewById(R.id.net_used_view).getContentDescription()));
    }

    /** The ranking ("more" under the chart) lists the card's apps with their mobile data. */
    @Test
    public void rankingListsTheAppsMobileData() throws Exception {
        View screen = TrafficInput.show(openRanking());
        View video = TrafficInput.row(screen, "Video");
        assertEquals(0, ((ListView) video.getParent()).indexOfChild(video));
        assertEquals("4.00 MB", TrafficInput.text(video, R.id.more_app));
        assertEquals(View.VISIBLE, video.findViewById(R.id.mobile_data).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.wifi_data).getVisibility());
        assertEquals("2.00 MB", TrafficInput.text(TrafficInput.row(screen, "Music"), R.id.more_app));
    }

    /** An app's detail (a ranking row) shows its mobile data, in the window at a phone's size, and its Wi-Fi use. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appDetailShowsItsMobileAndWifiUse() throws Exception {
        Activity detail = openDetail();
        View screen = TrafficInput.show(detail);
        assertEquals("4.00 MB", total(screen, detail.getString(R.string.net_assistant_app_detal_title_mobile)));
        assertEquals("2.00 MB", total(screen, detail.getString(R.string.net_assistant_app_detal_title_wifi)));
        Rect shown = new Rect();
        assertTrue("the selected page's total is shown", TrafficInput.find(screen, "4.00 MB").getGlobalVisibleRect(shown)
                && shown.height() > 0 && shown.bottom <= 2340);
    }

    /** An app's detail names the app in its action bar, its page below the bar. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appDetailNamesTheAppInItsBar() throws Exception {
        Activity detail = openDetail();
        View screen = TrafficInput.show(detail);
        int[] list = new int[2];
        screen.findViewById(R.id.listview).getLocationInWindow(list);
        Rect name = new Rect();
        assertTrue("the bar shows the app's name above the page", detail.getActionBar() != null
                && TrafficInput.find(screen, "Video").getGlobalVisibleRect(name) && name.height() > 0 && name.bottom <= list[1]);
    }

    /** The detail's last row lies in its list: a tap on its switch keeps the app's data on the card out of the plan's count. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appDetailsLastSwitchTakesTheAppOutOfTheCount() throws Exception {
        Activity detail = openDetail();
        View toggle = TrafficInput.row(TrafficInput.show(detail), detail.getString(R.string.no_traffic_app))
                .findViewById(R.id.app_policy_switch);
        Rect shown = new Rect();
        assertTrue("the switch lies in the list", toggle.getGlobalVisibleRect(shown) && shown.height() == toggle.getHeight());
        ListRemovalTest.tap(toggle);
        // the switch's task runs on the app's shared pool, where earlier tests' work may queue before it
        for (int i = 0; i < 10 && !new CardItem(IMSI).isNoTrafficApp("com.example.video"); i++) {
            TrafficInput.settle();
        }
        assertTrue(new CardItem(IMSI).isNoTrafficApp("com.example.video"));
    }

    /** Mobile data switched off in an app's detail: the network access page shows the app's box cleared, and still to be tapped. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appDetailsMobileSwitchShowsOnTheAccessPage() throws Exception {
        app.listdisplay.ListDisplayModeUtils.launcherIntents = app.listdisplay.ListDisplayModeUtils.queryLauncherIntents();
        netapp.cache.NetAppListCache.requestRefresh();
        overview.findViewById(R.id.net_app_manager_layout).performClick();
        Intent access = shadowOf(overview).getNextStartedActivity();
        TrafficInput.show(Robolectric.buildActivity(NetAppListActivity.class, access).setup().get()); // the page reads its list once
        Activity detail = openDetail();
        ListRemovalTest.tap(TrafficInput.row(TrafficInput.show(detail), detail.getString(R.string.mobile_data_status))
                .findViewById(R.id.app_policy_switch));
        for (int i = 0; i < 10 && (bravovia.BravoViaUtils.getUidPolicy(10061) & 1) == 0; i++) {
            TrafficInput.settle();
        }
        View row = TrafficInput.row(TrafficInput.show(Robolectric.buildActivity(NetAppListActivity.class, access).setup().get()), "Video");
        CompoundButton box = row.findViewById(R.id.mobile_checkbox);
        assertFalse(box.isChecked());
        assertTrue(box.isEnabled());
    }

    /** Opens the first app's detail from the ranking, as a tap on its row does. */
    private Activity openDetail() throws Exception {
        Activity ranking = openRanking();
        View video = TrafficInput.row(TrafficInput.show(ranking), "Video");
        ((ListView) video.getParent()).performItemClick(video, 0, 0);
        Intent next = shadowOf(ranking).getNextStartedActivity();
        return Robolectric.buildActivity(AppDetailActivity.class, next).setup().get();
    }

    /** A detail page shows its title, then its total. */
    public static String total(View screen, String title) {
        ViewGroup page = (ViewGroup) TrafficInput.find(screen, title).getParent();
        return ((TextView) page.getChildAt(page.indexOfChild(TrafficInput.find(screen, title)) + 1)).getText().toString();
    }

    private Activity openRanking() throws Exception {
        TrafficInput.show(overview).findViewById(R.id.ll_more).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        return Robolectric.buildActivity(TrafficRankingListActivity.class, next).setup().get();
    }
}
