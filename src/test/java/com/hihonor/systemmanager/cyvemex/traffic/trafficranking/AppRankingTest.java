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
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        View more = TrafficInput.show(overview).findViewById(R.id.ll_more);
        // the user scrolls the page until the entry is on the screen
        more.requestRectangleOnScreen(new Rect(0, 0, more.getWidth(), more.getHeight()), true);
        TrafficInput.show(overview);
        Rect shown = new Rect();
        assertTrue("the entry is shown to tap", more.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
        assertNotNull("it shows its words", TrafficInput.find(more, overview.getString(R.string.str_traffic_ranking_list_title)));
        tap(overview, more);
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SimInput.SUB_ID, next.getIntExtra("key_subid", -1));
        Activity ranking = Robolectric.buildActivity(TrafficRankingListActivity.class, next).setup().get();
        TrafficRankingFragment list = (TrafficRankingFragment) ranking.getFragmentManager()
                .findFragmentByTag("TRAFFIC_RANKING");
        assertEquals("460001234567890", list.getArguments().getString(TrafficRankingFragment.KEY_IMSI));
        assertEquals(TrafficRankingQuery.TYPE_MOBILE, list.getArguments().getInt(TrafficRankingFragment.KEY_NETWORK_TYPE));
    }

    /** Without a SIM the page says so, and its "more" entry shows its words and opens the ranking. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void moreWithoutSimOpensTheRanking() throws Exception {
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        View page = TrafficInput.show(overview);
        assertNotNull(TrafficInput.find(page, overview.getString(R.string.net_assistant_empty_no_sim_card)));
        View more = page.findViewById(R.id.ll_more);
        Rect shown = new Rect();
        assertTrue("the entry is shown to tap", more.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
        assertNotNull("it shows its words", TrafficInput.find(more, overview.getString(R.string.str_traffic_ranking_list_title)));
        tap(overview, more);
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(TrafficRankingListActivity.class.getName(), next.getComponent().getClassName());
    }
}
