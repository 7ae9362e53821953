package com.hihonor.systemmanager.cyvemex.traffic.trafficranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.rankinginfo.TrafficRankingQuery;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRankingTest {
    @Test
    public void moreOnTheChartOpensTheRanking() throws Exception {
        SimInput.insert("460001234567890");
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        overview.findViewById(R.id.ll_more).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SimInput.SUB_ID, next.getIntExtra("key_subid", -1));
        Activity ranking = Robolectric.buildActivity(TrafficRankingListActivity.class, next).setup().get();
        TrafficRankingFragment list = (TrafficRankingFragment) ranking.getFragmentManager()
                .findFragmentByTag("TRAFFIC_RANKING");
        assertEquals("460001234567890", list.getArguments().getString(TrafficRankingFragment.KEY_IMSI));
        assertEquals(TrafficRankingQuery.TYPE_MOBILE, list.getArguments().getInt(TrafficRankingFragment.KEY_NETWORK_TYPE));
    }
}
