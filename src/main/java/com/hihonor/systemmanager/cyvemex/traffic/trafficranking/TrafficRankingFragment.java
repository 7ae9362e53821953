package com.hihonor.systemmanager.cyvemex.traffic.trafficranking;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hihonor.systemmanager.cyvemex.traffic.appdetail.AppDetailActivity;

import app.concurrent.HsmExecutor;
import app.dispatch.NetTrafficLineChartFragment;
import app.rankinginfo.TrafficRankingQuery;
import app.traffic2.TrafficRankingRepository;
import app.trafficinfo.AppItemInfo;
import app.util.DateUtils2;
import hi.SystemUtilsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The apps of the ranking screen by data use, on the mobile data of one card ("key_cyvemex_imsi")
 * or on Wi-Fi ("key_network_type" 4), over the period "extra_app_period" (1 today, 2 this week, 3
 * the card's cycle). In search mode ("IsSearchMode") search() narrows the list to the labels that
 * hold the text. A row opens the app's detail screen.
 */
public class TrafficRankingFragment extends Fragment {
    public static final String KEY_NETWORK_TYPE = "key_network_type";
    public static final String KEY_IMSI = "key_cyvemex_imsi";
    private static final String KEY_PERIOD = "extra_app_period";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NetTrafficLineChartFragment.TrafficRankingAdapter adapter;
    private List<AppItemInfo> allItems = Collections.emptyList();
    private String filter = "";
    private String imsi;

    public static TrafficRankingFragment newInstance(int networkType, String imsi) {
        TrafficRankingFragment fragment = new TrafficRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_NETWORK_TYPE, networkType);
        bundle.putString(KEY_IMSI, imsi);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int getNetworkType() {
        Bundle args = getArguments();
        return args == null ? TrafficRankingQuery.TYPE_MOBILE : args.getInt(KEY_NETWORK_TYPE, TrafficRankingQuery.TYPE_MOBILE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        Bundle args = getArguments();
        imsi = args == null ? null : args.getString(KEY_IMSI);
        boolean wifi = getNetworkType() == TrafficRankingQuery.TYPE_WIFI;
        ListView listView = new ListView(activity);
        // The adapter's flag is set for a mobile list, as the overview sets it for a card (imsi != null).
        adapter = new NetTrafficLineChartFragment.TrafficRankingAdapter(activity, inflater, !wifi);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openDetail(adapter.getItem(position)));
        load(args == null ? 3 : args.getInt(KEY_PERIOD, 3));
        return listView;
    }

    private void load(int period) {
        final int networkType = getNetworkType();
        final String cardImsi = imsi;
        final long start;
        if (period == 1) {
            start = DateUtils2.startOfToday();
        } else if (period == 2) {
            start = DateUtils2.startOfWeek();
        } else {
            // the Wi-Fi list (no card) counts from the default data card's cycle, as the detail it opens does
            start = DateUtils2.cycleStartMillisFor(cardImsi == null ? SystemUtilsKt.getDefaultDataSubscriberId() : cardImsi);
        }
        HsmExecutor.INSTANCE.execute(() -> {
            ArrayList<AppItemInfo> items = TrafficRankingRepository.getInstance()
                    .queryAppList(new TrafficRankingQuery(networkType), cardImsi, start, DateUtils2.nowMillis());
            Collections.sort(items, AppItemInfo.TRAFFIC_COMPARATOR);
            mainHandler.post(() -> {
                allItems = items;
                showFiltered();
            });
        });
    }

    /**
     * Shows only the apps whose label holds the text (all of them for an empty text).
     */
    public boolean search(String text) {
        filter = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        showFiltered();
        return true;
    }

    private void showFiltered() {
        if (adapter == null) {
            return;
        }
        ArrayList<AppItemInfo> shown = new ArrayList<>();
        for (AppItemInfo item : allItems) {
            String label = item.getLabel();
            if (TextUtils.isEmpty(filter) || (label != null && label.toLowerCase(Locale.ROOT).contains(filter))) {
                shown.add(item);
            }
        }
        adapter.setItems(shown);
    }

    private void openDetail(AppItemInfo item) {
        if (item == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("ext_from", 0);
        intent.putExtra("ext_label", (CharSequence) item.getLabel());
        intent.putExtra("uid", item.getUid());
        intent.putExtra("ext_imsi", imsi);
        intent.putExtra("item", item);
        startActivity(intent);
    }
}
