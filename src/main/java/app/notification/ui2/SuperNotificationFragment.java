/*
 * Shows the per-app super notification switches and loads the app list for them on a background
 * thread. LoadAppListTask reads the monitored apps and turns each into a SuperNotificationInfo.
 * While the shared label map is empty, it splits that work across a thread pool of AppListLoadTask
 * workers; otherwise it does a filtered single pass. It then saves AppInfoManager state and
 * delivers the list twice: through postAppListToUi from the worker thread, and through
 * onPostExecute to onRuleListLoaded. initAdapter rebuilds the adapter from ruleList and picks
 * column counts from device type and orientation.
 */
package app.notification.ui2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.notificationmanager.ui.supernotification.SuperNotificationBaseActivity;
import com.hihonor.notificationmanager.ui.supernotification.SuperNotificationBaseFragment;
import com.hihonor.systemmanager.R;

import appinfo.AppInfo2;
import app.applist.AppConfigHelper;
import app.applist.AppInfoManager;
import app.applist.AppListLoadTask;
import app.applist.DefaultValueHelper;
import app.applist.SharedPreferencesUtils;
import app.applist.SuperAppListManager;
import app.applist.SuperNotificationUtils;
import app.antivirus.ui.ResultCollector;
import app.feature2.ScreenUtilsKt;
import app.log.HwLog2;
import app.brain.util.BrainUtils;
import app.notification.db.StateLogMessage;
import app.notification.settings.NotificationSettings;
import app.notification2.SuperNotificationInfo;
import device.capability.DeviceCapabilityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class SuperNotificationFragment extends SuperNotificationBaseFragment {

    private static final String TAG = "SuperNotificationFragment";

    private static final String KEY_SUPER_CONFIG_CHANGE_FLAG = "SuperNotificationCfgChangeFlag";

    private static final boolean DEFAULT_SUPER_CONFIG_CHANGE_FLAG = false;

    private static final long TASK_EXECUTOR_TIMEOUT = 30L;

    private static final String TELECOM_PKG_NAME = "com.android.server.telecom";

    /**
     * Column counts used by initAdapter: each plain value goes to adapter.headerCount and its Wide
     * partner to adapter.viewTypeCount.
     */
    public int spanLandscape = 2;

    public int spanPortrait = 3;

    public int spanPad = 4;

    public int spanLandscapeWide = 3;

    public int spanPortraitWide = 4;

    public int spanPadWide = 5;

    /**
     * Assigned only in onCreateView, after initViews has returned.
     */
    public SuperNotificationBaseActivity hostActivity;

    public NotificationSettings settings = NotificationSettings.Holder.INSTANCE;

    /**
     * Static nested class, so it holds no implicit reference to the fragment; the fragment is
     * reached only through fragmentRef and may be collected while the task runs.
     */
    public static final class LoadAppListTask extends AsyncTask<Void, Void, List<SuperNotificationInfo>> {
        @NonNull
        public WeakReference<SuperNotificationFragment> fragmentRef;

        public LoadAppListTask(@NonNull final SuperNotificationFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        @NonNull
        public final List<SuperNotificationInfo> doInBackground(@Nullable final Void... voids) {
            // Null once the fragment has been collected; an empty list is returned and nothing is
            // posted to the UI.
            SuperNotificationFragment fragment = fragmentRef.get();
            if (fragment == null) {
                HwLog2.warnLog(TAG, "doInBackground: fragment is null");
                return new ArrayList<>(0);
            }

            Activity activity = fragment.getActivity();

            if (activity == null) {
                HwLog2.warnLog(TAG, "doInBackground: activity is null");
                return new ArrayList<>(0);
            }

            ArrayList<AppInfo2> appList = SuperAppListManager.getMonitoredAppList(activity);
            // For a null or empty monitored list, an empty list is both posted and returned, and
            // the label map, custom config and saveAll steps are skipped.
            if (BrainUtils.isNullOrEmpty(appList)) {
                HwLog2.warnLog("SuperAppListManager", "getCfgList: Fail to get monitored app list");
                List<SuperNotificationInfo> emptyList = new ArrayList<>();
                fragment.postAppListToUi(emptyList);
                return emptyList;
            }

            AppInfoManager appInfoManager = AppInfoManager.AppInfoHolder.INSTANCE;
            ConcurrentHashMap<String, String> labelMap = appInfoManager.getLabelMap();
            AppConfigHelper.AppConfigHolder.INSTANCE.initCustomConfig();

            List<SuperNotificationInfo> cfgList;
            if (labelMap.isEmpty()) {
                // One task per 100 apps, capped at 10: 250 apps give 250/100+1 = 3 tasks, and 5000
                // apps give 51, capped to 10.
                int taskNum = Math.min(appList.size() / 100 + 1, 10);
                ExecutorService executor = Executors.newFixedThreadPool(taskNum);
                CountDownLatch latch = new CountDownLatch(taskNum);
                // Copy-on-write because the workers add to it concurrently; entry order depends on
                // which worker finishes first.
                CopyOnWriteArrayList<SuperNotificationInfo> infoListAll = new CopyOnWriteArrayList<>();
                for (int i = 0; i < taskNum; i++) {
                    // Multiplying before dividing makes the slices cover [0, size) with no gap or
                    // overlap: 250 apps over 3 tasks give 0–83, 83–166 and 166–250.
                    int start = appList.size() * i / taskNum;
                    int end = appList.size() * (i + 1) / taskNum;
                    executor.execute(new AppListLoadTask(infoListAll, activity, appList,
                            start, end, labelMap, latch));
                }

                try {
                    // Waits at most 30 seconds; ret is false on timeout. cfgList is the same list
                    // object, so workers still running can keep adding to it afterwards.
                    boolean ret = latch.await(TASK_EXECUTOR_TIMEOUT, TimeUnit.SECONDS);
                    HwLog2.infoLazy("SuperAppListManager", new StateLogMessage(2, ret));
                } catch (InterruptedException e) {
                    // Interruption is only logged; whatever infoListAll holds at that point is
                    // still used.
                    HwLog2.errorLog("SuperAppListManager", "doTask latch exception");
                } finally {
                    // shutdown stops new submissions but neither waits for nor interrupts running
                    // workers.
                    executor.shutdown();
                }

                cfgList = infoListAll;
            } else {
                ArrayList<SuperNotificationInfo> recAppList = new ArrayList<>();

                // Fills the shared show map from stored values only while it is empty, so later
                // loads reuse the in-memory map.
                if (appInfoManager.superNotificationShowMap.isEmpty()) {
                    appInfoManager.superNotificationShowMap.putAll(
                            AppInfoManager.loadBoolMap("superNotificationShowMap"));
                }
                ConcurrentHashMap showList = appInfoManager.superNotificationShowMap;

                // shouldAlwaysShow overrides the blocked check, and the telecom service is hidden
                // only when device capability is limited.
                for (AppInfo2 app : appList) {
                    // Apps that must always be shown, or that are neither blocked nor a limited telecom service
                    if (DefaultValueHelper.getInstance().shouldAlwaysShow(activity, app.packageName)
                            || (!SuperAppListManager.isNotificationBlocked(app, showList)
                            && !(TELECOM_PKG_NAME.equals(app.packageName) && DeviceCapabilityUtils
                            .isCapabilityLimited()))) {

                        SuperNotificationInfo info = new SuperNotificationInfo(app, labelMap);
                        // Only a stored value of exactly 1 counts as enabled; any other value
                        // leaves the switch off.
                        boolean enabled = SuperNotificationUtils.InstanceHolder.instance.getAppSuper(
                                info.uid, info.packageName) == 1;
                        info.enabled = enabled;
                        SuperAppListManager.processNfnSwitchStatus(info);
                        recAppList.add(info);
                    }
                }

                cfgList = recAppList;
            }

            // Runs after either branch, so the maps filled above are saved before the list reaches
            // the UI.
            AppInfoManager.AppInfoHolder.INSTANCE.saveAll();
            // Posted from the background thread here, and delivered again through onPostExecute to
            // onRuleListLoaded unless the task was cancelled.
            fragment.postAppListToUi(cfgList);
            return cfgList;
        }

        @Override
        public final void onPostExecute(@Nullable final List<SuperNotificationInfo> lists) {
            // A cancelled task skips onRuleListLoaded, but postAppListToUi has already run in
            // doInBackground.
            if (isCancelled()) {
                HwLog2.warnLog(TAG, "onPostExecute, The task is canceled");
                return;
            }

            if (fragmentRef == null) {
                HwLog2.warnLog(TAG, "onPostExecute, mWeakReference is null");
                return;
            }

            SuperNotificationFragment fragment = fragmentRef.get();
            if (fragment == null) {
                HwLog2.warnLog(TAG, "onPostExecute, fragment is null");
                return;
            }
            fragment.onRuleListLoaded(lists);
        }
    }

    @Override
    public final void loadAdapterData() {
        initAdapter();
    }

    @Override
    public final void onListChanged() {
        // Passes false as the value for the config change flag key each time the base class
        // reports a list change.
        SharedPreferencesUtils.setDefaultValue(activity, KEY_SUPER_CONFIG_CHANGE_FLAG,
                DEFAULT_SUPER_CONFIG_CHANGE_FLAG);
    }

    @Override
    public final void refreshList(final boolean needRefresh) {
        super.refreshList(needRefresh);
    }

    @Override
    public final void createAdapter() {
        // A null rootView means onCreateView has not produced a view, so no adapter is built.
        if (rootView == null) {
            HwLog2.warnLog(TAG, "initView: mFragment is null");
            return;
        }
        initAdapter();
    }

    @Override
    public final void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.super_notification_switch_list_layout, container,
                false);
        initViews(inflater, view);
        // Set after initViews, so initViews cannot rely on hostActivity.
        hostActivity = (SuperNotificationBaseActivity) getActivity();
        return view;
    }

    public final void initAdapter() {
        // On tablets appList is left empty; only phones copy ruleList into it through
        // ResultCollector with argument 1.
        if (ScreenUtilsKt.isTablet()) {
            appList.clear();
        } else {
            // Phones list one row per loaded app.
            appList.clear();
            ruleList.forEach(new ResultCollector(1, appList));
        }

        // A new adapter replaces the old one on every call, so the column counts and callback
        // below must be set again each time.
        adapter = new SuperNotificationAdapter(activity, "app_name", appList);

        Configuration cfg = getResources().getConfiguration();

        boolean landscape = Configuration.ORIENTATION_LANDSCAPE == cfg.orientation;
        HwLog2.infoLog(TAG, "SuperNotificationFragment initAdapter isHorizontal" + landscape);

        if (ScreenUtilsKt.isTablet()) {
            adapter.viewTypeCount = spanPadWide;
            adapter.headerCount = spanPad;
        } else {
            // A phone in landscape that uses the tablet layout takes the portrait counts. Phone
            // landscape gives viewTypeCount 3 and headerCount 2, portrait gives 4 and 3, and a
            // tablet gives 5 and 4.
            if (landscape && !ScreenUtilsKt.isTabletLayout()) {
                adapter.viewTypeCount = spanLandscapeWide;
                adapter.headerCount = spanLandscape;
            } else {
                adapter.viewTypeCount = spanPortraitWide;
                adapter.headerCount = spanPortrait;
            }
        }

        // itemListener is a field initializer and is set at construction, so it is non-null by the
        // time any initAdapter call runs.
        adapter.mainSwitchCallback = itemListener;
    }

    /**
     * Lets the adapter's main switch reach this fragment's host activity.
     */
    public SuperNotificationAdapter.MainSwitchCallback itemListener =
            new SuperNotificationFragmentCallback(this);
}
