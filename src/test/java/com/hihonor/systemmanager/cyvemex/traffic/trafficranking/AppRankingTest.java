package com.hihonor.systemmanager.cyvemex.traffic.trafficranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import app.rankinginfo.TrafficRankingQuery;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
