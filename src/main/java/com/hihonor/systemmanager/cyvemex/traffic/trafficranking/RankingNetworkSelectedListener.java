package com.hihonor.systemmanager.cyvemex.traffic.trafficranking;

import android.view.View;
import android.widget.AdapterView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;

import app.rankinginfo.TrafficRankingQuery;

/**
 * The ranking screen's spinner: entry 0 lists the apps by mobile data of the screen's card, entry
 * 1 by Wi-Fi.
 */
public final class RankingNetworkSelectedListener implements AdapterView.OnItemSelectedListener {
    private final TrafficRankingListActivity activity;

    public RankingNetworkSelectedListener(TrafficRankingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        TrafficRankingFragment fragment = position == 0
                ? TrafficRankingFragment.newInstance(TrafficRankingQuery.TYPE_MOBILE, HsmSubscriptionManager.getImsi(activity.mSubId))
                : TrafficRankingFragment.newInstance(TrafficRankingQuery.TYPE_WIFI, null);
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.ll_search_fragment_container, fragment, "TRAFFIC_RANKING")
                .commitAllowingStateLoss();
        // The replacement takes an open search's results out of the container too: the search is
        // made again over the new list, for the text in the search box (one typed before the
        // screen was made again comes back before there is a search to take it).
        if (activity.mSearching) {
            activity.getFragmentManager().executePendingTransactions();
            activity.setSearchMode(true);
            activity.onQueryTextChange(activity.searchView.getQuery().toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
