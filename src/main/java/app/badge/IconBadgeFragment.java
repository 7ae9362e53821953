/*
 * Shows per-app icon badge settings for two modes, number style at index 0 and Android dot at
 * index 1; androidBadgeSelected picks the one on screen, and most state sits in SparseArrays keyed
 * by that index. onCreate reads the stored mode and strings, onCreateView wires the views, and
 * onResume calls startLoadTask, which runs LoadAppsTask to read, filter and sort the configs and
 * both main switch values off the UI thread. onPostExecute stores the results under the task's
 * index and calls updateView, which recounts, saves the main switch, sets visibilities and
 * rebuilds the indexer and adapter. onModeDialogClick swaps the shown list and loads the new mode.
 */
package app.badge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.applist.NotificationHelper;
import app.applist.SharedPreferencesUtils;
import app.callback.EnvironmentUtil;
import app.concurrent.HsmExecutor;
import app.feature2.ScreenUtilsKt;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.notification.db.NotificationDbAdapter;
import app.notification2.LauncherAppInfo;
import app.notification2.NotificationBackend;
import app.stat.StatParams;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import stat.client.NorleLor;
import welberia.WelbeRiaClient;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.AlphaIndexerListView;
import com.hihonor.android.widget.HwQuickIndexController;
import com.hihonor.android.widget.ListView;
import com.hihonor.notificationmanager.ui.NotificationMainFragmentListView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Icon Badge Notification Fragment
 */
public final class IconBadgeFragment extends Fragment implements NotificationMainFragmentListView.ScrollCallback {
    private static final String TAG = "IconBadgeManagerFragment";
    /**
     * Read once when the class loads, false when the property is unset. When true, the kind 0
     * ChannelPredicate drops apps with notifications off unless the task shows all apps.
     */
    public static final boolean FEATURE_COMBINE_SWITCH =
            SystemPropertiesEx.getBoolean("ro.feature.notification_badge_combine_switch", false);
    /**
     * Maps a mode index to the storage key of that mode's main switch; saveMainSwitch looks the
     * key up here.
     */
    public static final SparseArray<String> MAIN_SWITCH_KEYS = new SparseArray<>();
    /**
     * Used by LoadAppsTask to order the loaded configs before the row maps are built.
     */
    public static final SortComparator SORT_COMPARATOR = new SortComparator(0);
    /**
     * Attached to the main switch in onCreateView; the selector listener below is attached to the
     * mode selector row.
     */
    public BadgeClickListener mainSwitchListener = new BadgeClickListener(this, 0);
    public BadgeClickListener selectorClickListener = new BadgeClickListener(this, 1);
    public NotificationDbAdapter dbAdapter;
    public LinearLayout loadingLayout;
    public View selectorView;
    public HwTextView descriptionView;
    /**
     * Current mode. Every "? 1 : 0" in this class turns it into the index used by the per-mode
     * arrays.
     */
    public boolean androidBadgeSelected = false;
    /**
     * Main switch value per mode, filled from the values a load reads and by saveMainSwitch.
     */
    public SparseBooleanArray switchStates = new SparseBooleanArray();
    /**
     * Per-mode row maps, each holding the label under "notification_icon" and the config under
     * "icon_info", in sorted order; adapters are built from these lists.
     */
    public SparseArray<List<Map<String, Object>>> appItemsMap = new SparseArray<>();
    /**
     * Per-mode count of unchecked apps, set by updateView.
     */
    public SparseIntArray badgeCounts = new SparseIntArray();
    /**
     * Keys 0 to 3, chosen as described in getSummary.
     */
    public SparseArray<String> summaryTexts = new SparseArray<>();
    public SparseArray<String> titleTexts = new SparseArray<>();
    /**
     * Mode descriptions with line separators stripped, indexed by mode.
     */
    public String[] descriptionsNoBreak = new String[2];
    public SparseArray<IconBadgeAdapter> adapters = new SparseArray<>();
    public SparseArray<ListView> listViews = new SparseArray<>();
    public SparseArray<AlphaIndexerListView> indexerViews = new SparseArray<>();
    public HwSwitch mainSwitch;
    public View mainSwitchLayout;
    public RelativeLayout listContainer;
    public View noAppLayout;
    public RelativeLayout contentLayout;
    /**
     * Per-mode sorted config list from the last finished load; updateView counts over it and
     * onModeDialogClick reads it to decide if the list is empty.
     */
    public SparseArray<List<LauncherAppInfo>> appInfoLists = new SparseArray<>();
    /**
     * Per-mode stale flag. startLoadTask reads a missing entry as true, so a mode that was never
     * loaded always loads. updateView clears the flag and onResume sets it again when the change
     * flag is found.
     */
    public SparseBooleanArray needsRefresh = new SparseBooleanArray();
    public SparseArray<HwQuickIndexController> quickIndexControllers = new SparseArray<>();
    public LayoutInflater layoutInflater = null;
    /**
     * The pending load. startLoadTask cancels it before starting another, and updateView clears it
     * when results are applied.
     */
    public LoadAppsTask loadTask = null;
    /**
     * Dismissed in onDestroy and cleared after a dialog click.
     */
    public AlertDialog modeDialog = null;

