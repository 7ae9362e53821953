/*
 * Reacts to live data updates for a consumption detail fragment; kind chooses which stream the
 * value comes from and how it is applied. Kind 0 takes a list of expandable groups and fills the
 * consumption list and the app histogram, which shows only nine rows while collapsed on devices
 * that support silicon-carbon batteries. Kind 1 takes charge-level records and feeds the bar and
 * history charts. It shows the charge time row when any record is charging, then asks the view
 * model to load a time span. Kind 2 toggles the loading view, and any other kind sets the ranking
 * title for a start time.
 */
package app.power2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.power.batterychart.BatteryBarChart;
import com.hihonor.systemmanager.power.batterychart.BatteryHistoryOnlyChart;
import com.hihonor.systemmanager.power.ui.ConsumeDetailFragment;
import com.hihonor.systemmanager.power.ui.ConsumeLevelAdapter;
import com.hihonor.systemmanager.power.ui.HistogramAdapter;
import com.hihonor.systemmanager.power.viewmodel.PowerManagerViewModel;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;

import app.context2.SystemUtils;
import app.helper.SystemHelper;
import app.hw.DeviceUtils;
import app.log.HwLog2;
import app.cyvemex.battery.SiliconCarbonBatteryFactory;
import app.timeutil.DateTimeUtils;
import battery.power.ChargeLevelRecord;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ConsumeDetailObserver implements Observer {
    /**
     * Selects the branch in onChanged; the value must match it: a List for 0, an ArrayList for 1,
     * a Boolean for 2 and a Long for every other kind.
     */
    public final int kind;

    /**
     * Fragment whose views and view model every branch reads and updates; each view is
     * null-checked before use.
     */
    public final ConsumeDetailFragment fragment;

    public ConsumeDetailObserver(ConsumeDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Both are used only by the default branch. rankList holds the live list that decides the
        // ranking text, and notLoaded records whether the view model has not yet loaded.
        List rankList = null;
        boolean notLoaded = true;
        switch (this.kind) {
            case 0:
                ConsumeDetailFragment fragment = this.fragment;
                List groups = (List) value;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                HwLog2.infoLog("ConsumeDetailFragment", "consume list changed when bar clicked ，infoList= " + (groups != null ? Integer.valueOf(groups.size()) : null));
                // An empty list hides the list and sets card type 0. Otherwise the
                // adapter takes the groups, the list becomes visible and card type 1 is set.
                if (groups.isEmpty()) {
                    View listView = fragment.recyclerView;
                    if (listView != null) {
                        listView.setVisibility(View.GONE);
                    }
                    HnListCardLayout hnListCardLayout = fragment.historyCardLayout;
                    if (hnListCardLayout != null) {
                        hnListCardLayout.setCardType(0);
                    }
                } else {
                    ConsumeLevelAdapter consumeLevelAdapter = fragment.consumeLevelAdapter;
                    if (consumeLevelAdapter != null) {
                        consumeLevelAdapter.groups = groups;
                    }
                    View listView = fragment.recyclerView;
                    if (listView != null) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    HnListCardLayout hnListCardLayout = fragment.historyCardLayout;
                    if (hnListCardLayout != null) {
                        hnListCardLayout.setCardType(1);
                    }
                }
                RecyclerView recyclerView = fragment.recyclerView;
                if (recyclerView != null) {
                    // Clears the pool of cached row views so that no view held from the previous
                    // groups is reused for the new ones.
                    RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
                    if (recycledViewPool != null) {
                        recycledViewPool.clear();
                    }
                }
                // The histogram uses only the second group's children, so with a single group it
                // keeps its old data apart from the refresh below.
                if (groups.size() > 1) {
                    List children = ((ExpandableGroup) groups.get(1)).children;
                    HwLog2.infoLog("ConsumeDetailFragment", "mSoftwareInfoList size : " + children.size());
                    // Collapsed mode (screenOnFlag false) on a silicon-carbon device with more
                    // than nine children shows only the first nine. For example, 12 children give
                    // nine visible rows with 12 kept behind them. Every other case shows all
                    // children.
                    if (SiliconCarbonBatteryFactory.isSupportSiliconCarbonBattery() && !fragment.screenOnFlag && children.size() > 9) {
                        HistogramAdapter histogramAdapter = fragment.histogramAdapter;
                        if (histogramAdapter != null) {
                            histogramAdapter.updateData(children, children.subList(0, 9));
                        }
                    } else {
                        HistogramAdapter histogramAdapter = fragment.histogramAdapter;
                        if (histogramAdapter != null) {
                            histogramAdapter.updateData(children, children);
                        }
                    }
                    // The bottom card and the more/collapse row are managed only on silicon-carbon
                    // devices.
                    if (SiliconCarbonBatteryFactory.isSupportSiliconCarbonBattery()) {
                        View bottomCard = fragment.bottomCardLayout;
                        if (bottomCard != null) {
                            bottomCard.setVisibility(View.VISIBLE);
                        }
                        View moreLayout = fragment.appListMoreLayout;
                        if (moreLayout != null) {
                            // The more/collapse row appears only with more than nine children.
                            // Inside it, the current screenOnFlag picks which of the two views
                            // shows, matching the toggle in ConsumeDetailClickListener.
                            if (children.size() > 9) {
                                if (fragment.screenOnFlag) {
                                    View moreView = fragment.appListMoreView;
                                    if (moreView != null) {
                                        moreView.setVisibility(View.GONE);
                                    }
                                    View collapseView = fragment.appListCollapseView;
                                    if (collapseView != null) {
                                        collapseView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    View moreView = fragment.appListMoreView;
                                    if (moreView != null) {
                                        moreView.setVisibility(View.VISIBLE);
                                    }
                                    View collapseView = fragment.appListCollapseView;
                                    if (collapseView != null) {
                                        collapseView.setVisibility(View.GONE);
                                    }
                                }
                                moreLayout.setVisibility(View.VISIBLE);
                            } else {
                                moreLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    RecyclerView.Adapter adapter = fragment.histogramAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Both adapters refresh on every update, including an empty list or a single
                // group.
                RecyclerView.Adapter histogramAdapter = fragment.histogramAdapter;
                if (histogramAdapter != null) {
                    histogramAdapter.notifyDataSetChanged();
                }
                RecyclerView.Adapter consumeLevelAdapter = fragment.consumeLevelAdapter;
                if (consumeLevelAdapter != null) {
                    consumeLevelAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                ConsumeDetailFragment recordsFragment = this.fragment;
                ArrayList arrayList = (ArrayList) value;
                Intrinsics.checkNotNullParameter(recordsFragment, "this$0");
                BatteryBarChart batteryBarChart = recordsFragment.barChart;
                if (batteryBarChart != null) {
                    Intrinsics.checkNotNullExpressionValue(arrayList, "it");
                    // The records go straight to the bar chart, while the history chart reads its
                    // data from the view model.
                    batteryBarChart.setListData(arrayList);
                    batteryBarChart.setMCallBack(recordsFragment.viewModel);
                }
                BatteryHistoryOnlyChart batteryHistoryOnlyChart = recordsFragment.historyChart;
                if (batteryHistoryOnlyChart != null) {
                    batteryHistoryOnlyChart.setData(recordsFragment.viewModel);
                }
                Intrinsics.checkNotNullExpressionValue(arrayList, "it");
                // Scans every record without stopping early; any record whose charge field equals
                // the string "true" makes the charge time row visible.
                Iterator it = arrayList.iterator();
                boolean hasChargeRecord = false;
                while (it.hasNext()) {
                    if (Intrinsics.areEqual(((ChargeLevelRecord) it.next()).charge, "true")) {
                        hasChargeRecord = true;
                    }
                }
                View chargeTimeLayout = recordsFragment.chargeTimeLayout;
                if (chargeTimeLayout != null) {
                    chargeTimeLayout.setVisibility(hasChargeRecord ? View.VISIBLE : View.GONE);
                }
                View historyCard = recordsFragment.historyCardLayout;
                if (historyCard != null) {
                    historyCard.setVisibility(View.VISIBLE);
                }
                // The chart is refreshed and then invalidated so that it redraws with the new
                // records.
                BatteryBarChart chartToRefresh = recordsFragment.barChart;
                if (chartToRefresh != null) {
                    chartToRefresh.refresh();
                }
                View barChartView = recordsFragment.barChart;
                if (barChartView != null) {
                    barChartView.invalidate();
                }
                RecyclerView consumeListView = recordsFragment.recyclerView;
                if (consumeListView != null) {
                    RecyclerView.RecycledViewPool recycledViewPool = consumeListView.getRecycledViewPool();
                    if (recycledViewPool != null) {
                        recycledViewPool.clear();
                    }
                }
                RecyclerView.Adapter recordsHistogramAdapter = recordsFragment.histogramAdapter;
                if (recordsHistogramAdapter != null) {
                    recordsHistogramAdapter.notifyDataSetChanged();
                }
                PowerManagerViewModel powerManagerViewModel = recordsFragment.viewModel;
                boolean hasLoaded = powerManagerViewModel != null && powerManagerViewModel.hasLoaded;
                // The span defaults to 3600000 ms, one hour. Once the view model has loaded, it
                // reloads from SystemHelper.getNextHalfTime with the flag true and that hour.
                // Before that, it loads the time and span selected in the bar chart with the flag
                // false.
                long spanMillis = 3600000L;
                if (hasLoaded) {
                    if (powerManagerViewModel == null) {
                        return;
                    }
                    long nextHalfTime = SystemHelper.getNextHalfTime();
                    powerManagerViewModel.startLoading(nextHalfTime, true, spanMillis);
                    return;
                }
                if (powerManagerViewModel == null) {
                    return;
                }
                BatteryBarChart selectedTimeChart = recordsFragment.barChart;
                // Without a bar chart, the next-half time and the one-hour default are used
                // instead.
                long selectedTime = selectedTimeChart != null ? selectedTimeChart.getSelectedTime() : SystemHelper.getNextHalfTime();
                BatteryBarChart selectedSpanChart = recordsFragment.barChart;
                if (selectedSpanChart != null) {
                    spanMillis = selectedSpanChart.getSelectedTimeSpand();
                }
                powerManagerViewModel.startLoading(selectedTime, false, spanMillis);
                return;
            case 2:
                ConsumeDetailFragment loadingFragment = this.fragment;
                Boolean loadingFlag = (Boolean) value;
                Intrinsics.checkNotNullParameter(loadingFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(loadingFlag, "it");
                boolean loading = loadingFlag.booleanValue();
                View loadingLayout = loadingFragment.loadingLayout;
                if (loadingLayout != null) {
                    // True shows the loading view; false removes it from the layout.
                    loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
                    return;
                }
                return;
            default:
                ConsumeDetailFragment startTimeFragment = this.fragment;
                Long startTime = (Long) value;
                Intrinsics.checkNotNullParameter(startTimeFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(startTime, "it");
                long startMillis = startTime.longValue();
                HwLog2.infoLog("ConsumeDetailFragment", "initTextView startTime=" + startMillis);
                View consumeLayout = startTimeFragment.consumeLayout;
                if (consumeLayout != null) {
                    consumeLayout.setVisibility(View.VISIBLE);
                }
                String rankTitle;
                // The title wording depends on whether hardware power ranking is enabled; the
                // title is null when the fragment has no context.
                if (DeviceUtils.isHardwarePowerRankEnabled()) {
                    Context context = startTimeFragment.context;
                    Resources resources = context == null ? null : context.getResources();
                    rankTitle = resources == null ? null : resources.getString(R.string.consume_detail_button_new);
                } else {
                    Context context = startTimeFragment.context;
                    Resources resources = context == null ? null : context.getResources();
                    rankTitle = resources == null ? null : resources.getString(R.string.consume_value_rank);
                }
                PowerManagerViewModel viewModel = startTimeFragment.viewModel;
                // notLoaded stays true unless a view model exists and has loaded.
                if (viewModel != null && viewModel.hasLoaded) {
                    notLoaded = false;
                }
                // A loaded view model or a start time of 0 takes this path and shows the plain
                // title, or a no-consumption tip when levelHistory is null or empty. Any other
                // start time before loading takes the else path, which names the selected range.
                if (!notLoaded || startMillis == 0) {
                    TextView textView = startTimeFragment.rankingView;
                    if (textView != null) {
                        if (viewModel != null) {
                            LiveData levelHistory = viewModel.levelHistory;
                            if (levelHistory != null) {
                                rankList = (ArrayList) levelHistory.getValue();
                            }
                        }
                        textView.setText((rankList == null || rankList.isEmpty()) ? SystemUtils.getStringRes(R.string.group_no_consume_tip) : rankTitle);
                        return;
                    }
                    return;
                } else {
                    // The range text comes from the view model's hourly mode and the start time;
                    // it is empty when there is no view model.
                    String timeRange = viewModel != null ? DateTimeUtils.formatTimeRange(viewModel.hourlyMode, startMillis) : "";
                    TextView textView = startTimeFragment.rankingView;
                    if (textView != null) {
                        PowerManagerViewModel resultViewModel = startTimeFragment.viewModel;
                        if (resultViewModel != null) {
                            LiveData consumeResult = resultViewModel.consumeResult;
                            if (consumeResult != null) {
                                rankList = (List) consumeResult.getValue();
                            }
                        }
                        // Formats with Locale.ENGLISH regardless of the device locale. A missing
                        // or empty consumeResult gives the no-consumption tip filled with the
                        // range; otherwise the rank pattern gets the title and then the range.
                        textView.setText((rankList == null || rankList.isEmpty()) ? String.format(Locale.ENGLISH, SystemUtils.getStringRes(R.string.select_group_no_consume_tip), Arrays.copyOf(new Object[]{timeRange}, 1)) : String.format(Locale.ENGLISH, SystemUtils.getStringRes(R.string.consume_rank_time_format), Arrays.copyOf(new Object[]{rankTitle, timeRange}, 2)));
                        return;
                    }
                    return;
                }
        }
    }
}
