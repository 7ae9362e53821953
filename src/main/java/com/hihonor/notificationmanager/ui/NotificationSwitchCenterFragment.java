/*
 * Fragment that lists apps' notification switches in a sorted list, with a main switch above it
 * that turns notifications on or off for apps classified as type 5. Loading runs in
 * LoadPackagesTask on HsmExecutor: the background step builds the config list from AppListManager
 * through a forbid-map filter and binds it, and the main-thread step applies it and recounts the
 * main switch in refreshSwitchState. onAllSwitchClick changes cfgInfoList in place, refreshes the
 * list, writes the new states through NotificationDbAdapter, hands a copy to a background task and
 * records a stat event. The counters switchableCount and checkedCount are shared between the click
 * handler and refreshSwitchState.
 */
package com.hihonor.notificationmanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.devicemanager.PredicateTask;
import com.hihonor.frameworkwrap.RingRelativeLayout;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import app.antivirus.ui.AlwaysOnHolder;
import app.applist.AppConfigHelper;
import app.applist.AppInfoManager;
import app.applist.AppListManager;
import app.applist.IsolationHelper;
import app.applist.SharedPreferencesUtils;
import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.DispatchTask;
import app.helper.LogUtil;
import app.hideicon.CallbackRouter;
import app.log.HwLog2;
import app.notification.db.CfgQueryFunction;
import app.notification.db.NotificationDbAdapter;
import app.notification.ui.SearchCeilingListener;
import app.notification.ui.TopPaddingRunnable;
import app.notification2.NotificationAllCfgInfo;
import app.notification2.PhoneUtil;
import app.stat.StatParams;
import stat.client.NorleLor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class NotificationSwitchCenterFragment extends NotificationListHolder {
    public static final int INITIAL_TYPE = 0;
    public View channelSwitchLayout = null;
    public HwSwitch allSwitch = null;
    public int switchableCount;
    public int checkedCount;
    public LinearLayout sortLayout = null;
    public HwSpinner sortSpinner = null;
    public RingRelativeLayout indexerContainer;
    public AlwaysOnHolder alwaysOnHolder = AlwaysOnHolder.Holder.INSTANCE;
    public CallbackRouter listListener = new CallbackRouter(3, this);
    public ViewClickDispatcher clickListener = new ViewClickDispatcher(5, this);

    /**
     * Handles a click on the main switch row. initView stores allSwitch as that row's tag; any
     * other tag is logged and ignored. The switch is toggled by hand from its current state, so
     * newChecked is the state after the click.
     */
    public static void onAllSwitchClick(NotificationSwitchCenterFragment fragment, View view) {
        fragment.getClass();
        Object tag = view.getTag();
        if (!(tag instanceof HwSwitch)) {
            HwLog2.warnLog("NotificationSwitchCenterFragment", "onClick: switch is null");
            return;
        }
        HwSwitch allSwitch = (HwSwitch) tag;
        boolean newChecked = !allSwitch.isChecked();
        allSwitch.setChecked(newChecked);
        // Example: with 10 entries and switchableCount 7, turning on sets checkedCount to 7 and
        // turning off sets it to 10; refreshSwitchState later recomputes both counts from the
        // entries.
        fragment.checkedCount = newChecked ? fragment.switchableCount : fragment.cfgInfoList.size();
        // The custom config is initialised before any classifyApp call, the same order
        // refreshSwitchState keeps.
        AppConfigHelper.AppConfigHolder.INSTANCE.initCustomConfig();
        // Only apps of type 5 follow the main switch; types 0-4 keep their own state.
        for (NotificationAllCfgInfo info : (ArrayList<NotificationAllCfgInfo>) fragment.cfgInfoList) {
            int type = AppConfigHelper.AppConfigHolder.INSTANCE
                    .classifyApp(info.packageName);
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                case 5:
                    info.enabled = newChecked;
                    break;
                default:
                    HwLog2.warnLog("NotificationSwitchCenterFragment", "refreshTopSwitch: unexpected type");
                    break;
            }
        }
        // Redraws the list with the new enabled values before the database is written; true is
        // passed on to refreshList as needJoinMainSwitch.
        fragment.onSwitchStateChanged(true);

        // A copy of the entries is taken, so the database pass and the background task work on a
        // fixed snapshot while cfgInfoList itself may change.
        ArrayList<NotificationAllCfgInfo> allCfgInfoList = new ArrayList<>(fragment.cfgInfoList);
        ArrayList<String> enabledList = new ArrayList<>(allCfgInfoList.size());
        NotificationDbAdapter db = fragment.dbAdapter;
        // Without a database adapter no states are written, but the background task, config
        // broadcast and stat event below still run.
        if (db != null) {
            // The stored config list is read once and scanned again for each entry, so the work
            // grows with entries times stored rows.
            Collection dbAppCfgList = db.getAllCfgList(false);
            for (NotificationAllCfgInfo info : allCfgInfoList) {
                // Each entry gets a bundle with its package name and the user id taken from its
                // uid. Stored rows that PredicateTask matches to the entry go with that bundle to
                // an ActionDispatcher, which shares enabledList across all entries.
                Bundle bundle = new Bundle();
                bundle.putString("packageName", info.getPackageName());
                bundle.putInt("userId", UserHandleEx.getUserId(info.getUid()));
                Object filteredList = dbAppCfgList.stream()
                        .filter(new PredicateTask(3, info)).collect(Collectors.toList());
                ((List<NotificationAllCfgInfo>)
                        filteredList).forEach(new ActionDispatcher(3, enabledList, bundle));
            }
            // The second argument is true only when the switch ended up on, the same value the
            // stat event uses.
            db.setNotificationStates(enabledList, newChecked);
        }
        // The copied list is handed to DispatchTask on HsmExecutor, so that work runs off the main
        // thread.
        HsmExecutor.INSTANCE.execute(new DispatchTask(5, fragment, allCfgInfoList));
        PhoneUtil.sendAppConfigChange("", 1, null, true);

        // Stat event 7041 carries VAL 1 when the switch was turned on and 0 when it was turned
        // off.
        String map = StatParams.constructParams("VAL",
                newChecked ? "1" : "0");
        NorleLor.statEventValues(7041, map);
    }

    @Override
    public final void initListView(@NonNull ListView listView) {
        this.alwaysOnHolder.getClass();
        // Creates the adapter over appList sorted by the app_name key and gives it listListener as
        // owner; unlike initView, it does not set the adapter on a list view.
        NotificationSwitchListAdapter adapter = new NotificationSwitchListAdapter(this.activity, "app_name", this.appList);
        this.listAdapter = adapter;
        adapter.listOwner = listListener;
    }

    @Override
    public final void initView() {
        // Needs fragmentView; without it every view field here stays null.
        if (fragmentView == null) {
            HwLog2.warnLog("NotificationSwitchCenterFragment", "initView: mFragment is null");
            return;
        }
        channelSwitchLayout = fragmentView.findViewById(R.id.manager_channel_mainswitchlayout);
        allSwitch = (HwSwitch) fragmentView.findViewById(R.id.allpackage_manager_switch);
        channelSwitchLayout.setOnClickListener(this.clickListener);
        // The switch is stored as the row's tag, so onAllSwitchClick can get it back from the
        // clicked view.
        channelSwitchLayout.setTag(allSwitch);
        sortLayout = (LinearLayout) fragmentView.findViewById(R.id.sort_layout);
        sortSpinner = (HwSpinner) fragmentView.findViewById(R.id.sort_way);
        Intent intent = getActivity().getIntent();
        // Either launch extra is enough to write 1 to the global first_upgrade_T_version setting;
        // an intent with neither extra leaves the setting untouched.
        if (intent != null
                && (intent.getBooleanExtra("isFirstTUpgrade", false)
                || intent.getBooleanExtra("isFromPermissionSetting", false))) {
            Settings.Global.putInt(SystemUtils.appContext.getContentResolver(),
                    "first_upgrade_T_version", 1);
        }
        alwaysOnHolder.getClass();
        // Builds the same adapter and listener wiring as initListAdapter, and the list shows it.
        NotificationSwitchListAdapter adapter = new NotificationSwitchListAdapter(activity, "app_name", appList);
        listAdapter = adapter;
        adapter.listOwner = listListener;
        listView.setAdapter(adapter);
    }

    @Override
    public final boolean hasConfigChanged() {
        // Reads the shared-preference flag that resetChangeFlag sets back to false.
        return SharedPreferencesUtils.getDefaultBoolean(activity, "NotificationMgrCfgChangeSwitchFlag");
    }

    @Override
    public final void onSwitchStateChanged(boolean needJoinMainSwitch) {
        // The list is refreshed first. Then the sort spinner, if bound, is set to entry 2, and
        // TopPaddingRunnable mode 1 is queued on the spinner so it runs after the current
        // main-thread work.
        refreshList(needJoinMainSwitch, true);
        if (sortSpinner != null) {
            alwaysOnHolder.getClass();
            sortSpinner.setSelection(2);
            sortSpinner.post(new TopPaddingRunnable(this, 1));
        }
    }

    @Override
    public final void resetChangeFlag() {
        SharedPreferencesUtils.setDefaultValue(activity, "NotificationMgrCfgChangeSwitchFlag", Boolean.FALSE);
    }

    public final void resetList(int anim) {
        alwaysOnHolder.getClass();
        // The anim argument is not read; the list is always refreshed with both flags false.
        refreshList(false, false);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter exists only after initView or initListView; a configuration change before
        // that reaches only the superclass.
        if (listAdapter != null) {
            listAdapter.applyConfiguration(newConfig);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_main_fragment_switch, container, false);
        bindViews(inflater, view);
        indexerContainer = (RingRelativeLayout) view.findViewById(R.id.indexer_container);
        // The blur pattern sits outside this fragment's layout, so it is looked up from the
        // container's root view.
        View rootView = container.getRootView();
        if (rootView != null) {
            View maybeBasePattern = rootView.findViewById(R.id.hn_blur_pattern);
            if (maybeBasePattern instanceof HnBlurBasePattern) {
                HwLog2.debugLog("NotificationSwitchCenterFragment",
                        LogUtil.newBuilder("switch initBlurPattern: bindlistView:")
                        .append(listView).toString());
                blurPattern = (HnBlurBasePattern) maybeBasePattern;
                // With a pattern found, the list view gets its padding and is bound to it.
                // TopPaddingRunnable mode 0 is queued for after layout, and the search ceiling
                // animation is set with a SearchCeilingListener for this fragment.
                blurPattern.setPaddingForView(listView);
                HnPatternHelper.bindListView(listView, blurPattern);
                blurPattern.post(new TopPaddingRunnable(this, 0));
                HwLog2.debugLog("NotificationSwitchCenterFragment",
                        "switch initBlurPattern: mHnBlurBasePattern:" + blurPattern);
                if (blurPattern != null) {
                    blurPattern.setSearchCeilingAnim(true, listView, new SearchCeilingListener(this));
                }
            }
        }
        return view;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the list is re-bound to the blur pattern, its rows
        // redrawn (the search may have switched an app) and the main switch is recounted.
        if (!hidden) {
            HnPatternHelper.bindListView(listView, blurPattern);
            listAdapter.notifyDataSetChanged();
            refreshSwitchState();
        }
    }

    public final void refreshSwitchState() {
        // The sort row is hidden on every call, even when simplified list mode returns early and
        // leaves the main switch row and the counts unchanged.
        sortLayout.setVisibility(View.GONE);
        if (IsolationHelper.isNotiListSimplify()) {
            return;
        }
        checkedCount = 0;
        switchableCount = 0;
        AppConfigHelper.AppConfigHolder.INSTANCE.initCustomConfig();
        for (NotificationAllCfgInfo info : (ArrayList<NotificationAllCfgInfo>) cfgInfoList) {
            // checkedCount counts disabled entries of every type.
            if (!info.enabled) {
                checkedCount++;
            }
            int type = AppConfigHelper.AppConfigHolder.INSTANCE
                    .classifyApp(info.packageName);
            // Types 0-4 are counted; type 5 is neither counted nor logged.
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    switchableCount++;
                    break;
                case 5:
                    break;
                default:
                    HwLog2.warnLog("NotificationSwitchCenterFragment", "refreshTopSwitch: unexpected type");
                    break;
            }
        }
        // Reached only after the simplify check above was false, so unless that setting changes in
        // between, the row is shown.
        channelSwitchLayout.setVisibility(IsolationHelper.isNotiListSimplify() ? View.GONE : View.VISIBLE);
        // Example: one disabled and one enabled type 0 entry plus one disabled type 5 entry give
        // checkedCount 2 and switchableCount 2, so the switch is shown on.
        allSwitch.setChecked(checkedCount == switchableCount);
    }

    @Override
    public final AsyncTask loadChannelsAsync() {
        // The task runs on HsmExecutor.EXECUTOR rather than AsyncTask's default executor, and is
        // returned to the caller.
        AsyncTask<Void, Void, List<NotificationAllCfgInfo>> task = new LoadPackagesTask(this);
        task.executeOnExecutor(HsmExecutor.EXECUTOR);
        return task;
    }

    public static final class LoadPackagesTask extends AsyncTask {
        public static final int INITIAL_ROW_TYPE = 0;
        /**
         * The fragment is held weakly, so a running task does not keep it reachable; each step
         * re-reads the reference and stops once it has been cleared.
         */
        public WeakReference<NotificationSwitchCenterFragment> fragmentRef;

        public LoadPackagesTask(@NonNull NotificationSwitchCenterFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            List<NotificationAllCfgInfo> cfgInfos;
            Void[] array = (Void[]) params;
            NotificationSwitchCenterFragment fragment = this.fragmentRef.get();
            // When the fragment or its activity is gone, an empty list of capacity 0 is returned;
            // if the fragment is still reachable at onPostExecute, that empty list is applied.
            if (fragment == null) {
                HwLog2.warnLog("NotificationSwitchCenterFragment", "doInBackground: fragment is null");
                return new ArrayList(INITIAL_ROW_TYPE);
            }
            Activity attachActivity = fragment.getActivity();
            if (attachActivity == null) {
                HwLog2.warnLog("NotificationSwitchCenterFragment", "doInBackground: activity is null");
                return new ArrayList(INITIAL_ROW_TYPE);
            }
            AppInfoManager infoManager = AppInfoManager.AppInfoHolder.INSTANCE;
            // The forbid map is loaded from storage only while the shared AppInfoManager copy is
            // empty, so later loads reuse the cached entries.
            if (infoManager.forbidMap.isEmpty()) {
                infoManager.forbidMap.putAll(AppInfoManager.loadBoolMap("forbidMap"));
            }
            ConcurrentHashMap forbidMap = infoManager.forbidMap;
            // The forbid map is wrapped in one CfgQueryFunction, which is wrapped in a second one
            // that AppListManager.getAllCfgList receives.
            CfgQueryFunction forbidFilter = new CfgQueryFunction(1, forbidMap);
            cfgInfos = AppListManager.getAllCfgList(attachActivity,
                    new CfgQueryFunction(2, forbidFilter));
            // bindChannels runs here on the background thread; the same list then goes to
            // onPostExecute.
            fragment.bindChannels(cfgInfos);
            return cfgInfos;
        }

        @Override
        public final void onPostExecute(Object result) {
            // Runs on the main thread. A cancelled task, a null reference or a collected fragment
            // only logs; otherwise the list is applied first and the main switch is recounted
            // after it.
            List<NotificationAllCfgInfo> infoList = (List<NotificationAllCfgInfo>) result;
            String logMsg;
            if (isCancelled()) {
                logMsg = "onPostExecute, The task is canceled";
            } else {
                WeakReference<NotificationSwitchCenterFragment> reference = this.fragmentRef;
                if (reference == null) {
                    logMsg = "onPostExecute, mWeakReference is null";
                } else {
                    NotificationSwitchCenterFragment fragment = reference.get();
                    if (fragment != null) {
                        fragment.applyChannels(infoList);
                        fragment.refreshSwitchState();
                        return;
                    }
                    logMsg = "onPostExecute, fragment is null";
                }
            }
            HwLog2.warnLog("NotificationSwitchCenterFragment", logMsg);
        }
    }
}