    static {
        MAIN_SWITCH_KEYS.put(1, "key_icon_badge_android_main_switch");
        MAIN_SWITCH_KEYS.put(0, "key_icon_badge_honor_main_switch");
    }

    /**
     * Orders configs by label with the default locale Collator, and breaks ties by user id. A null
     * config or a null label is logged and compared as equal (0). Example: two entries both
     * labeled "Mail" with user ids 0 and 10 give Integer.compare(0, 10) = -1, so the user 0 entry
     * sorts first.
     */
    public static int compareAppConfigs(LauncherAppInfo left, LauncherAppInfo right) {
        int result = 0;
        StringBuilder logBuilder;
        if (left == null || right == null) {
            logBuilder = new StringBuilder();
            logBuilder.append("leftCfg is: ");
            logBuilder.append(left);
            logBuilder.append(", and rightCfg is: ");
            logBuilder.append(right);
        } else if (left.getLabel() == null || right.getLabel() == null) {
            logBuilder = LogUtil.newBuilder("leftCfg.mLabel: ");
            logBuilder.append(left.getLabel());
            logBuilder.append(", rightCfg.mLabel: ");
            logBuilder.append(right.getLabel());
        } else {
            result = Collator.getInstance().compare(left.getLabel(), right.getLabel());
            // Equal labels reach this point; the user id tie-break keeps the same app in different
            // users in a fixed order.
            if (result == 0) {
                int leftUserId = UserHandleEx.getUserId(left.getUid());
                int rightUserId = UserHandleEx.getUserId(right.getUid());
                return Integer.compare(leftUserId, rightUserId);
            }
            return result;
        }
        HwLog2.errorLog(TAG, logBuilder.toString());
        return result;
    }

    /**
     * Rows of the badge mode dialog: one radio row per mode description.
     */
    public final class SelectorAdapter extends android.widget.ArrayAdapter<String> {
        public SelectorAdapter(Context context, String[] descriptions) {
            super(context, android.R.layout.simple_list_item_single_choice, descriptions);
        }
    }

    /**
     * which is the chosen dialog row and uses the same 0/1 index as the modes. If the shown mode
     * is picked again, only the dismiss and the stat event run, and the event still records the
     * current mode.
     */
    public static void onModeDialogClick(IconBadgeFragment mgrFragment, int selectMode,
                                         DialogInterface dialog, int which) {
        if (selectMode != which) {
            // The mode is switched first, so every index read below and the load started later use
            // the new mode.
            mgrFragment.androidBadgeSelected = which == 1;
            // The badge state is written off the UI thread.
            HsmExecutor.INSTANCE.execute(new app.dispatch3.TaskRunnable(11, mgrFragment));

            // Shows the cached switch for the new mode; a mode with no stored value reads as
            // false.
            mgrFragment.mainSwitch.setChecked(mgrFragment.switchStates.get(which));

            // A mode that has not been loaded yet falls back to an empty list, so the no-app view
            // is shown for it.
            List<LauncherAppInfo> listRaw = mgrFragment.appInfoLists.get(which, SystemUtils.arrayListOf());

            List<LauncherAppInfo> list = Collections.unmodifiableList(listRaw);

            boolean isListEmpty = list.isEmpty();
            mgrFragment.contentLayout.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
            mgrFragment.noAppLayout.setVisibility(isListEmpty ? View.VISIBLE : View.GONE);

            // Only the chosen mode's list and indexer can be visible, and both lists are hidden
            // when the list is empty.
            int visibility = mgrFragment.androidBadgeSelected && !isListEmpty
                    ? View.VISIBLE : View.GONE;
            mgrFragment.listViews.get(1).setVisibility(visibility);
            mgrFragment.indexerViews.get(1).setVisibility(visibility);

            int invisibility = !mgrFragment.androidBadgeSelected && !isListEmpty
                    ? View.VISIBLE : View.GONE;
            mgrFragment.listViews.get(0).setVisibility(invisibility);
            mgrFragment.indexerViews.get(0).setVisibility(invisibility);

            // reloadFromDb is false, so the task keeps the mode picked here instead of reading it
            // from the db. The mode flag is also passed as showAllApps, so in Android dot mode the
            // notification filter removes nothing. Nothing starts if the new mode was already
            // loaded and not marked stale.
            mgrFragment.startLoadTask(false, mgrFragment.androidBadgeSelected);
            // Sets the shared "NotificationAllChannelCfgChangeFlag" preference to true.
            mgrFragment.notifyConfigChanged();

            mgrFragment.descriptionView.setText(mgrFragment.titleTexts.get(which, ""));
        }
        dialog.dismiss();
        mgrFragment.modeDialog = null;
        NorleLor.statEventValues(7011,
                StatParams.constructParams("TYPE", String.valueOf(mgrFragment.androidBadgeSelected ? 1
                        : 0)));
    }

