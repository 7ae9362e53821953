/*
 * Shows mobile-data usage for one SIM subscription: a daily line chart over the current billing
 * cycle with six y-axis labels, the plan's used and remaining figures, today's usage and a ranking
 * of the top ten apps by traffic. onCreate reads the subscription id from the arguments, and
 * onViewCreated binds the views and registers for refresh broadcasts. Each onResume then starts
 * three AsyncTasks on HsmExecutor.EXECUTOR (package figures, chart, today's usage) and restarts
 * loader 1 for the ranking. Each task holds the fragment through a WeakReference and checks
 * isAdded before touching views, so it can finish after the fragment is gone. packageStatus,
 * written by the package task and read by onClick, is the state the tasks and the click handling
 * share.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import chart.ChartPointData;
import app.cyvemex.ui.ManualAdjustDialog;
import app.hideicon.DismissHandler;
import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.database.migration.SettingsDbManager;
import device.DeviceModeUtils;
import app.feature2.CommonAdapter;
import format.SizeFormatter;
import app.helper.LogUtil;
import app.helper2.CyveMexServiceHolder;
import app.layoutdir.LocaleUtils;
import app.log.HwLog2;
import app.netinfo.AppUidAndPidsInfo;
import app.trafficinfo.AppItemInfo;
import app.rankinginfo.TrafficRankingQuery;
import hi.SystemUtilsKt;
import app.traffic2.TrafficRankingManager;
import app.traffic2.TrafficRankingRepository;
import app.traffic4.NetworkTemplateKey;
import traffic2.TrafficRecord;
import traffic2.TrafficStateProvider;
import app.ui3.GenericHandler;
import app.util.CarrierUtil;
import app.util.DateUtils2;
import app.util.TrafficPrefs;
import app.utils.CommonHelper;
import applock.util.SearchUiUtils;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.frameworkwrap.RingLinearLayout;
import com.hihonor.cyvemex.common.ParcelableDailyTrafficItem;
import com.hihonor.netassistant.service.INetAssistantService;
import com.hihonor.cyvemex.ui.view.TrafficLineChartView;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.systemmanager.cyvemex.traffic.trafficranking.TrafficRankingListActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import stat.client.NorleLor;

public final class NetTrafficLineChartFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<AppItemInfo>>, GenericHandler.MessageCallback {
   public static final int DEFAULT_SUB_ID;
   public HnBlurBasePattern blurPattern;
   public ViewGroup containerView;
   public HnBubbleFrameLayout bubbleLayout;
   public TrafficLineChartView lineChartView;
   public HwTextView dataTextView;
   public HwTextView dataTypeText;
   public HwHorizontalScrollView horizontalScrollView;
   public HwScrollView scrollView;
   /**
    * Bound to the main looper with this fragment as its MessageCallback; onMessage handles only
    * code 201, which refreshReceiver posts.
    */
   public final GenericHandler mainHandler;
   public View tipsView;
   public View numsView;
   /**
    * Filled in onViewCreated in the order y_text_0 to y_text_5. ChartDataUpdateTask writes labels
    * only when the list holds exactly six entries, with index 0 for zero and index 5 for the
    * maximum.
    */
   public final ArrayList<HwTextView> yAxisTexts;
   public LinearLayout packageInfoLayout;
   public LinearLayout netUsedLayout;
   public LinearLayout netLeftLayout;
   public LinearLayout todayUsedLayout;
   public LinearLayout moreLayout;
   public LinearLayout loadingLayout;
   public HwTextView netLeftText;
   public HwTextView netLeftTitle;
   public HwTextView netLeftUnit;
   public HwTextView netUsedText;
   public HwTextView netUsedUnit;
   public HwTextView todayUsedText;
   public HwTextView todayUsedUnit;
   public RingLinearLayout ringLayout;
   public ListView trafficAppsList;
   /**
    * Created in onCreate only when an activity is attached, so it can still be null when
    * onLoadFinished runs.
    */
   public TrafficRankingAdapter rankingAdapter;
   /**
    * Resolved once in onCreate; most other methods look the IMSI up again from subId on each call,
    * so they follow a change of SIM.
    */
   public String imsi;
   public int subId;
   /**
    * Data type of the last TrafficRecord applied by PackageUpdateTask. onClick opens no adjust
    * dialog while it is 302; it stays 0 until the first task completes.
    */
   public int packageStatus;
   /**
    * Attached to the chart in onViewCreated and detached in onDestroyView. A tapped point's text
    * goes into dataTextView and the bubble moves to that point; if the text view is not bound yet,
    * the tap is only logged.
    */
   public TrafficLineChartView.OnPointClickListener chartClickListener;
   /**
    * Registered in onViewCreated and unregistered in onDestroyView, so it is only active while the
    * view exists.
    */
   public final BroadcastController.BroadcastNotifier refreshReceiver;

   public NetTrafficLineChartFragment() {
      super();
      this.horizontalScrollView = null;
      this.lineChartView = null;
      this.tipsView = null;
      this.numsView = null;
      this.dataTypeText = null;
      // Capacity 6 matches the six y-axis labels.
      this.yAxisTexts = new ArrayList<>(6);
      this.imsi = null;
      this.mainHandler = new GenericHandler(this, Looper.getMainLooper());
      this.chartClickListener = new TrafficLineChartView.OnPointClickListener() {
         @Override
         public final void onPointClick(@NonNull ChartPointData point) {
            TextView textView = dataTextView;
            if (textView == null) {
               HwLog2.warnLog("NetTrafficLineChartFragment", "point click but text view is null!");
               return;
            }
            textView.setText(point.getText());
            updateBubble(point);
         }
      };
      // Refresh broadcasts are handled on the main thread through the handler.
      this.refreshReceiver = new BroadcastController.BroadcastNotifier() {
         @Override
         public void onReceive(Context context, Intent intent) {
            mainHandler.sendEmptyMessage(201);
         }
      };
   }

   /**
    * True only for 1000 and 1001. The ranking loader calls it with an app's uid, not with a
    * subscription id.
    */
   public static boolean isSpecialSubId(int subId) {
      return subId == 1000 || subId == 1001;
   }

   /**
    * A non-null subscriber id gives a mobile template for that id; null gives the Wi-Fi wildcard
    * template.
    */
   public static NetworkTemplateKey createSubscription(String subId) {
      NetworkTemplateKey template;
      if (subId != null) {
         template = NetworkTemplateKey.ofMobile(subId);
      } else {
         template = NetworkTemplateKey.ofWifiWildcard();
      }

      return template;
   }

   // Divides by 1024 while the value is above 900, at most five times.
   public static float bytesToDisplayValue(long bytes) {
      float number = (float)bytes;
      if ((double)number > 900.0D) {
         number /= 1024.0F;
      }

      if ((double)number > 900.0D) {
         number /= 1024.0F;
      }

      if ((double)number > 900.0D) {
         number /= 1024.0F;
      }

      if ((double)number > 900.0D) {
         number /= 1024.0F;
      }

      if ((double)number > 900.0D) {
         number /= 1024.0F;
      }

      return number;
   }

   @Override
   public final void onMessage(Message msg) {
      if (msg.what == 201) {
         this.updatePackageInfo();
      }

   }

   /**
    * Returns quietly when there is no attached activity or the activity has no window.
    */
   public final void updateColumnLayout() {
      Activity activity = this.getActivity();
      if (activity == null) {
         return;
      }

      Window window = activity.getWindow();
      if (window == null) {
         return;
      }

      window.getAttributes();
      this.getResources().getDisplayMetrics();
      new HwColumnSystem(activity, 1);
   }

   /**
    * Points the bubble's arrow downward at the point's coordinates, truncated to int, inside the
    * chart's raw width and measured height. bubbleLayout and lineChartView must already be bound
    * by onViewCreated.
    */
   public final void updateBubble(@NonNull ChartPointData data) {
      bubbleLayout.setParentWidthAndHeight(this.lineChartView.getRawWidth(), this.lineChartView.getMeasuredHeight());
      bubbleLayout.setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM);
      bubbleLayout.setAnchorLocation((int)data.getX(), (int)data.getY());
      bubbleLayout.setMinHeight(0);
      bubbleLayout.requestUpdateLayout();
   }

   /**
    * Looks the IMSI up from subId again on every call. A null result, for example when no SIM is
    * present, is logged and no task starts. The views are filled later in
    * PackageUpdateTask.onPostExecute on the main thread.
    */
   public final void updatePackageInfo() {
      String subId = HsmSubscriptionManager.getImsi(this.subId);
      if (subId == null) {
         HwLog2.warnLog("NetTrafficLineChartFragment", "updatePackage is null.");
         return;
      }
      (new PackageUpdateTask(this, subId)).executeOnExecutor(HsmExecutor.EXECUTOR, new Void[0]);
   }

   @Override
   public final void onClick(View v) {
      if (v == null) {
         HwLog2.warnLog("NetTrafficLineChartFragment", "on click but view is null");
         return;
      }

      String tempImsi = HsmSubscriptionManager.getImsi(this.subId);
      boolean isPackageView = v.getId() == R.id.net_modify
            || v.getId() == R.id.net_left || v.getId() == R.id.net_used;
      if (!isPackageView) {
         if (v.getId() == R.id.ll_more) {
            Intent intent = new Intent();
            int currentSubId = this.subId;
            // A negative subId is replaced by the default subscription id before it goes to the
            // ranking list activity.
            intent.putExtra("key_subid", currentSubId < 0 ? HsmSubscriptionManager.getDefaultSubId() : currentSubId);
            intent.setClass(this.getActivity(), TrafficRankingListActivity.class);
            this.startActivity(intent);
         } else {
            HwLog2.infoLog("NetTrafficLineChartFragment", "Unknown view clicked, ignore it.");
         }
      } else if (CyveMexServiceHolder.hasAdjustSetting(tempImsi) && this.packageStatus != 302) {
         NorleLor.statSingle(2404);
         // 3010 with the generic adjust title is the default. Only net_left switches to 3011 and
         // the remaining-traffic title, which are passed as networkType and titleResId.
         int tag = 3010;
         int titleId = R.string.content_manual_adjust_settings;
         if (v.getId() == R.id.net_left) {
            tag = 3011;
            titleId = R.string.net_left_title_text;
         }

         ManualAdjustDialog.ManualAdjustDialogBuilder params = new ManualAdjustDialog.ManualAdjustDialogBuilder();
         params.context = this.getContext();
         params.imsi = tempImsi;
         params.titleResId = titleId;
         params.networkType = tag;
         // The dialog is shown against the container view saved in onCreateView.
         ManualAdjustDialog.showManualAdjustDialog(new DismissHandler(1, this), containerView, params);
      }
   }

   /**
    * The manual adjust dialog was closed: shows the adjusted values.
    */
   public final void onAppChooseDialogDismiss() {
      updatePackageInfo();
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      (new ChartDataUpdateTask(this)).executeOnExecutor(HsmExecutor.EXECUTOR, new String[0]);
      this.updateColumnLayout();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle bundle = this.getArguments();
      if (bundle == null) {
         HwLog2.errorLog("NetTrafficLineChartFragment", "Bundle is null, so finish.");
         return;
      }

      this.subId = bundle.getInt("arg_msg");
      this.imsi = HsmSubscriptionManager.getImsi(this.subId);
      Activity activity = this.getActivity();
      if (activity != null) {
         // The adapter's isWifi flag comes from whether an IMSI was found, so any resolved SIM
         // sets it to true.
         this.rankingAdapter = new TrafficRankingAdapter(activity, activity.getLayoutInflater(), this.imsi != null);
      }
   }

   @Override
   public final Loader<List<AppItemInfo>> onCreateLoader(int id, Bundle args) {
      String subId = HsmSubscriptionManager.getImsi(this.subId);
      TrafficRankingManager rankingManager = new TrafficRankingManager();
      return new TrafficRankingLoader(this.getActivity(), subId, rankingManager);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // container must be non-null because its root view is searched for the blur pattern.
      View view = inflater.inflate(R.layout.net_assistant_line_chart_fragment, container, false);
      this.containerView = container;
      Activity activity = this.getActivity();
      this.scrollView = (HwScrollView)view.findViewById(R.id.sliding_layout);
      View blurView = container.getRootView().findViewById(R.id.hn_blur_pattern);
      if (blurView instanceof HnBlurBasePattern) {
         this.blurPattern = (HnBlurBasePattern)blurView;
         this.blurPattern.setPaddingForView(this.scrollView);
         // The scroll view is bound to the blur pattern here only if the fragment is already
         // visible; otherwise setUserVisibleHint binds it later.
         if (!this.isHidden() && this.getUserVisibleHint()) {
            HnPatternHelper.bindScrollView(this.scrollView, this.blurPattern);
         }
      }

      this.ringLayout = (RingLinearLayout)view.findViewById(R.id.ring_layout);
      this.trafficAppsList = (ListView)view.findViewById(R.id.traffic_apps_list);
      this.trafficAppsList.setExtensible(true);
      SystemUtilsKt.dispatchWindowInsets(activity, this.trafficAppsList);
      // A tap on any ranking row acts like a tap on the More row and opens the full list.
      // moreLayout is assigned in onViewCreated, which runs before any row can be clicked.
      this.trafficAppsList.setOnItemClickListener((parent, itemView, position, id) -> onClick(moreLayout));
      return view;
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
   }

   @Override
   public final void onDestroyView() {
      // Clearing the chart's listener stops the chart from referring back to this fragment through
      // chartClickListener. The unregister call pairs with the registration in onViewCreated.
      super.onDestroyView();
      TrafficLineChartView chartView = this.lineChartView;
      if (chartView != null) {
         chartView.onPointClickListener = null;
      }

      BroadcastController.Holder.INSTANCE.unregister(SystemUtils.appContext, this.refreshReceiver);
   }

   @Override
   public final void onLoadFinished(Loader<List<AppItemInfo>> loader, List<AppItemInfo> data) {
      ListView listView = this.trafficAppsList;
      if (listView != null) {
         listView.setAdapter(this.rankingAdapter);
      }

      CommonAdapter<AppItemInfo> adapter = this.rankingAdapter;
      if (adapter != null) {
         adapter.setItems(data);
      }

      View more = this.moreLayout;
      if (more != null) {
         more.setVisibility(View.VISIBLE);
      }

      View loading = this.loadingLayout;
      if (loading != null) {
         loading.setVisibility(View.GONE);
      }

   }

   @Override
   public final void onLoaderReset(Loader<List<AppItemInfo>> loader) {
   }

   @Override
   public final void onResume() {
      super.onResume();
      this.updatePackageInfo();
      AsyncTask<String, Void, List<ParcelableDailyTrafficItem>> task = new ChartDataUpdateTask(this);
      ThreadPoolExecutor executor = HsmExecutor.EXECUTOR;
      task.executeOnExecutor(executor, new String[0]);
      (new TodayTrafficUpdateTask(this)).executeOnExecutor(executor, new Void[0]);
      View more = this.moreLayout;
      if (more != null) {
         more.setVisibility(View.GONE);
      }

      View loading = this.loadingLayout;
      if (loading != null) {
         loading.setVisibility(View.VISIBLE);
      }

      // restartLoader drops any existing loader with id 1 and gets a new one from onCreateLoader,
      // so the ranking is always loaded afresh.
      this.getLoaderManager().restartLoader(1, this.getArguments(), this);
   }

   @Override
   public final void onStop() {
      super.onStop();
      // Destroying loader 1 here pairs with the restart in onResume; onLoaderReset has nothing to
      // release.
      this.getLoaderManager().destroyLoader(1);
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.packageInfoLayout = (LinearLayout)view.findViewById(R.id.package_info_view);
      this.netUsedLayout = (LinearLayout)view.findViewById(R.id.net_used_view);
      this.netLeftLayout = (LinearLayout)view.findViewById(R.id.net_left_view);
      this.todayUsedLayout = (LinearLayout)view.findViewById(R.id.today_used_view);
      this.netLeftText = (HwTextView)view.findViewById(R.id.net_left);
      this.netLeftTitle = (HwTextView)view.findViewById(R.id.net_left_title);
      this.netLeftUnit = (HwTextView)view.findViewById(R.id.net_left_unit);
      this.netUsedText = (HwTextView)view.findViewById(R.id.net_used);
      this.netUsedUnit = (HwTextView)view.findViewById(R.id.net_used_unit);
      this.todayUsedText = (HwTextView)view.findViewById(R.id.today_used);
      this.todayUsedUnit = (HwTextView)view.findViewById(R.id.today_used_unit);
      this.lineChartView = (TrafficLineChartView)view.findViewById(R.id.linechart_view);
      this.lineChartView.onPointClickListener = this.chartClickListener;
      this.dataTextView = (HwTextView)view.findViewById(R.id.data_textview);
      this.dataTypeText = (HwTextView)view.findViewById(R.id.txt_data_type);
      this.bubbleLayout = (HnBubbleFrameLayout)view.findViewById(R.id.bubble_layout);
      this.horizontalScrollView = (HwHorizontalScrollView)view.findViewById(R.id.horizon_scroll_view);
      this.loadingLayout = (LinearLayout)view.findViewById(R.id.ll_traffic_ranking_loading);
      this.tipsView = view.findViewById(R.id.txt_tips);
      this.numsView = view.findViewById(R.id.ll_nums);
      this.moreLayout = (LinearLayout)view.findViewById(R.id.ll_more);
      this.moreLayout.setOnClickListener(this);
      HwImageView modify = (HwImageView)view.findViewById(R.id.net_modify);
      modify.setOnClickListener(this);
      this.netLeftText.setOnClickListener(this);
      this.netUsedText.setOnClickListener(this);
      modify.setVisibility(View.GONE);
      // The order of these adds sets which label shows which value: index 0 shows "0.0" and index
      // 5 shows the maximum.
      this.yAxisTexts.add((HwTextView)view.findViewById(R.id.y_text_0));
      this.yAxisTexts.add((HwTextView)view.findViewById(R.id.y_text_1));
      this.yAxisTexts.add((HwTextView)view.findViewById(R.id.y_text_2));
      this.yAxisTexts.add((HwTextView)view.findViewById(R.id.y_text_3));
      this.yAxisTexts.add((HwTextView)view.findViewById(R.id.y_text_4));
      this.yAxisTexts.add((HwTextView)view.findViewById(R.id.y_text_5));
      BroadcastController controller = BroadcastController.Holder.INSTANCE;
      // 20 marks the arguments that are left at their default values.
      BroadcastController.registerWithDefaults(controller, SystemUtils.appContext,
            "com.hihonor.systemmanager.cyvemex.RECEIVE_REFRESH_TRAFFIC_VIEW_ACTION", null, this.refreshReceiver, 20);
      this.updateColumnLayout();
   }

   @Override
   public final void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Runs on every change of visibility. blurPattern stays null if onCreateView found no blur
      // pattern.
      if (!this.isHidden() && isVisibleToUser) {
         HnPatternHelper.bindScrollView(this.scrollView, this.blurPattern);
      }

   }

   static {
      DEFAULT_SUB_ID = 0;
   }

   /**
    * Computes the billing-cycle month key, the traffic state and today's mobile bytes off the main
    * thread, and builds a TrafficRecord from them. onPostExecute then fills the package views.
    * todayTraffic is written in doInBackground and read in onPostExecute; AsyncTask makes the
    * written value visible there.
    */
   public static final class PackageUpdateTask extends AsyncTask<Void, Void, TrafficRecord> {
      public long todayTraffic;
      public String imsi;
      @NonNull
      public final WeakReference<NetTrafficLineChartFragment> fragmentRef;

      @Override
      public final TrafficRecord doInBackground(Void... params) {
         int monthKey = DateUtils2.getCycleMonthKeyFor(this.imsi);
         int packageState = TrafficStateProvider.getTrafficState(this.imsi);
         HwLog2.infoMessages("NetTrafficLineChartFragment", "Traffic state = ", packageState);
         // Today's mobile bytes are kept so onPostExecute can compare them with the record's
         // normal used traffic.
         this.todayTraffic = CommonHelper.getDayTrafficByImsi(NetworkTemplateKey.ofMobile(this.imsi), this.imsi);
         return TrafficRecord.create(monthKey, packageState, this.imsi);
      }

      @Override
      public final void onPostExecute(TrafficRecord trafficInfo) {
         String message;
         if (trafficInfo == null) {
            message = "trafficInfo is null!";
         } else {
            NetTrafficLineChartFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
               if (!fragment.isAdded()) {
                  HwLog2.warnLog("NetTrafficLineChartFragment", "Fragment has not attach to activity.");
                  return;
               }

               fragment.packageStatus = trafficInfo.getDataType();
               if (DeviceModeUtils.getCurrentMode() == DeviceModeUtils.getDefaultMode()) {
                  TrafficRecord.TrafficDisplayInfo info = trafficInfo.getInfo();
                  // All ten views are checked in one place so the code below can use them
                  // directly; if any is missing, nothing is updated.
                  if (fragment.netUsedLayout == null || fragment.netLeftLayout == null || fragment.packageInfoLayout == null || fragment.dataTypeText == null || fragment.ringLayout == null || fragment.netLeftTitle == null || fragment.netLeftText == null || fragment.netLeftUnit == null || fragment.netUsedText == null || fragment.netUsedUnit == null) {
                     HwLog2.errorLog("NetTrafficLineChartFragment", "refresh package view but some view is null!");
                     return;
                  }

                  // By default the remaining figure is shown and the used figure hidden.
                  fragment.netUsedLayout.setVisibility(View.GONE);
                  fragment.netLeftLayout.setVisibility(View.VISIBLE);
                  // A plan without a size limit (no_limit_switch 1) shows used traffic in place of remaining traffic.
                  if (SettingsDbManager.getIntSetting(19, this.imsi) == 1) {
                     fragment.netUsedLayout.setVisibility(View.VISIBLE);
                     fragment.netLeftLayout.setVisibility(View.GONE);
                  }

                  fragment.packageInfoLayout.setVisibility(View.VISIBLE);
                  fragment.dataTypeText.setVisibility(View.VISIBLE);
                  // With an adjust setting, the data type text and a title for remaining or
                  // exceeded traffic are shown, and the content description joins title, value and
                  // unit. Without one, only the used figure is shown and the type text is hidden.
                  if (CyveMexServiceHolder.hasAdjustSetting(this.imsi)) {
                     fragment.dataTypeText.setText(info.dataTypeText);
                     int titleId;
                     if (info.isOverflow) {
                        titleId = R.string.str_net_over_title_text;
                        fragment.netLeftTitle.setText(R.string.str_net_over_title_text);
                     } else {
                        titleId = R.string.net_left_title_text;
                        fragment.netLeftTitle.setText(R.string.net_left_title_text);
                     }

                     fragment.netLeftLayout.setContentDescription(new StringBuilder().append(fragment.getString(titleId))
                           .append(info.leftValue).append(info.leftUnit).toString());
                  } else {
                     fragment.netUsedLayout.setVisibility(View.VISIBLE);
                     fragment.netUsedLayout.setContentDescription(fragment.getString(R.string.content_manual_adjust_settings)
                           + info.usedValue + info.usedUnit);
                     fragment.netLeftLayout.setVisibility(View.GONE);
                     fragment.dataTypeText.setVisibility(View.GONE);
                  }

                  boolean isManual = CyveMexServiceHolder.hasAdjustSetting(this.imsi);
                  // Applies only when today's bytes exceed the record's normal used traffic, the
                  // state is 301 and no manual setting exists. In that case the used figure shows
                  // today's bytes, split by SizeFormatter into value and unit, and the same bytes
                  // are pushed through SearchUiUtils. If the push fails it is logged, and the
                  // display still changes.
                  if (this.todayTraffic > info.normalUsedTraffic && trafficInfo.getDataType() == 301 && !isManual) {
                     LogUtil.logInfoWithValue(LogUtil.newBuilder("todayTraffic is ").append(this.todayTraffic)
                           .append("trafficData NormalUsedTraffic is "), info.normalUsedTraffic, "NetTrafficLineChartFragment");
                     try {
                        SearchUiUtils.updateTrafficBytes(301, this.imsi, this.todayTraffic);
                     } catch (RemoteException e) {
                        HwLog2.errorLog("NetTrafficLineChartFragment", "update traffic bytes failed");
                     }
                     String[] variable = SizeFormatter.splitSize(this.todayTraffic, fragment.getContext());
                     fragment.netUsedText.setText(variable[0]);
                     fragment.netUsedUnit.setText(variable[1]);
                     fragment.netUsedLayout.setContentDescription(fragment.getString(R.string.content_manual_adjust_settings)
                           + variable[0] + variable[1]);
                  } else {
                     fragment.netUsedText.setText(info.usedValue);
                     fragment.netUsedUnit.setText(info.usedUnit);
                  }

                  // The remaining value is set even when its layout is hidden, so switching
                  // visibility later shows current numbers.
                  fragment.netLeftText.setText(info.leftValue);
                  fragment.netLeftUnit.setText(info.leftUnit);
                  return;
               }

               // Reached when the device is not in the default mode: the package block and data
               // type text are hidden.
               View infoLayout = fragment.packageInfoLayout;
               if (infoLayout != null) {
                  infoLayout.setVisibility(View.GONE);
               }

               View typeText = fragment.dataTypeText;
               if (typeText != null) {
                  typeText.setVisibility(View.GONE);
               }

               return;
            }

            message = "post execute in Package update task but fragment is null";
         }

         HwLog2.errorLog("NetTrafficLineChartFragment", message);
      }

      public PackageUpdateTask(NetTrafficLineChartFragment fragment, String imsi) {
         this.imsi = imsi;
         this.fragmentRef = new WeakReference<>(fragment);
      }
   }

   /**
    * Caches a row's views, looked up once in createView and kept as the view's tag, so bindView
    * needs no further lookups. The icon and title ids come from the androidx.media resources.
    */
   public static final class RankingItemHolder {
      @NonNull
      public final HwImageView iconView;
      @NonNull
      public final HwTextView titleView;
      @NonNull
      public final HwTextView mobileDataText;
      @NonNull
      public final HwTextView wifiDataText;
      @NonNull
      public final HwTextView moreAppText;
      @NonNull
      public final HwTextView noTrafficText;
      @NonNull
      public final View dividerView;

      public RankingItemHolder(@NonNull View view) {
         this.iconView = (HwImageView)view.findViewById(androidx.media.R.id.icon);
         this.titleView = (HwTextView)view.findViewById(androidx.media.R.id.title);
         this.mobileDataText = (HwTextView)view.findViewById(R.id.mobile_data);
         this.wifiDataText = (HwTextView)view.findViewById(R.id.wifi_data);
         this.moreAppText = (HwTextView)view.findViewById(R.id.more_app);
         this.noTrafficText = (HwTextView)view.findViewById(R.id.no_traffic_app);
         this.dividerView = view.findViewById(R.id.traffic_ranking_list_divider);
      }
   }

   /**
    * Builds one traffic entry per day from the start of the billing cycle, trims the list to the
    * number of usage days plus one, then draws the chart, the y-axis labels, the last point's text
    * and bubble, and sets up the horizontal scroll.
    */
   public static final class ChartDataUpdateTask extends AsyncTask<String, Void, List<ParcelableDailyTrafficItem>> {
      public static final int DEFAULT_CODE;
      public final WeakReference<NetTrafficLineChartFragment> fragmentRef;

      @Override
      public final List<ParcelableDailyTrafficItem> doInBackground(String... params) {
         // The fragment is read once here; if it has been collected, the task returns an empty
         // list.
         NetTrafficLineChartFragment chartFragment = this.fragmentRef.get();
         String message;
         List<ParcelableDailyTrafficItem> data;
         if (chartFragment == null) {
            message = "do in background but fragment is null";
         } else {
            // The fragment's string form is built only if the log level needs it.
            HwLog2.infoLazy("NetTrafficLineChartFragment", () -> String.valueOf(chartFragment));
            String subId = HsmSubscriptionManager.getImsi(chartFragment.subId);
            if (subId != null) {
               TrafficPrefs.getInstance();
               // An empty IMSI gives an empty list; the trimming step below then has no effect.
               if (TextUtils.isEmpty(subId)) {
                  data = Collections.emptyList();
               } else {
                  // Mobile template for this subscriber id. Each day's bytes are queried for the
                  // half-open span from dateStart to dateEnd.
                  NetworkTemplateKey template = new NetworkTemplateKey(1, subId);
                  List<ParcelableDailyTrafficItem> items = new ArrayList<>();
                  long dateStart = DateUtils2.cycleStartMillisFor(subId);
                  long cycleEnd = DateUtils2.cycleEndMillis(DateUtils2.getCycleDay(subId));

                  // 1440 * 60 * 1000 = 86,400,000 ms, one day. The loop stops when the next day's
                  // end passes the cycle end, so a trailing partial day is left out. For example,
                  // a start at midnight on day 1 and an end at midnight on day 31 give 30 entries,
                  // each labelled with its start time in milliseconds.
                  for(long dateEnd = dateStart + (long)1440 * (long)60 * (long)1000; dateEnd <= cycleEnd; dateEnd += (long)1440 * (long)60 * (long)1000) {
                     items.add(new ParcelableDailyTrafficItem(String.valueOf(dateStart), SystemUtilsKt.getDailyTrafficBytes(template, dateStart, dateEnd, subId)));
                     dateStart = dateEnd;
                  }

                  data = items;
               }

               int days;
               try {
                  // A missing service or a RemoteException falls back to 1 usage day, which keeps
                  // at most two entries.
                  INetAssistantService service = CyveMexServiceHolder.getCyveMexService();
                  if (service != null) {
                     days = service.getNetworkUsageDays(subId);
                  } else {
                     days = 1;
                  }
               } catch (RemoteException e) {
                  HwLog2.errorLog("CyveMexManager", "get network usage days but it occurs remote exception..");
                  days = 1;
               }

               // Keeps the first days + 1 entries. For example, 5 usage days and 30 entries give
               // entries 0 to 5. The returned subList is a view backed by the full list.
               if (!data.isEmpty() && data.size() > days + 1) {
                  return data.subList(0, days + 1);
               }

               return data;
            }

            message = "do in background but imsi is null";
         }

         HwLog2.errorLog("NetTrafficLineChartFragment", message);
         data = Collections.emptyList();
         return data;
      }

      @Override
      public final void onPostExecute(List<ParcelableDailyTrafficItem> data) {
         super.onPostExecute(data);
         String message;
         if (data == null) {
            message = "No data returned, so ignore it.";
         } else {
            NetTrafficLineChartFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
               HwLog2.errorLog("NetTrafficLineChartFragment", "post excute but fragment is null");
               return;
            }

            if (!fragment.isAdded() || BrainUtils.isNullOrEmpty(data)) {
               return;
            }

            int index = data.size() - 1;
            boolean scrollable = true;
            ParcelableDailyTrafficItem lastItem = data.get(index);
            Context activity = fragment.getActivity();
            if (activity != null && lastItem != null) {
               if (activity.getResources().getBoolean(R.bool.net_is_use_today)) {
                  // When the resource flag is set, the newest entry's label is replaced with the
                  // "today" string before it reaches the chart.
                  lastItem.setDate(activity.getResources().getString(R.string.net_assistant_line_chart_today));
               }

               TrafficLineChartView chartView = fragment.lineChartView;
               if (chartView != null) {
                  chartView.setData("dd", data);
                  int dataSize = fragment.lineChartView.getDataSize();
                  // Selecting the last point as clicked before the positions are updated lets
                  // getLastData and the bubble below describe the newest day.
                  fragment.lineChartView.setLastClickPosition(dataSize - 1);
                  fragment.lineChartView.adjustNegativePoints();
                  fragment.lineChartView.updatePositions(false);
                  fragment.lineChartView.requestLayout();
               }

               View tips = fragment.tipsView;
               if (tips != null) {
                  tips.setVisibility(View.VISIBLE);
                  fragment.numsView.setVisibility(View.VISIBLE);
               }

               View scroll = fragment.horizontalScrollView;
               if (scroll != null) {
                  scroll.requestLayout();
               }

               // Largest daily byte count; if every value is zero or negative it stays 0.
               long maxDailyTraffic = 0L;
               for (ParcelableDailyTrafficItem item : data) {
                  if (maxDailyTraffic < item.getDailyTraffic()) {
                     maxDailyTraffic = item.getDailyTraffic();
                  }
               }

               // The labels split the scaled maximum into five equal steps. For example,
               // 50,000,000 bytes scales to 47.68, giving steps of 9.54 and labels 0.0, 9.5, 19,
               // 29, 38, 48. Values under 10 keep one decimal and larger ones keep none;
               // String.format uses the default locale.
               float maxDisplayValue = NetTrafficLineChartFragment.bytesToDisplayValue(maxDailyTraffic);
               float step = maxDisplayValue / 5.0F;
               String[] valueTargets = new String[6];
               valueTargets[0] = String.format("%.1f", Float.valueOf(0.0F));
               for (int i = 1; i < 6; i++) {
                  float value = i * step;
                  valueTargets[i] = String.format(value < 10.0F ? "%.1f" : "%.0f", Float.valueOf(value));
               }

               if (fragment.yAxisTexts.size() != 6) {
                  HwLog2.errorLog("NetTrafficLineChartFragment", "init number text but Illegal state!, number count is not equal to text view count!");
                  return;
               }

               for (int i = 0; i < 6; i++) {
                  TextView textView = fragment.yAxisTexts.get(i);
                  if (textView != null) {
                     textView.setText(valueTargets[i]);
                     textView.setVisibility(View.VISIBLE);
                  }
               }

               // A scaled maximum under 5, such as 4.77, hides labels 1 to 4 and leaves only zero
               // and the maximum. INVISIBLE keeps their space in the layout.
               if (maxDisplayValue < 5.0F) {
                  for (int i = 1; i < 5; i++) {
                     View textView = fragment.yAxisTexts.get(i);
                     if (textView != null) {
                        textView.setVisibility(View.INVISIBLE);
                     }
                  }
               }

               // A maximum of zero also hides the top label, leaving only "0.0".
               if (maxDisplayValue <= 0.0F) {
                  View textView = fragment.yAxisTexts.get(5);
                  if (textView != null) {
                     textView.setVisibility(View.INVISIBLE);
                  }
               }

               TrafficLineChartView lastChartView = fragment.lineChartView;
               String error;
               if (lastChartView == null) {
                  error = "init last data but traffic line chart view is null";
               } else {
                  ChartPointData lastData = lastChartView.getLastData();
                  if (lastData == null) {
                     error = "init last data but last data is null";
                  } else {
                     fragment.lineChartView.getRawWidth();
                     TextView dataText = fragment.dataTextView;
                     if (dataText != null && fragment.horizontalScrollView != null) {
                        dataText.setText(lastData.getText());
                        int dataSize = fragment.lineChartView.getDataSize();
                        fragment.updateBubble(lastData);
                        // Scrolling counts only for 1 to 6 points; 7 or more turns it off.
                        if (dataSize < 1 || dataSize >= 7) {
                           scrollable = false;
                        }

                        // In a left-to-right layout with scrolling on, the scroll view is shown at
                        // once. In every other case a 50 ms delayed action shows it, and if
                        // scrolling is on it first scrolls right by 4096 px.
                        if (!LocaleUtils.isRtlLayout() && scrollable) {
                           fragment.horizontalScrollView.setVisibility(View.VISIBLE);
                           return;
                        }

                        boolean finalScrollable = scrollable;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                           if (finalScrollable) {
                              fragment.horizontalScrollView.scrollBy(4096, 0);
                           }

                           fragment.horizontalScrollView.setVisibility(View.VISIBLE);
                        }, 50L);
                        return;
                     }

                     error = "init last data but data text view is null";
                  }
               }

               HwLog2.errorLog("NetTrafficLineChartFragment", error);
               return;
            }

            message = "Cancel refresh ui caused by activity has been destroy.";
         }

         HwLog2.warnLog("NetTrafficLineChartFragment", message);
      }

      public ChartDataUpdateTask(NetTrafficLineChartFragment fragment) {
         super();
         this.fragmentRef = new WeakReference<>(fragment);
      }

      static {
         DEFAULT_CODE = 0;
      }
   }

   /**
    * Reads today's mobile bytes for the subscription and shows them as value and unit. The result
    * is 0 when the fragment is gone or no IMSI is found, and that 0 is displayed like any other
    * value.
    */
   public static final class TodayTrafficUpdateTask extends AsyncTask<Void, Void, Long> {
      @NonNull
      public final WeakReference<NetTrafficLineChartFragment> fragmentRef;

      @Override
      public final Long doInBackground(Void... params) {
         NetTrafficLineChartFragment chartFragment = this.fragmentRef.get();
         String message;
         if (chartFragment == null) {
            message = "TodayTrafficUpdateTask but fragment is null";
         } else {
            String subId = HsmSubscriptionManager.getImsi(chartFragment.subId);
            if (subId != null) {
               return CommonHelper.getDayTrafficByImsi(NetworkTemplateKey.ofMobile(subId), subId);
            }

            message = "TodayTrafficUpdateTask but imsi is null";
         }

         HwLog2.errorLog("NetTrafficLineChartFragment", message);
         return 0L;
      }

      @Override
      public final void onPostExecute(Long todayTraffic) {
         // As in the package task, only the default device mode fills the view; any other mode
         // hides the package block.
         NetTrafficLineChartFragment fragment = this.fragmentRef.get();
         if (fragment == null) {
            HwLog2.errorLog("NetTrafficLineChartFragment", "post execute in TodayTraffic Update Task but fragment is null");
         } else if (!fragment.isAdded()) {
            HwLog2.warnLog("NetTrafficLineChartFragment", "Fragment has not attach to activity.");
         } else if (DeviceModeUtils.getCurrentMode() == DeviceModeUtils.getDefaultMode()) {
            String message;
            // todayUsedLayout is not part of this check, but it is bound in onViewCreated together
            // with these two views.
            if (fragment.todayUsedText == null || fragment.todayUsedUnit == null) {
               message = "refresh today package view but some view is null!";
            } else {
               // Negative counts are logged instead of shown; zero passes and is displayed.
               if (todayTraffic >= 0L) {
                  String[] stringValue = SizeFormatter.splitSize(todayTraffic, SystemUtils.appContext);
                  String value = stringValue[0];
                  String unit = stringValue[1];
                  fragment.todayUsedText.setText(value);
                  fragment.todayUsedUnit.setText(unit);
                  fragment.todayUsedLayout.setContentDescription(fragment.getString(R.string.today_used_text) + value + unit);
                  return;
               }

               message = "post executeTodayTraffic but todayTraffic is " + todayTraffic + "less than zero";
            }

            HwLog2.errorLog("NetTrafficLineChartFragment", message);
         } else {
            View infoLayout = fragment.packageInfoLayout;
            if (infoLayout != null) {
               infoLayout.setVisibility(View.GONE);
            }
         }
      }

      public TodayTrafficUpdateTask(@NonNull NetTrafficLineChartFragment fragment) {
         super();
         this.fragmentRef = new WeakReference<>(fragment);
      }
   }

   /**
    * Ranking rows come in two view types, 0 for group items and 1 for the rest. Every row is in
    * card group 1, and getDividerPaddingEnd returns -1 for every position.
    */
   public static final class TrafficRankingAdapter extends CommonAdapter<AppItemInfo> implements HnCardGroupCallback {
      public boolean isWifi;
      public Context activityContext;

      public final int getCardGroupId(int position) {
         return 1;
      }

      /**
       * Starts from the maximum start margin and adds two further dimensions through
       * LogUtil.getDimensionPlus; the position is not used.
       */
      public final int getDividerPaddingStart(int position) {
         int maxStart = this.activityContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
         int offset = LogUtil.getDimensionPlus(this.activityContext, R.dimen.net_divider_offset_left, maxStart);
         return LogUtil.getDimensionPlus(this.activityContext, R.dimen.magic_dimens_element_horizontal_middle, offset);
      }

      public final int getDividerPaddingEnd(int position) {
         return -1;
      }

      @Override
      public final int getItemViewType(int position) {
         AppItemInfo info = this.getItem(position);
         // A null item counts as a normal row.
         return info != null && info.isGroup() ? 0 : 1;
      }

      @Override
      public final int getViewTypeCount() {
         return 2;
      }

      @Override
      public final View createView(ViewGroup parent, int position, AppItemInfo item) {
         View view = super.inflater.inflate(R.layout.traffic_ranking_list_item, null);
         int insetLeft = SystemUtilsKt.safeInsetLeft;
         int paddingStart = view.getPaddingStart() + insetLeft;
         int paddingTop = view.getPaddingTop();
         int insetRight = SystemUtilsKt.safeInsetRight;
         view.setPadding(paddingStart, paddingTop, view.getPaddingRight() + insetRight, view.getPaddingBottom());
         view.setTag(new RankingItemHolder(view));
         return view;
      }

      @Override
      public final void bindView(View view, int position, AppItemInfo item) {
         if (view != null && item != null) {
            if (view.getTag() instanceof RankingItemHolder) {
               RankingItemHolder holder = (RankingItemHolder)view.getTag();
               holder.iconView.setImageDrawable(item.getIcon());
               holder.titleView.setText(item.getLabel());
               (isWifi ? holder.wifiDataText : holder.mobileDataText).setVisibility(View.GONE);
               holder.mobileDataText.setText(CarrierUtil.formatTraffic(item.mobileBytes, activityContext));
               holder.wifiDataText.setText(CarrierUtil.formatTraffic(item.wifiBytes, activityContext));
               if (item.noTraffic) {
                  holder.noTrafficText.setText(R.string.no_traffic_app);
               } else {
                  holder.noTrafficText.setText("");
               }

               // Group rows show the "more applications" string. Other rows show the mobile bytes
               // when isWifi is set and the Wi-Fi bytes when it is not.
               if (this.getItemViewType(position) == 0) {
                  holder.moreAppText.setText(R.string.net_assistant_more_application);
               } else {
                  long bytes;
                  if (isWifi) {
                     bytes = item.mobileBytes;
                  } else {
                     bytes = item.wifiBytes;
                  }

                  holder.moreAppText.setText(CarrierUtil.formatTraffic(bytes, activityContext));
               }

               // The row's own divider is always hidden.
               holder.dividerView.setVisibility(View.GONE);
            }
         } else {
            HwLog2.errorLog("NetTrafficLineChartFragment", "bindView params is null!");
         }

      }

      public TrafficRankingAdapter(Activity activity, LayoutInflater inflater, boolean isWifi) {
         super(activity, inflater);
         this.activityContext = activity;
         this.isWifi = isWifi;
      }
   }

   /**
    * Queries the app list for the IMSI, attaches per-uid usage to group entries whose uid is 1000
    * or 1001, filters the list through TrafficRankingManager, sorts it and returns at most ten
    * apps. Returns null when the IMSI is null.
    */
   public static final class TrafficRankingLoader extends AsyncTaskLoader<List<AppItemInfo>> {
      public final String imsi;
      public List<AppItemInfo> loadedData;
      @NonNull
      public final TrafficRankingManager rankingBuilder;

      @Override
      public final void deliverResult(List<AppItemInfo> data) {
         if (this.isReset() && data != null) {
            data.clear();
         }

         this.loadedData = data;
         if (this.isStarted()) {
            super.deliverResult(data);
         }

         if (data != null) {
            data.clear();
         }

      }

      @Override
      public final List<AppItemInfo> loadInBackground() {
         // startMillis is replaced with the cycle start once an IMSI is known; endMillis stays at
         // the current time, so the per-uid queries cover the cycle up to now.
         HashMap<AppItemInfo, AppUidAndPidsInfo> appInfoMap = new HashMap<>(50);
         long startMillis = DateUtils2.nowMillis();
         long endMillis = DateUtils2.nowMillis();
         UserHandleEx.getUserId(android.os.Process.myUid());
         List<AppItemInfo> list;
         ArrayList<AppItemInfo> appList;
         if (imsi != null) {
            appList = TrafficRankingRepository.getInstance().queryAppList(new TrafficRankingQuery(1), imsi);
            list = appList;
            startMillis = DateUtils2.cycleStartMillisFor(imsi);
            // The freshly queried list is saved to the repository before it is filtered.
            TrafficRankingRepository.getInstance().saveAppList(imsi, appList);
         } else {
            appList = null;
            list = null;
         }

         if (!BrainUtils.isNullOrEmpty(list)) {
            for (AppItemInfo app : list) {
               // Null entries are skipped and never become map keys.
               if (app == null) {
                  continue;
               }

               // Group entries with uid 1000 or 1001 map to their own usage for the cycle; every
               // other entry maps to null. Entries that compare equal share one key, and the later
               // value replaces the earlier.
               appInfoMap.put(app, app.isGroup() && NetTrafficLineChartFragment.isSpecialSubId(app.getUid())
                     ? new AppUidAndPidsInfo(CommonHelper.getAppItemByUid(NetTrafficLineChartFragment.createSubscription(imsi), app.getUid(), startMillis, endMillis))
                     : null);
            }

            list = this.rankingBuilder.filterTraffic(appInfoMap, appList, imsi);
         }

         if (imsi != null && list != null) {
            // Collections.sort is stable, so sorting by traffic first and then by group keeps
            // traffic order within each group.
            Collections.sort(list, AppItemInfo.TRAFFIC_COMPARATOR);
            Collections.sort(list, AppItemInfo.GROUP_COMPARATOR);
         }

         // For example, 25 ranked apps become the first 10; the result is a view backed by the
         // full list.
         return list != null && list.size() > 10 ? list.subList(0, 10) : list;
      }

      @Override
      public final void onCanceled(List<AppItemInfo> apps) {
         // A cancelled result is emptied once the superclass has handled it.
         super.onCanceled(apps);
         if (apps != null) {
            apps.clear();
         }

      }

      @Override
      public final void onReset() {
         // The pending load is cancelled and the cached list emptied and dropped, so the next
         // start reloads.
         super.onReset();
         this.cancelLoad();
         List<AppItemInfo> oldApps = this.loadedData;
         if (oldApps != null) {
            oldApps.clear();
            this.loadedData = null;
         }

      }

      @Override
      public final void onStartLoading() {
         List<AppItemInfo> oldApps = this.loadedData;
         if (oldApps != null) {
            if (this.isReset()) {
               oldApps.clear();
            }

            this.loadedData = oldApps;
            if (this.isStarted()) {
               super.deliverResult(oldApps);
            }

            oldApps.clear();
         }

         if (this.takeContentChanged() || this.loadedData == null) {
            this.forceLoad();
         }

      }

      @Override
      public final void onStopLoading() {
         // Cancelling here means no further result is delivered once the loader is stopped.
         this.cancelLoad();
      }

      /**
       * imsi may be null, in which case loadInBackground returns null.
       */
      public TrafficRankingLoader(Activity context, String imsi, @NonNull TrafficRankingManager arithmetic) {
         super(context);
         this.imsi = imsi;
         this.rankingBuilder = arithmetic;
      }
   }
}
