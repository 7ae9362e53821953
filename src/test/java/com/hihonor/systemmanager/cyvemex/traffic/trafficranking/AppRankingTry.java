package com.hihonor.systemmanager.cyvemex.traffic.trafficranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRankingTry {
    @Test
    public void moreOnTheChartOpensTheRanking() throws Exception {
        SimInput.insert("460001234567890");
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        overview.findViewById(R.id.ll_more).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SimInput.SUB_ID, next.getIntExtra("key_subid", -1));
        Activity ranking = Robolectric.buildActivity(TrafficRankingListActivity.class, next).setup().get();
        System.out.println("FRAGS " + ranking.getFragmentManager().getFragments());
        print(ranking.getWindow().getDecorView(), "");
    }

    static void print(android.view.View view, String indent) {
        if (view.getVisibility() != 0) return;
        String line = indent + view.getClass().getSimpleName();
        try { if (view.getId() != -1) line += " #" + view.getResources().getResourceEntryName(view.getId()); } catch (RuntimeException e) { }
        if (view instanceof android.widget.TextView) line += " \"" + ((android.widget.TextView) view).getText() + "\"";
        if (view instanceof android.widget.AdapterView) line += " items=" + ((android.widget.AdapterView<?>) view).getCount();
        System.out.println(line);
        if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) print(((android.view.ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
