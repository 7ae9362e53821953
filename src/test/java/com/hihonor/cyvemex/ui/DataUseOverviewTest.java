/*
 * Checks that the main screen's data tile leads to the data overview, and that one inserted SIM
 * yields one chart page. The test finds the tile by walking the decor view for a view tagged with
 * a NetworkEntry, clicks it, and polls for the started activity. It builds that activity from the
 * captured intent and inspects its pager, its first fragment and the chart view.
 */
package com.hihonor.cyvemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;

import entry.NetworkEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataUseOverviewTest {
    @Test
    public void dataTileOpensOneChartPagePerSim() throws Exception {
        // A single SIM, so the pager count of 1 below matches one page per SIM.
        SimInput.insert("460001234567890");

        Activity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        View tile = findTile(main.getWindow().getDecorView());
        assertNotNull("data tile", tile);
        tile.performClick();
        Intent next = null;
        // Polls every 20 ms for up to 15 seconds because the start may not be recorded at once. On
        // timeout next stays null and the assertion below reports it.
        for (long end = System.currentTimeMillis() + 15_000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("started activity", next);
        assertEquals(CyveMexMainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent so the overview receives whatever the tile put in it.
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class, next).setup().get();
        ViewPager pager = overview.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(overview.getFragmentManager().getFragments().get(0)
                instanceof app.dispatch.NetTrafficLineChartFragment);
        assertNotNull(overview.findViewById(R.id.linechart_view));
    }

    /**
     * Depth-first search in child order. It returns the first view whose convertview_tag_item tag
     * is a NetworkEntry, or null when no view has one.
     */
    private static View findTile(View view) {
        if (view.getTag(R.id.convertview_tag_item) instanceof NetworkEntry) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTile(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
