/*
 * Lists apps with their traffic use, taken from a list passed in the starting intent. onCreate
 * reads the serialized extra CategoryItems, falls back to an empty list when it is absent or not a
 * List, sorts it in two passes and gives it to TrafficUsageAdapter. The adapter fills a name view
 * and a formatted traffic view per row and places every row in one card group.
 */
package com.hihonor.systemmanager.cyvemex.traffic.trafficranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.CarrierUtil;
import app.brain.util.BrainUtils;

import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.TrafficItem;
import me.TrafficItemComparator;

public class TrafficRankingServiceActvity extends HsmActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_ranking_list_pkg_traffic_usage);
        final Intent intent = this.getIntent();
        // With no intent the layout stays up with no adapter set on the list.
        if (intent == null) {
            return;
        }
        final Serializable categoryItems = BrainUtils.getSerializableValue(intent, "CategoryItems");
        List<TrafficItem> appInfoList = null;
        // The instanceof check guards only the list itself; its elements are cast unchecked.
        if (categoryItems instanceof List) {
            appInfoList = (List<TrafficItem>) categoryItems;
        }
        if (appInfoList == null) {
            appInfoList = new ArrayList<>();
        }
        // Collections.sort is stable, so sorting by the secondary order first and the primary
        // order last leaves items that tie on the primary order in their secondary order.
        if (appInfoList.size() > 0) {
            Collections.sort(appInfoList, TrafficItemComparator.SECONDARY_ORDER);
            Collections.sort(appInfoList, TrafficItemComparator.PRIMARY_ORDER);
        }
        final ListView usageListView = findViewById(R.id.package_traffic_usage_list);
        final TrafficUsageAdapter adapter = new TrafficUsageAdapter(this, appInfoList);
        usageListView.setAdapter(adapter);
    }

    public static final class TrafficUsageAdapter extends BaseAdapter implements HnCardGroupCallback {

        public final Context context;

        public final List<TrafficItem> items;

        /**
         * Keeps the list passed in, as sorted by onCreate; the adapter does not copy it.
         */
        public TrafficUsageAdapter(final Context ctx, final List<TrafficItem> usageItems) {
            context = ctx;
            items = usageItems;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder vh = null;
            View view;
            // A recycled view with a ViewHolder tag is reused as is; one without that tag is
            // returned with no text set.
            if (convertView != null) {
                if (convertView.getTag() instanceof ViewHolder) {
                    vh = (ViewHolder) convertView.getTag();
                    view = convertView;
                } else {
                    view = convertView;
                }
            } else {
                vh = new ViewHolder();
                // A new row caches its two text views in a ViewHolder stored as the view's tag, so
                // recycled rows skip findViewById.
                view = LayoutInflater.from(context).inflate(R.layout.traffic_ranking_listitem_pkg_traffic_usage, null);
                vh.nameView = view.findViewById(R.id.pkg_name);
                vh.trafficView = view.findViewById(R.id.traffic_usage);
                view.setTag(vh);
            }
            final TrafficItem usageItem = items.get(position);
            if (vh != null) {
                vh.nameView.setText(usageItem.label);
                // Traffic is turned into display text by CarrierUtil with this adapter's context.
                vh.trafficView.setText(CarrierUtil.formatTraffic(usageItem.traffic, context));
            }
            return view;
        }

        @Override
        public final int getCardGroupId(int position) {
            // Every row returns the same group id, so all rows fall in one card group.
            return 1;
        }

        @Override
        public final int getDividerPaddingStart(int position) {
            // Same value for every row, at both the start and the end of the divider.
            return -1;
        }

        @Override
        public final int getDividerPaddingEnd(int position) {
            return -1;
        }

        public static final class ViewHolder {

            public HwTextView nameView;

            public HwTextView trafficView;
        }
    }
}