    /**
     * Applies a finished load to the screen for the current mode, on the UI thread from
     * onPostExecute. The loop expects appInfoLists to hold a list for that mode.
     */
    public static void updateView(IconBadgeFragment fragment) {
        int arrInd = fragment.androidBadgeSelected ? 1 : 0;
        List<LauncherAppInfo> cfgList = fragment.appInfoLists.get(arrInd);

        int badgeCnt = 0;
        // allChecked stays true only if no app is unchecked. Example: three apps with one
        // unchecked give badgeCnt 1 and save the main switch as off. An empty list gives 0 and
        // saves it as on.
        boolean allChecked = true;
        for (LauncherAppInfo appCfg : cfgList) {
            if (!appCfg.checked) {
                allChecked = false;
                badgeCnt++;
            }
        }

        fragment.badgeCounts.put(arrInd, badgeCnt);
        // This stores the value in switchStates before the next line reads it back, so the switch
        // shows the value just saved.
        fragment.saveMainSwitch(allChecked);

        fragment.mainSwitch.setChecked(fragment.switchStates.get(arrInd));

        List<LauncherAppInfo> listToShow = fragment.appInfoLists.get(arrInd, null);
        boolean isListEmpty = listToShow == null || listToShow.isEmpty();
        // The argument is the no-app view's visibility, and the content gets the opposite.
        fragment.setContentVisibility(isListEmpty ? View.VISIBLE : View.GONE);

        boolean androidListVisible = !isListEmpty && fragment.androidBadgeSelected;
        EnvironmentUtil.setViewVisible(fragment.getListView(1), androidListVisible);
        EnvironmentUtil.setViewVisible(fragment.getIndexerView(1), androidListVisible);

        boolean otherListVisible = !isListEmpty && !fragment.androidBadgeSelected;
        EnvironmentUtil.setViewVisible(fragment.getListView(0), otherListVisible);
        EnvironmentUtil.setViewVisible(fragment.getIndexerView(0), otherListVisible);

        Activity activity = fragment.getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "updateView: activity is null");
            return;
        }

        // Landscape is only honored when orientation support is reported; otherwise the indexer is
        // built for portrait.
        boolean isLandscape = false;
        if (ScreenUtilsKt.supportsOrientation()) {
            Configuration config = activity.getResources().getConfiguration();
            isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        fragment.indexerViews.get(arrInd).buildIndexer(isLandscape, false);
        // Marks this mode as fresh, so startLoadTask skips it until onResume finds the change
        // flag.
        fragment.needsRefresh.put(arrInd, false);
        fragment.descriptionView.setText(fragment.titleTexts.get(arrInd, ""));

        AlphaIndexerListView indexerListView = fragment.getIndexerView(arrInd);
        indexerListView.setShowPopup(true);
        ListView listView = fragment.getListView(arrInd);
        // Every load for a non-empty list builds a new adapter over the new row maps, plus a new
        // quick index controller that links this list to its indexer and is kept per mode.
        if (!isListEmpty && listView != null) {
            IconBadgeAdapter adapter = fragment.createAdapter(activity, arrInd);
            fragment.adapters.put(arrInd, adapter);
            listView.setAdapter(adapter);
            if (listView instanceof NotificationMainFragmentListView) {
                NotificationMainFragmentListView refreshListView = (NotificationMainFragmentListView) listView;
                refreshListView.setHeaderCount(0);
                refreshListView.setAppAlphaIndexListView(indexerListView);
                refreshListView.setCallback(fragment);

                HwQuickIndexController quickIndexController = new HwQuickIndexController(refreshListView, indexerListView);
                fragment.quickIndexControllers.put(arrInd, quickIndexController);
                fragment.quickIndexControllers.get(arrInd).setOnListen();
            } else {
                HwLog2.warnLog(TAG, "listView not instanceof NotificationMainFragmentListView");
            }
        }
        // This may be the adapter just built, or the one onCreateView created when the list came
        // back empty.
        int adapterIndex = fragment.androidBadgeSelected ? 1 : 0;
        ((BaseAdapter) fragment.adapters.get(adapterIndex)).notifyDataSetChanged();
        fragment.loadTask = null;
    }

    /**
     * Starts a background load for the current mode only when that mode is stale or was never
     * loaded. reloadFromDb makes the task re-read the mode from the db.
     */
    public final void startLoadTask(boolean reloadFromDb, boolean showAllApps) {
        if (!needsRefresh.get(androidBadgeSelected ? 1 : 0, true)) {
            return;
        }
        if (this.loadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old task's
            // results are never applied.
            this.loadTask.cancel(true);
        }
        this.loadTask = new LoadAppsTask(this, reloadFromDb, showAllApps);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Told by the list when its indexer is shown or hidden (hidden when every row fits on screen):
     * the letter popup of the shown mode's indexer follows it.
     */
    public final void onIndexerVisibilityChanged(boolean visible) {
        // Returns null before onCreateView has filled indexerViews, and then nothing is changed.
        AlphaIndexerListView indexerView = getIndexerView(this.androidBadgeSelected ? 1 : 0);
        if (indexerView != null) {
            indexerView.setShowPopup(visible);
        }
    }

    /**
     * The bounds check is against size, which works only because the keys are exactly 0 and 1. It
     * returns null until both entries exist.
     */
    public final AlphaIndexerListView getIndexerView(int index) {
        return (index < 0 || index >= this.indexerViews.size())
                ? null : this.indexerViews.get(index);
    }

    public final ListView getListView(int index) {
        return (index < 0 || index >= this.listViews.size()) ? null : this.listViews.get(index);
    }

    @NonNull
    public final List<Map<String, Object>> getCurrentAppList() {
        // The default list is returned but not stored, so it does not hold rows added to it.
        return this.appItemsMap.get(androidBadgeSelected ? 1 : 0, new ArrayList<>());
    }

    public final String getSummary(boolean isEnabled) {
        // Keys 0/1 hold the enabled summaries, 2/3 the disabled ones; +1 selects the Android dot style.
        int summaryKey = (isEnabled ? 0 : 2) + (this.androidBadgeSelected ? 1 : 0);
        // Example: disabled in Android dot mode gives 2 + 1 = 3; enabled in number mode gives 0.
        // An unknown key gives "".
        return this.summaryTexts.get(summaryKey, "");
    }

    public final void setListEndPadding(boolean plus) {
        // With plus, the end margin becomes the max end dimension minus the default one; without
        // it, the margin is reset to 0.
        int dimen = plus ? getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_end)
                - getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_end) : 0;
        EnvironmentUtil.setMarginEnd(dimen, this.selectorView);
        EnvironmentUtil.setMarginEnd(dimen, this.mainSwitchLayout);
        EnvironmentUtil.setMarginEnd(dimen, this.listContainer);
    }

    /**
     * A mode with no rows yet gets an empty, unstored list. The back-reference to this fragment is
     * set before the adapter is returned.
     */
    public final IconBadgeAdapter createAdapter(@NonNull Activity activity, int index) {
        IconBadgeAdapter adapter = new IconBadgeAdapter(activity,
                appItemsMap.get(index, new ArrayList<>()));
        adapter.fragment = this;
        return adapter;
    }

    public final boolean isAndroidBadgeSelected() {
        return androidBadgeSelected;
    }

    /**
     * Always hides the loading view. Example: GONE shows the content and hides the no-app view;
     * VISIBLE does the reverse.
     */
    public final void setContentVisibility(int visibility) {
        View contentView;
        if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(View.GONE);
        }
        View noAppView = this.noAppLayout;
        if (noAppView != null) {
            noAppView.setVisibility(visibility);
        }
        contentView = this.contentLayout;
        if (contentView != null) {
            contentView.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Skipped, with a log entry, when the fragment is detached.
     */
    public final void notifyConfigChanged() {
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "setNotifyChangeFlag: activity is null");
        } else {
            SharedPreferencesUtils.setDefaultValue(activity,
                    "NotificationAllChannelCfgChangeFlag", Boolean.TRUE);
        }
    }

    /**
     * switchStates is updated right away, and the value is written under the mode's key on the
     * executor.
     */
    public final void saveMainSwitch(boolean state) {
        boolean androidSelected = this.androidBadgeSelected;
        int index = androidSelected ? 1 : 0;
        this.switchStates.put(index, state);
        String key = MAIN_SWITCH_KEYS.get(index, "");
        HsmExecutor.INSTANCE.execute(new TaskRunnable(this, key, state, 1));
    }

    @Override
    public final void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.indexerViews.get(1).buildIndexer(true, false);
            this.indexerViews.get(0).buildIndexer(true, false);
        } else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.indexerViews.get(1).buildIndexer(false, false);
            this.indexerViews.get(0).buildIndexer(false, false);
        } else {
            HwLog2.infoLog(TAG, "onConfigurationChanged: there is no need to do anything");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored mode only while attached; otherwise dbAdapter stays null and a load
        // returns an empty list.
        if (getActivity() != null) {
            this.dbAdapter = NotificationDbAdapter.InstanceHolder.INSTANCE;
            this.androidBadgeSelected = dbAdapter.isBadgeState();
        }

        String hiHonorText = getString(R.string.icon_badge_display_describtion_hihonor_number);
        String androidText = getString(R.string.icon_badge_display_describtion_android_dot);
        // Both mode descriptions are kept by index, once as shown and once with line breaks
        // stripped.
        this.titleTexts.put(1, androidText);
        this.titleTexts.put(0, hiHonorText);

        String lineSeparator = java.lang.System.lineSeparator();
        this.descriptionsNoBreak[1] = androidText.replaceAll(lineSeparator, "");
        this.descriptionsNoBreak[0] = hiHonorText.replaceAll(lineSeparator, "");

        // Summary keys follow getSummary: 0 and 1 for enabled, 2 and 3 for disabled, with the odd
        // keys for Android dot.
        this.summaryTexts.put(1, getString(R.string.icon_badge_display_summary_android_dot));
        this.summaryTexts.put(3, getString(R.string.icon_badge_disdisplay_summary_android_dot));
        this.summaryTexts.put(0, getString(R.string.icon_badge_display_summary_hihonor));
        this.summaryTexts.put(2, getString(R.string.icon_badge_disdisplay_summary_hihonor));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        View mainView = inflater.inflate(R.layout.iconbadgemanager_main_layout, container,
                false);
        this.selectorView = mainView.findViewById(R.id.icon_badge_manager_selector);
        this.selectorView.setOnClickListener(this.selectorClickListener);
        this.descriptionView = (HwTextView) mainView.findViewById(R.id.iconbadge_display_describtion);
        // Shows the description for the mode read in onCreate.
        this.descriptionView.setText(this.titleTexts.get(this.androidBadgeSelected ? 1 : 0,
                            ""));
        this.contentLayout = (RelativeLayout) mainView.findViewById(R.id.content_layout);
        this.loadingLayout = (LinearLayout) mainView.findViewById(R.id.ll_loading);
        this.mainSwitchLayout = mainView.findViewById(R.id.icon_badge_main_switch_layout);
        this.mainSwitch = (HwSwitch) mainView.findViewById(R.id.icon_badge_main_switch);
        this.mainSwitch.setOnClickListener(this.mainSwitchListener);
        this.noAppLayout = mainView.findViewById(R.id.no_app_layout);

        this.listContainer = (RelativeLayout) mainView.findViewById(R.id.icon_badge_listview);
        Activity activity = getActivity();
        // Both adapters exist from the start, so updateView always finds one to notify, even when
        // a list comes back empty.
        if (activity != null) {
            this.adapters.put(1, createAdapter(activity, 1));
            this.adapters.put(0, createAdapter(activity, 0));
        } else {
            HwLog2.warnLog(TAG, "initView: Activity is null");
        }

        SparseArray<ListView> androidListMap = listViews;
        ListView androidListView = mainView.findViewById(R.id.icon_badge_android_listview);
        // Both lists are set up the same way: no focusable items, no divider and no split touch
        // handling.
        androidListView.setItemsCanFocus(false);
        androidListView.setDivider(null);
        androidListView.setMotionEventSplittingEnabled(false);
        androidListMap.put(1, androidListView);

        SparseArray<ListView> honorListMap = listViews;
        ListView honorListView = mainView.findViewById(R.id.icon_badge_hihonor_listview);
        honorListView.setItemsCanFocus(false);
        honorListView.setDivider(null);
        honorListView.setMotionEventSplittingEnabled(false);
        honorListMap.put(0, honorListView);

        // Each mode has its own letter indexer under the same index as its list.
        indexerViews.put(1, mainView.findViewById(R.id.android_letter_view_icon));
        indexerViews.put(0, mainView.findViewById(R.id.hihonor_letter_view_icon));

        return mainView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes an open mode dialog with the fragment.
        Dialog dialog = this.modeDialog;

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "onResume: activity is null");
            return;
        }
        // When the icon badge change flag is set, both modes are marked stale and the flag is
        // cleared through NotificationHelper, so the load below runs.
        if (SharedPreferencesUtils.getDefaultBoolean(activity, "NotificationMgrIconBadgeCfgChangeFlag")) {
            this.needsRefresh.put(1, true);
            this.needsRefresh.put(0, true);
            NotificationHelper.setIconBadgeCfgChangeFlag(activity, false);
        }
        // reloadFromDb is true, so the task takes the mode from the db and may switch
        // androidBadgeSelected when it completes.
        startLoadTask(true, false);
    }

    /**
     * Rows of the mode dialog. Row 1 shows the Android dot icon and every other row shows the
     * number-style icon.
     */
    public final class ChoiceAdapter extends ArrayAdapter<String> {
        public String[] items;

        public ChoiceAdapter(Context context, String[] choices) {
            super(context, R.layout.simple_list_item_single_choice, R.id.text1, choices);
            this.items = choices;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            View row = null;
            // A row is reused only when the recycled view carries a View as its tag; otherwise a
            // new row is inflated.
            Object viewTag = view != null ? view.getTag() : null;
            if (viewTag instanceof View) {
                row = (View) viewTag;
            }
            if (row == null) {
                row = layoutInflater.inflate(
                        R.layout.simple_list_item_single_choice, viewGroup, false);
            }
            CheckedTextView tvItem = row.findViewById(R.id.text1);
            HwImageView hihonorIcon = row.findViewById(R.id.iv_hihonor_icon);
            HwImageView androidIcon = row.findViewById(R.id.iv_android_cion);
            // Positions outside items are returned unfilled.
            if (position >= 0 && position < this.items.length) {
                tvItem.setText(this.items[position]);
                if (!tvItem.isEnabled()) {
                    tvItem.setEnabled(true);
                }
                if (position == 1) {
                    hihonorIcon.setVisibility(View.GONE);
                    androidIcon.setVisibility(View.VISIBLE);
                } else {
                    hihonorIcon.setVisibility(View.VISIBLE);
                    androidIcon.setVisibility(View.GONE);
                }
            }
            return row;
        }
    }

    /**
     * Loads one mode's configs in the background. The WeakReference means a pending task does not
     * keep the fragment alive.
     */
    public static final class LoadAppsTask
            extends AsyncTask<Void, Void, List<LauncherAppInfo>> {
        public WeakReference<IconBadgeFragment> fragmentRef;
        public boolean reloadFromDb;
        public boolean showAllApps;
        /**
         * The result fields are filled on the background thread and applied to the fragment only
         * in onPostExecute.
         */
        private int resultIndex;
        private List<LauncherAppInfo> resultInfos;
        private List<Map<String, Object>> resultItems;
        private final SparseBooleanArray resultSwitches = new SparseBooleanArray();

        public static final int DEFAULT_FLAG = 0;

        /**
         * Runs on the caller's thread before execution: it takes the current mode as the result
         * slot and shows only the loading view.
         */
        public LoadAppsTask(IconBadgeFragment iconBadgeFragment, boolean reloadFromDb, boolean showAllApps) {
            this.fragmentRef = new WeakReference<>(iconBadgeFragment);
            this.reloadFromDb = reloadFromDb;
            this.showAllApps = showAllApps;
            this.resultIndex = iconBadgeFragment.androidBadgeSelected ? 1 : 0;

            IconBadgeFragment fragment = this.fragmentRef.get();
            if (fragment.noAppLayout != null) {
                fragment.noAppLayout.setVisibility(View.GONE);
            }
            View contentView = fragment.contentLayout;
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            View loadingView = fragment.loadingLayout;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final List<LauncherAppInfo> doInBackground(Void[] voidArr) {
            HwLog2.infoLog(TAG, "doInbBackground");
            IconBadgeFragment fragment = this.fragmentRef.get();
            List<LauncherAppInfo> arrayList;
            if (fragment == null) {
                HwLog2.warnLog(TAG, "doInBackground: fragment is null");
                return new ArrayList<>();
            } else if (fragment.dbAdapter == null) {
                HwLog2.warnLog(TAG, "doInBackground: DBAdapter is null");
                fragment.setContentVisibility(View.VISIBLE);
                return new ArrayList<>();
            } else {
                // On reload, the db mode picks both the filter passed to getAllCfgList and the
                // slot the results go to.
                if (this.reloadFromDb) {
                    this.showAllApps = fragment.dbAdapter.isBadgeState();
                    this.resultIndex = this.showAllApps ? 1 : 0;
                }
                arrayList = BrainUtils.copyToArrayList(fragment.dbAdapter.getAllCfgList(this.showAllApps));

                NotificationBackend notificationBackend = NotificationBackend.InstanceHolder.INSTANCE;
                // Removes what ChannelPredicate kind 0 matches, which are apps with notifications
                // off when the combine switch is on and showAllApps is false.
                arrayList.removeIf(new ChannelPredicate(0, this, notificationBackend));
                arrayList.sort(SORT_COMPARATOR);
                // The list kept here and the item maps below follow the sorted order.
                this.resultInfos = BrainUtils.copyToArrayList(arrayList);
                List<Map<String, Object>> itemList = new ArrayList<>();
                // Each row map holds the label under "notification_icon" and the config under
                // "icon_info".
                Consumer<LauncherAppInfo> addMap = (appCfg) -> {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("notification_icon", appCfg.getLabel());
                    map.put("icon_info", appCfg);
                    itemList.add(map);
                };
                arrayList.forEach(addMap);
                this.resultItems = itemList;
                HwLog2.infoMaskedLazy(TAG, () -> "appConfigList mAllCfgList size = "
                        + arrayList.size());

                // Both modes' main switch values are read whichever mode is loading. Without an
                // activity none are read, and the fragment keeps its old values.
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    HwLog2.warnLog(TAG, "initMainSwitchStatus: activity is null");
                } else {
                    this.resultSwitches.put(1, WelbeRiaClient.getBoolean(
                            activity, "key_icon_badge_android_main_switch"));
                    this.resultSwitches.put(0, WelbeRiaClient.getBoolean(
                            activity, "key_icon_badge_honor_main_switch"));
                }
            }
            // onPostExecute works from the fields set above, not from this return value.
            return arrayList;
        }

        @Override
        public final void onPostExecute(List<LauncherAppInfo> loadAppsTask) {

            IconBadgeFragment fragment = this.fragmentRef.get();
            // If the fragment is gone, nothing is applied.
            if (fragment == null) {
                HwLog2.warnLog(TAG, "onPostExecute: fragment is null");
            } else if (isCancelled()) {
                HwLog2.infoLog(TAG, "onPostExecute cancel");
                fragment.setContentVisibility(View.VISIBLE);
            } else {
                if (this.reloadFromDb) {
                    // Adopts the mode that doInBackground read from the db.
                    fragment.androidBadgeSelected = this.showAllApps;
                }
                // resultItems stays null when doInBackground returned early, and then the previous
                // lists stay in place.
                if (this.resultItems != null) {
                    fragment.appInfoLists.put(this.resultIndex, this.resultInfos);
                    fragment.appItemsMap.put(this.resultIndex, this.resultItems);
                }
                // Copies only the switch values that were actually read.
                for (int i = 0; i < this.resultSwitches.size(); i++) {
                    fragment.switchStates.put(this.resultSwitches.keyAt(i), this.resultSwitches.valueAt(i));
                }
                updateView(fragment);
            }
        }
    }
}
