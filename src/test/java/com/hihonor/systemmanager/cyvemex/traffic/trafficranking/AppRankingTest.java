package com.hihonor.systemmanager.cyvemex.traffic.trafficranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ListView;

import app.database.migration.SettingsDbManager;
import app.rankinginfo.TrafficRankingQuery;
import app.util.DateUtils2;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.cyvemex.ui.DataUseFiguresTest;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.cyvemex.traffic.appdetail.AppDetailActivity;

import host.NetworkStatsService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppRankingTest {
    /** The "more" entry below the chart shows its words, and a finger's tap on it opens the ranking of the SIM's data. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void moreOnTheChartOpensTheRanking() throws Exception {
        SimInput.insert("460001234567890");
        Intent next = tapMore(Robolectric.buildActivity(CyveMexMainActivity.class).setup().get());
        assertEquals(SimInput.SUB_ID, next.getIntExtra("key_subid", -1));
        Activity ranking = Robolectric.buildActivity(TrafficRankingListActivity.class, next).setup().get();
        TrafficRankingFragment list = (TrafficRankingFragment) ranking.getFragmentManager()
                .findFragmentByTag("TRAFFIC_RANKING");
        assertEquals("460001234567890", list.getArguments().getString(TrafficRankingFragment.KEY_IMSI));
        assertEquals(TrafficRankingQuery.TYPE_MOBILE, list.getArguments().getInt(TrafficRankingFragment.KEY_NETWORK_TYPE));
    }

    /** Without a SIM the overview's page shows the same entry, which opens the Wi-Fi ranking. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void moreWithoutASimOpensTheWifiRanking() throws Exception {
        Intent next = tapMore(Robolectric.buildActivity(CyveMexMainActivity.class).setup().get());
        Activity ranking = Robolectric.buildActivity(TrafficRankingListActivity.class, next).setup().get();
        TrafficRankingFragment list = (TrafficRankingFragment) ranking.getFragmentManager()
                .findFragmentByTag("TRAFFIC_RANKING");
        assertEquals(TrafficRankingQuery.TYPE_WIFI, list.getArguments().getInt(TrafficRankingFragment.KEY_NETWORK_TYPE));
    }

    /** The ranking's search lists only the matching app, from the list on show: the card's mobile data, then Wi-Fi once the spinner picks it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void searchListsTheMatchingAppOfTheListOnShow() throws Exception {
        long now = twoAppsUseMobileData();
        NetworkStatsService.addRow(10061, true, null, now, 1_000_000);
        NetworkStatsService.addRow(10062, true, null, now, 5_000_000);
        Intent next = tapMore(Robolectric.buildActivity(CyveMexMainActivity.class).setup().get());
        assertEquals("2.00 MB", search(Robolectric.buildActivity(TrafficRankingListActivity.class, next).setup().get(), "Mus"));
        TrafficRankingListActivity ranking = Robolectric.buildActivity(TrafficRankingListActivity.class, next).setup().get();
        ranking.spinner.setSelection(1); // Wi-Fi
        TrafficInput.show(ranking);
        assertEquals("5.00 MB", search(ranking, "Mus"));
    }

    /** The phone turns while the data ranking's search is open with "Mus" typed: the screen is made again, the text comes back, and its search lists only the matching app. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void searchOpenWhileThePhoneTurnsListsTheMatchingApp() throws Exception {
        twoAppsUseMobileData();
        ActivityController<TrafficRankingListActivity> controller = Robolectric.buildActivity(TrafficRankingListActivity.class,
                tapMore(Robolectric.buildActivity(CyveMexMainActivity.class).setup().get())).setup();
        TrafficInput.show(controller.get());
        assertEquals("2.00 MB", search(controller.get(), "Mus"));
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange().visible(); // the screen made again is shown, as Android does
        assertEquals("Mus", controller.get().searchView.getQuery().toString());
        assertEquals("2.00 MB", search(controller.get(), "Mus")); // the same text again: the search view reports no change
    }

    /** A SIM is in, and Video and Music used 4 MB and 2 MB of its mobile data a second ago (the time returned). */
    private static long twoAppsUseMobileData() {
        SimInput.insert("460001234567890");
        TrafficInput.install("com.example.video", "Video", 10061);
        TrafficInput.install("com.example.music", "Music", 10062);
        long now = System.currentTimeMillis() - 1000;
        NetworkStatsService.addRow(10061, true, "460001234567890", now, 4_000_000);
        NetworkStatsService.addRow(10062, true, "460001234567890", now, 2_000_000);
        return now;
    }

    /** With a billing day other than the 1st, an app's Wi-Fi figure on the Wi-Fi list is the one its detail shows. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void wifiListAndDetailCountTheSameDays() throws Exception {
        String imsi = "460003333333331"; // a card whose billing day no other test sets
        SimInput.insert(imsi);
        long day = 24L * 3600 * 1000;
        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(System.currentTimeMillis() - 5 * day);
        ArrayMap<String, Object> plan = new ArrayMap<>();
        plan.put("imsi", imsi);
        plan.put("begin_date", before.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : before.get(Calendar.DAY_OF_MONTH));
        SettingsDbManager.saveSettings(plan);
        TrafficInput.install("com.example.video", "Video", 10061);
        // one row inside only one of the card's cycle and the calendar month, one row now
        NetworkStatsService.addRow(10061, true, null, Math.min(DateUtils2.cycleStartMillisFor(imsi),
                DateUtils2.cycleStartMillisFor(null)) + 1000, 3_000_000);
        NetworkStatsService.addRow(10061, true, null, System.currentTimeMillis() - 1000, 1_000_000);
        NetworkStatsService.addRow(10062, true, null, System.currentTimeMillis() - 1000, 500_000);
        TrafficRankingListActivity ranking = Robolectric.buildActivity(TrafficRankingListActivity.class,
                tapMore(Robolectric.buildActivity(CyveMexMainActivity.class).setup().get())).setup().get();
        ranking.spinner.setSelection(1); // Wi-Fi
        View video = TrafficInput.row(TrafficInput.show(ranking), "Video");
        String listed = TrafficInput.text(video, R.id.more_app);
        ((ListView) video.getParent()).performItemClick(video, 0, 0);
        Activity detail = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(ranking).getNextStartedActivity()).setup().get();
        assertEquals(listed, DataUseFiguresTest.total(TrafficInput.show(detail), detail.getString(R.string.net_assistant_app_detal_title_wifi)));
    }

    /** One app alone used mobile data this cycle: the overview's list and the ranking show its use, and its detail the same. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void oneAppsUseIsListedOnTheOverviewTheRankingAndItsDetail() throws Exception {
        SimInput.insert("460001234567890");
        TrafficInput.install("com.example.podcast", "PodcastApp", 10063);
        NetworkStatsService.addRow(10063, true, "460001234567890", System.currentTimeMillis() - 1000, 500_000);
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        assertEquals("500 kB", TrafficInput.text(TrafficInput.row(TrafficInput.show(overview), "PodcastApp"), R.id.mobile_data));
        TrafficRankingListActivity ranking = Robolectric.buildActivity(TrafficRankingListActivity.class, tapMore(overview)).setup().get();
        View podcast = TrafficInput.row(TrafficInput.show(ranking), "PodcastApp");
        assertEquals("500 kB", TrafficInput.text(podcast, R.id.more_app));
        ((ListView) podcast.getParent()).performItemClick(podcast, 0, 0);
        Activity detail = Robolectric.buildActivity(AppDetailActivity.class, shadowOf(ranking).getNextStartedActivity()).setup().get();
        assertEquals("500 kB", DataUseFiguresTest.total(TrafficInput.show(detail), detail.getString(R.string.net_assistant_app_detal_title_mobile)));
    }

    /** Types the text in the ranking's search; only Music is listed: its figure. */
    private static String search(TrafficRankingListActivity ranking, String text) throws InterruptedException {
        assertTrue(ranking.searchView.getSearchSrcTextView().requestFocus());
        TrafficInput.settle();
        ranking.searchView.setQuery(text, false);
        TrafficInput.show(ranking);
        View results = ranking.searchFragment.getView();
        assertTrue("the results are shown", results.isShown());
        assertNull(TrafficInput.row(results, "Video"));
        return TrafficInput.text(TrafficInput.row(results, "Music"), R.id.more_app);
    }

    /** Shows the "more" entry on the screen, as the user scrolls to it, checks it shows its words, taps it and returns what it opens. */
    private static Intent tapMore(Activity overview) throws InterruptedException {
        View more = TrafficInput.show(overview).findViewById(R.id.ll_more);
        more.requestRectangleOnScreen(new Rect(0, 0, more.getWidth(), more.getHeight()), true);
        TrafficInput.show(overview);
        Rect shown = new Rect();
        assertTrue("the entry is shown to tap", more.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
        assertNotNull("it shows its words", TrafficInput.find(more, overview.getString(R.string.str_traffic_ranking_list_title)));
        tap(overview, more);
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
