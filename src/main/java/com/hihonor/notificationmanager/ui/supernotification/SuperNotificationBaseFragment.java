/*
 * Shows a screen that lists apps with a per-app super-notification flag, with a quick letter
 * index, a loading indicator, an empty-state layout and, in some landscape layouts, a side
 * picture. onCreate keeps the host activity, and initViews wires the inflated layout to the
 * subclass's adapter and the index. onResume either starts the background LoadAppListTask or
 * refreshes from ruleList. onRuleListLoaded replaces ruleList with a load result, switches between
 * the empty and full layouts and sets the host's search state. reloadRules re-reads each rule's
 * enabled flag and feeds the copy both to postAppListToUi, which rebuilds letterIndex on the UI
 * thread, and to onRuleListLoaded. Subclasses supply the adapter and its rows through
 * createAdapter, loadAdapterData and onListChanged, and onResume casts this object to
 * SuperNotificationFragment.
 */
package com.hihonor.notificationmanager.ui.supernotification;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.AlphaIndexerListView;
import com.hihonor.android.widget.HwQuickIndexController;
import com.hihonor.android.widget.ListView;
import com.hihonor.frameworkwrap.RingRelativeLayout;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.applist.RingtonePlayer;
import app.applist.SharedPreferencesUtils;
import app.applist.SuperNotificationUtils;
import app.brain.util.BrainUtils;
import app.concurrent.HsmExecutor;
import app.callback.EnvironmentUtil;
import app.log.HwLog2;
import app.notification2.SuperNotificationInfo;
import app.notification.ui2.SuperNotificationAdapter;
import app.notification.ui2.SuperNotificationFragment;
import app.feature2.ScreenUtilsKt;
import hi.SystemUtilsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public abstract class SuperNotificationBaseFragment extends Fragment {
    public static final int INITIAL_STATE = 0;

    private static final String TAG = "SuperNotificationBaseFragment";

    /**
     * Asked to refresh search data after a non-empty load result is shown, after a plain resume,
     * and after a configuration change; may be null.
     */
    public BaseFragmentListener listener;

    /**
     * Host activity cast in onCreate; onRuleListLoaded sets its search state only when it is
     * non-null.
     */
    public SuperNotificationBaseActivity notificationActivity;

    /**
     * Set in onCreate; while it is null, onRuleListLoaded returns at once and startLoadingTask
     * does not show the loading views.
     */
    public Activity activity = null;

    @NonNull
    public final ArrayList<SuperNotificationInfo> ruleList = new ArrayList<>();

    @NonNull
    public final ArrayList<Map<String, Object>> appList = new ArrayList<>();

    /** One entry per first letter of an enabled app's label; the rows themselves are in appList. */
    @NonNull
    public final ArrayList<AppItemInfo> letterIndex = new ArrayList<>();

    public HwProgressBar loadingProgressBar = null;

    public HwTextView loadingText = null;

    public ListView listView = null;

    /**
     * Pending load task or null. startLoadingTask starts one only while this is null,
     * onRuleListLoaded clears it, and onDestroy cancels it.
     */
    public SuperNotificationFragment.LoadAppListTask loadTask = null;

    /**
     * Set by onPause and cleared by every onResume path, so a resume that follows a pause re-reads
     * or reloads rules instead of only redrawing.
     */
    public boolean isOnPause = false;

    /**
     * True until the first onRuleListLoaded; while it is true, every onResume starts the load
     * task.
     */
    public boolean firstLoad = true;

    public View noAppLayout = null;

    public View allAppLayout = null;

    public LottieAnimationView landPictureView = null;

    public RingRelativeLayout letterIndexLayout = null;

    public View rootView;

    /**
     * Header counts passed to SuperNotificationListView by refreshList, picked by the current
     * orientation.
     */
    public int landHeaderCount = 2;

    public int portHeaderCount = 3;

    public SuperNotificationAdapter adapter;

    public AlphaIndexerListView appIndexListView;

    public HwQuickIndexController quickIndexController;

    /**
     * Compared with HwFoldScreenManagerEx.getDisplayMode(); when they are equal, landscape builds
     * the indexer as portrait does and shows no side picture.
     */
    public int foldDisplayMode = 1;

    /**
     * Does nothing if either argument is null. createAdapter must run before listView.setAdapter
     * so that the subclass's adapter is attached, and all views must be found before
     * updateLayoutForOrientation, which uses the index, the letter layout, the list and
     * allAppLayout.
     */
    public final void initViews(LayoutInflater inflater, View view) {
        if (view == null || inflater == null) {
            return;
        }
        rootView = view;
        createAdapter();
        landPictureView = view.findViewById(R.id.super_notification_picture_land);
        letterIndexLayout = view.findViewById(R.id.super_letter_index);
        listView = view.findViewById(R.id.super_all_package_manager_listview);
        SystemUtilsKt.dispatchWindowInsets(activity, listView);
        listView.setItemsCanFocus(false);
        listView.setMotionEventSplittingEnabled(false);
        loadingProgressBar = view.findViewById(R.id.super_rule_loading_progressbar);
        loadingText = view.findViewById(R.id.super_loading_text);
        noAppLayout = view.findViewById(R.id.super_no_app_layout);
        allAppLayout = view.findViewById(R.id.super_all_app_layout);
        listView.setAdapter(adapter);
        appIndexListView = view.findViewById(R.id.super_letter_view_hw);
        quickIndexController = new HwQuickIndexController(listView, appIndexListView);
        // Applies the orientation layout once at setup; this also places or hides the landscape
        // picture.
        updateLayoutForOrientation(getResources().getConfiguration().orientation);
        quickIndexController.setOnListen();
    }

    public abstract void loadAdapterData();

    public abstract void createAdapter();

    /**
     * With immediateChange and an adapter present, only the current rows are redrawn. Otherwise
     * the subclass reloads its data, the adapter is reattached at the same scroll spot,
     * SuperNotificationListView gets its index view and header count, and a new quick index
     * controller is bound to the reset list.
     */
    public void refreshList(boolean immediateChange) {
        if (adapter != null && immediateChange) {
            adapter.notifyDataSetChanged();
        } else {
            loadAdapterData();
            int invisibleHeaderLength = 0;
            int topPosition = 0;
            // The first visible position and its top offset are read before setAdapter, which
            // resets scrolling; setSelectionFromTop then restores them. For example, position 5
            // partly scrolled off shows getTop() of -40, and the list returns to row 5 shifted up
            // 40 px.
            int position = listView.getFirstVisiblePosition();
            if (listView != null) {
                View view = listView.getChildAt(0);
                if (view != null) {
                    topPosition = view.getTop();
                }
            }
            listView.setAdapter(adapter);
            listView.setSelectionFromTop(position, topPosition);
            if (listView instanceof SuperNotificationListView) {
                SuperNotificationListView permissionListView = (SuperNotificationListView) listView;
                permissionListView.setAppAlphaIndexListView(appIndexListView);
                boolean isLandscape = getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                // Landscape uses landHeaderCount, 2 by default, and portrait uses portHeaderCount,
                // 3 by default.
                invisibleHeaderLength = isLandscape ? landHeaderCount : portHeaderCount;
                permissionListView.setHeaderCount(invisibleHeaderLength);
                // This listener hides the letter index whenever all rows fit on screen.
                listView.setOnScrollListener(scrollListener);
            } else {
                HwLog2.warnLog(TAG,
                        "listView not instanceof" + " SuperNotificationListView");
            }
            // A fresh controller is bound after setAdapter so that it works against the reattached
            // adapter.
            quickIndexController = new HwQuickIndexController(listView, appIndexListView);

            quickIndexController.setOnListen();
        }
    }

    /**
     * Receives the loaded rules, or null when loading failed, and returns at once until onCreate
     * has set activity. A null result leaves ruleList empty and skips onListChanged, so the empty
     * layout is shown.
     */
    public final void onRuleListLoaded(List<SuperNotificationInfo> result) {
        if (activity == null) {
            return;
        }
        setLoadingState(false);
        // Cleared before the null check, so stale rules never outlive a failed load.
        ruleList.clear();
        if (result == null) {
            HwLog2.infoLog(TAG,
                    "Fail to load notification rule list");
        } else {
            ruleList.addAll(result);
            onListChanged();
        }
        // An empty or failed load shows only the no-app layout and skips refreshList and the
        // search refresh.
        if (ruleList.isEmpty()) {
            noAppLayout.setVisibility(View.VISIBLE);
            allAppLayout.setVisibility(View.GONE);
        } else {
            noAppLayout.setVisibility(View.GONE);
            allAppLayout.setVisibility(View.VISIBLE);
            refreshList(false);
            if (listener != null) {
                listener.refreshSearchData();
            }
        }

        int superNotificationMainSwitchStatus = SuperNotificationUtils.getInstance()
                .getSuperNotificationMainSwitchStatus();
        HwLog2.infoLog(TAG,
                "onFinish switchStatus" + superNotificationMainSwitchStatus);
        if (notificationActivity != null) {
            // Search is turned on only for main switch status 2, and never on tablets.
            if (superNotificationMainSwitchStatus == 2
                    && !ScreenUtilsKt.isTablet()) {
                notificationActivity.setSearchState(true);
            } else {
                notificationActivity.setSearchState(false);
            }
        }

        // Clearing loadTask lets a later resume start another load; with firstLoad false, later
        // resumes refresh instead of always reloading.
        loadTask = null;
        firstLoad = false;
        // The list becomes visible only once a load result has been handled.
        listView.setVisibility(View.VISIBLE);
    }

    public abstract void onListChanged();

    public interface BaseFragmentListener {
        void refreshSearchData();
    }

    /**
     * Has no effect until initViews has found both views; the bar and the text are always shown or
     * hidden together.
     */
    public final void setLoadingState(Boolean isLoading) {
        if (loadingProgressBar != null && loadingText != null) {
            loadingProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            loadingText.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refreshes enabled flags without running the load task. The copy holds the same rule objects
     * as ruleList, so the flags change in place, and onRuleListLoaded then replaces ruleList with
     * the copy. An enabled value of 1 from getAppSuper counts as on and any other value as off.
     */
    public final void reloadRules() {
        String pkgName = BrainUtils.getStringValueOrDefault(null, "packageName", null);
        ArrayList<SuperNotificationInfo> ruleListCopy = new ArrayList<>(ruleList);
        for (SuperNotificationInfo info : ruleListCopy) {
            // Without a package filter every rule is refreshed, otherwise only the matching one.
            if (TextUtils.isEmpty(pkgName) || Objects.equals(pkgName, info.packageName)) {
                info.enabled = SuperNotificationUtils.InstanceHolder.instance
                        .getAppSuper(info.uid, info.packageName)
                        == 1;
            }
        }
        postAppListToUi(ruleListCopy);
        onRuleListLoaded(ruleListCopy);
    }

    /**
     * On becoming visible again, only the current rows are redrawn and no data is reloaded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshList(true);
        }
    }

    /**
     * Adds one letter index entry per enabled rule. The label of a copy of each rule is cut to its
     * first character and upper-cased with Locale.ROOT, so "mail" becomes "M"; the rules keep theirs.
     */
    public final void postAppListToUi(List<SuperNotificationInfo> ruleList) {
        // Only enabled rules are copied, so disabled apps contribute no letter.
        ArrayList<SuperNotificationInfo> ruleListCopy = new ArrayList<>();
        ruleList.forEach(finalI -> {
            if (finalI.enabled) {
                ruleListCopy.add(new SuperNotificationInfo(finalI));
            }
        });
        ruleListCopy.forEach(info -> {
            if (info.label != null && info.label.length() > 0) {
                info.label = info.label.substring(0, 1).toUpperCase(Locale.ROOT);
            }
        });
        final Activity uiActivity = getActivity();
        // Without an attached activity, the letter index is left unchanged.
        if (uiActivity == null) {
            HwLog2.warnLog(TAG, "activity is null");
            return;
        }
        // letterIndex is changed only on the UI thread. A letter whose title is already present is
        // skipped, so each letter appears once.
        uiActivity.runOnUiThread(() -> {
            letterIndex.clear();
            ruleListCopy.forEach(info -> {
                boolean option = null != info.label && info.label.length() > 0;
                if (option) {
                    // Exact string match. Labels are already upper-cased, so "mail" and "Music"
                    // both give "M", and only the first one adds an entry.
                    boolean hasAdded = letterIndex.stream().anyMatch(item -> item.title.equals(info.label));
                    if (!hasAdded) {
                        letterIndex.add(new AppItemInfo(false, false, info.label, null));
                    }
                }
            });
            // Re-applies the orientation layout on the UI thread after the index entries change,
            // which rebuilds the indexer.
            updateLayoutForOrientation(getResources().getConfiguration().orientation);
        });
    }

    /**
     * Returns early while appIndexListView is null, that is, before initViews. On tablets the
     * list's end margin is set to 0. Landscape on a display mode other than foldDisplayMode builds
     * the indexer with the first flag true and clears the index padding. Portrait pads the index
     * by the left and right safe insets. Any other orientation is only logged, and every case past
     * the null check ends by placing the picture.
     */
    public final void updateLayoutForOrientation(int orientation) {
        if (appIndexListView == null) {
            HwLog2.warnLog(TAG,
                    "onConfigurationChanged: mAppIndexListView is null");
            return;
        }

        if (ScreenUtilsKt.isTablet()) {
            EnvironmentUtil.setMarginEnd(0, listView);
        }

        int mCurDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mCurDisplayMode == foldDisplayMode) {
                appIndexListView.buildIndexer(false, false);
            } else {
                appIndexListView.buildIndexer(true, false);
                letterIndexLayout.setPadding(0, 0, 0, 0);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            appIndexListView.buildIndexer(false, false);
            letterIndexLayout.setPadding(SystemUtilsKt.getSafeInsetLeft(), 0,
                    SystemUtilsKt.getSafeInsetRight(), 0);
        } else {
            HwLog2.infoLog(TAG,
                    "onConfigurationChanged: unexpected orientation");
        }
        updatePictureViewVisible();
    }

    /**
     * The picture is shown, and allAppLayout is pushed to the end, only in landscape, off tablets
     * and outside foldDisplayMode; in every other case the picture is hidden and the layout is
     * centred with no start margin.
     */
    private void updatePictureViewVisible() {
        int screenOrientation =
                (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        ? 1 : 0;
        RelativeLayout.LayoutParams mAllAppLayoutParams =
                (RelativeLayout.LayoutParams) allAppLayout.getLayoutParams();
        int[] appListSize = RingtonePlayer.getScreenSize();
        // The landscape picture takes 9/20 of the width, the list sits to its end.
        int leftMargin = (appListSize[0] / 20) * 9;
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        if (screenOrientation != 0 && !ScreenUtilsKt.isTablet() && displayMode != foldDisplayMode) {
            mAllAppLayoutParams.setMarginStart(leftMargin);
            mAllAppLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            landPictureView.setMaxWidth(leftMargin);
            landPictureView.setVisibility(View.VISIBLE);
        } else {
            // The same params object is reused across calls, so ALIGN_PARENT_END from an earlier
            // landscape pass must be removed or it would stay.
            mAllAppLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            mAllAppLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mAllAppLayoutParams.setMarginStart(0);
            landPictureView.setVisibility(View.GONE);
        }
        allAppLayout.setLayoutParams(mAllAppLayoutParams);
    }

    /**
     * Lays the screen out again, re-reads the enabled flags and notifies the listener.
     */
    @Override
    final public void onConfigurationChanged(Configuration newConfig) {
        HwLog2.infoLog(TAG,
                "onConfigurationChanged: base");
        super.onConfigurationChanged(newConfig);

        updateLayoutForOrientation(newConfig.orientation);
        // The flags are re-read from ruleList, so no new load task is started for a rotation.
        reloadRules();

        if (listener != null) {
            listener.refreshSearchData();
        }
    }

    /**
     * Without an activity, both activity and notificationActivity stay null, and onRuleListLoaded
     * then ignores results. The host must be a SuperNotificationBaseActivity, or the cast throws
     * ClassCastException.
     */
    @Override
    final public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity base = getActivity();
        if (base == null) {
            HwLog2.infoLog(TAG,
                    "onCreate: activity is null");
            return;
        }

        this.activity = base;
        notificationActivity = (SuperNotificationBaseActivity) getActivity();
    }

    @Override
    public final void onDestroy() {
        // cancel(false) marks the task cancelled without interrupting its running thread; loadTask
        // is cleared either way.
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        isOnPause = true;
        super.onPause();
    }

    /**
     * Takes one of three paths. On the first load, or after a pause when the stored config-change
     * flag is set, it starts the background load. After any other pause it re-reads the enabled
     * flags. Otherwise it picks the empty or full layout from ruleList and redraws the current
     * rows. Every path ends with isOnPause false.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // This fragment must be a SuperNotificationFragment, since LoadAppListTask is built from
        // it.
        SuperNotificationFragment fragment = (SuperNotificationFragment) this;

        boolean cfgFlag = SharedPreferencesUtils.getDefaultBoolean(fragment.activity,
                "SuperNotificationCfgChangeFlag");
        HwLog2.infoMessages(TAG, "cfgFlag =" + cfgFlag,
                "mIsOnPause=" + isOnPause);
        if (firstLoad || (isOnPause && cfgFlag)) {
            startLoadingTask(fragment);
            isOnPause = false;
            return;
        }

        if (isOnPause) {
            reloadRules();
            isOnPause = false;
        } else {
            if (ruleList.isEmpty()) {
                noAppLayout.setVisibility(View.VISIBLE);
                allAppLayout.setVisibility(View.GONE);
            } else {
                noAppLayout.setVisibility(View.GONE);
                allAppLayout.setVisibility(View.VISIBLE);
            }
            refreshList(true);
            if (listener != null) {
                listener.refreshSearchData();
            }
            isOnPause = false;
        }
    }

    /**
     * Starts a load only while no task is pending, so repeated resumes do not launch two tasks.
     * The loading views are shown through runOnUiThread, and the task runs on
     * HsmExecutor.EXECUTOR.
     */
    private void startLoadingTask(SuperNotificationFragment fragment) {
        if (loadTask == null) {
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    setLoadingState(true);
                });
            }
            HwLog2.infoLog("SuperNotificationFragment", "startLoadingTask");
            SuperNotificationFragment.LoadAppListTask task =
                    new SuperNotificationFragment.LoadAppListTask(fragment);
            task.executeOnExecutor(HsmExecutor.EXECUTOR, new Void[0]);
            loadTask = task;
        }
    }

    /**
     * Installed by refreshList on SuperNotificationListView; only onScroll acts.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Example: 8 rows visible out of 8 hides the index, while 8 visible out of 30 shows it.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // The letter index is only needed when the list does not fit on screen.
            EnvironmentUtil.setVisibility(
                    visibleItemCount >= totalItemCount ? View.GONE : View.VISIBLE,
                    appIndexListView);
        }
    };
}
