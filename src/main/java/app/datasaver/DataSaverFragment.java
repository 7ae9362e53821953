/*
 * Shows a list of app entries, each with a switch for its whitelisted state, under a header switch
 * and a progress bar. Entries come from DataSaverDataCenter through the nested loader. The loader
 * runs loadEntries on a background thread and caches the result, so a restart can redeliver it.
 * onLoadFinished then passes that list, or in search mode a keyword-filtered copy of the cached
 * entries, to the adapter. Tapping a row or its switch starts an UpdateItemTask. Policy callbacks
 * arriving through DataSaverManager update matching entries in place and schedule one delayed
 * adapter refresh on the main thread. onResume registers the manager with the data center and
 * restarts loader 0; onPause undoes both.
 */
package app.datasaver;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.harassmentinterception.ui.CheckedChangeListener;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.traffic.datasaver.DataSaverActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cache.DispatchRunnable;
import app.dispatch.UiRunnable;
import app.feature2.CommonAdapter;
import app.helper.LogUtil;
import app.listdisplay.SystemProgramCallback;
import app.log.HwLog2;
import app.mdm.bravovia.MdmNetworkPolicyManager;
import app.stat.StatParams;
import app.util.VSimWhiteList;
import app.icon2.IconLoader;
import search.ChineseSearchUtils;
import stat.client.NorleLor;

public final class DataSaverFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<List<DataSaverEntry>>, DataSaverView,
        View.OnClickListener, SystemProgramCallback {
    /**
     * Message code for the delayed adapter refresh. Each callback removes pending messages with
     * this code before sending a new one, so a burst of item changes ends in a single
     * notifyDataSetChanged.
     */
    private static final int REFRESH_UI_CALLBACK = 201;

    private static final String TAG = "DataSaverFragment";

    public DataSaverActivity mActivity;

    public DataSaverAdapter mAdapter;

    public ListView mListView;

    public DataSaverManager mDataSaverManager;

    public String mSearchKeyword;

    public HwTextView mSwitchTitle;

    public View mEmptyView;

    public LinearLayout mEmptySearchView;

    public HwSwitch mAllSwitch = null;

    public HwProgressBar mProgressBar;


    /**
     * The loader holds this same object and sets it to true on every delivery.
     */
    public AtomicBoolean mLoadedFlag = new AtomicBoolean();

    /**
     * Passed to loadEntries to choose which entries are loaded. Defaults to true, is overridden by
     * the "app_type" argument in onCreate, and is changed by onChecked.
     */
    public boolean mAppTypeFlag = true;

    public HnBlurBasePattern mBlurPattern;

    /**
     * Reused buffer for search results: it is cleared and refilled on each search-mode load, then
     * handed to the adapter.
     */
    public ArrayList<DataSaverEntry> mfilterList = new ArrayList<>();

    /**
     * Read from the "IsSearchMode" argument. In search mode no list headers are added and the
     * progress bar is neither shown nor hidden.
     */
    public boolean mIsInSearchMode = false;

    /**
     * Called only when the fragment is not hidden and its user-visible hint is set.
     */
    public void bindBlurPattern() {
        HnPatternHelper.bindListView(mListView, mBlurPattern);
    }

    /**
     * Keeps the last delivered list so onStartLoading can deliver it again at once. A new
     * background load is forced only when content has changed or nothing is cached.
     */
    public static final class DataSaverLoader extends AsyncTaskLoader<List<DataSaverEntry>> {
        public boolean mAppType;

        public List<DataSaverEntry> mCachedResult;

        public DataSaverDataCenter mDataCenter;

        public AtomicBoolean mLoadedFlag;

        /**
         * The flag, data center and loaded flag are copied at construction. A later change to
         * mAppTypeFlag therefore reaches loading only after restartLoader builds a new loader.
         */
        public DataSaverLoader(@NonNull Activity activity,
                @NonNull DataSaverFragment fragment) {
            super(activity);
            DataSaverFragment frag = new WeakReference<>(fragment).get();
            if (frag != null) {
                this.mAppType = frag.mAppTypeFlag;
                this.mDataCenter = frag.mDataSaverManager.mDataCenter;
                this.mLoadedFlag = frag.mLoadedFlag;
            }
        }

        @Override
        public List<DataSaverEntry> loadInBackground() {
            DataSaverDataCenter dataCenter = this.mDataCenter;
            // With no data center an empty list is returned, which onLoadFinished shows as the
            // empty view.
            return dataCenter == null ? new ArrayList<>() : dataCenter.loadEntries(this.mAppType);
        }

        @Override
        public void onCanceled(List<DataSaverEntry> entries) {
            super.onCanceled(entries);
        }

        @Override
        public void onStartLoading() {
            List<DataSaverEntry> list = this.mCachedResult;
            if (list != null) {
                deliverResult(list);
            }
            // Example: with a cached list and a pending content change, the cached list is
            // delivered first and a fresh load then delivers a second time.
            if (takeContentChanged() || (this.mCachedResult == null)) {
                forceLoad();
            }
        }

        @Override
        public void onStopLoading() {
            cancelLoad();
        }

        @Override
        public void deliverResult(List<DataSaverEntry> entries) {
            List<DataSaverEntry> list = entries;
            isReset();
            // The result is cached even when the loader is not started, so the next onStartLoading
            // can deliver it.
            this.mCachedResult = list;
            if (isStarted()) {
                super.deliverResult(list);
            }
            // Set on every delivery, including redelivery of the cache and deliveries made while
            // stopped.
            AtomicBoolean atomicBoolean = this.mLoadedFlag;
            if (atomicBoolean != null) {
                atomicBoolean.set(true);
            }
        }

        @Override
        public void onReset() {
            super.onReset();
            cancelLoad();
            // Dropping the cache makes the next start force a new load.
            List<DataSaverEntry> list = this.mCachedResult;
            if (list != null) {
                this.mCachedResult = null;
            }
        }
    }

    /**
     * Listener for the header switch. onResume detaches it while data saver mode is forced on and
     * attaches it otherwise.
     */
    public CheckedChangeListener mSwitchListener =
            new CheckedChangeListener(5, this);

    /**
     * Bound to the main looper, so the adapter is only refreshed on the UI thread, whatever thread
     * the policy callbacks arrive on.
     */
    public Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if ((msg.what == REFRESH_UI_CALLBACK)
                    && (DataSaverFragment.this.mAdapter != null)) {
                DataSaverFragment.this.mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Updates every entry with this uid, then replaces any pending refresh with one 20 ms later.
     */
    @Override
    public void onItemRestrictedChanged(int uid, boolean isRestricted) {
        for (DataSaverEntry item : this.mAdapter.getItems()) {
            if (item.uid == uid) {
                item.blackListed = isRestricted;
            }
        }
        this.mUiHandler.removeMessages(REFRESH_UI_CALLBACK);
        this.mUiHandler.sendEmptyMessageDelayed(REFRESH_UI_CALLBACK, 20L);
    }

    @Override
    public void onRestrictBackgroundChanged(boolean isOpen) {
        // If the fragment is detached the change is only logged; otherwise a UiRunnable runs on
        // the UI thread.
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG,
                    "Cancel refresh view caused by fragment is not attached to activity.");
        } else {
            activity.runOnUiThread(
                    new UiRunnable(this, isOpen, 4));
        }
    }

    /**
     * Does nothing while the data saver mode flag is set, and logs and drops an index at or past
     * the adapter count. The entry itself is not modified here: the task writes the inverted
     * whitelisted value, and entries change only in onItemCheckedChanged.
     */
    public void toggleItem(int switchIdx) {
        if (MdmNetworkPolicyManager.isDataSaverMode) {
            return;
        }
        DataSaverManager dataSaverManager;
        if (switchIdx >= this.mAdapter.getCount()) {
            HwLog2.warnLog(TAG, "IndexOutOfBoundsException");
            return;
        }
        DataSaverEntry info = this.mAdapter.getItem(switchIdx);
        dataSaverManager = this.mDataSaverManager;
        boolean isWhiteListed = info.whiteListed;
        new DataSaverManager.UpdateItemTask(dataSaverManager.mDataCenter)
                .execute(!isWhiteListed, info.uid, info.packageName);
        // Example: an entry that is currently whitelisted sends "0", and one that is not sends
        // "1".
        String paramSwitch = !isWhiteListed ? "1" : "0";
        String params = StatParams.constructParams("PKG", info.packageName, "VAL",
                paramSwitch);
        NorleLor.statEventValues(3603, params);
    }

    @Override
    public void onItemCheckedChanged(int uid, boolean isChecked) {
        for (DataSaverEntry entry : this.mAdapter.getItems()) {
            if (entry.uid == uid) {
                entry.whiteListed = isChecked;
            }
        }
        this.mUiHandler.removeMessages(REFRESH_UI_CALLBACK);
        this.mUiHandler.sendEmptyMessageDelayed(REFRESH_UI_CALLBACK, 20L);
    }

    @Override
    public void onChecked(boolean switchStatus) {
        // The flag is always stored, but loader 0 is restarted only once the adapter exists.
        this.mAppTypeFlag = switchStatus;
        if (this.mAdapter != null) {
            getLoaderManager().restartLoader(0, getArguments(), this);
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // bindItemView tags each row switch with its adapter position, so the tag is already an
        // adapter index with no header offset.
        if (tag instanceof Integer) {
            toggleItem(((Integer) tag).intValue());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();
        if (activity != null) {
            // The adapter exists only if the fragment was attached here. Most later methods use
            // mAdapter without a null check.
            this.mAdapter = new DataSaverAdapter(activity, activity.getLayoutInflater());
            setListAdapter(this.mAdapter);
        }
        this.mDataSaverManager = new DataSaverManager(getContext(), this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mIsInSearchMode = arguments.getBoolean("IsSearchMode");
            this.mAppTypeFlag = arguments.getBoolean("app_type", true);
        }
    }

    @Override
    public Loader<List<DataSaverEntry>> onCreateLoader(int loaderId,
            Bundle args) {
        // The progress bar is shown only when the header switch is on and not in search mode;
        // onLoadFinished hides it again.
        if (this.mAllSwitch.isChecked() && !this.mIsInSearchMode &&
                this.mProgressBar != null) {
            this.mProgressBar.setVisibility(View.VISIBLE);
        }
        return new DataSaverLoader(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.data_saver_fragment, container, false);
        this.mListView = (ListView) rootView.findViewById(android.R.id.list);
        this.mEmptyView = rootView.findViewById(R.id.empty_view);
        this.mEmptySearchView = (LinearLayout) rootView.findViewById(R.id.empty_view_search);

        // Inflated with the list as parent for layout params but not attached; addHeaderView
        // attaches it below.
        View switchHeader = getLayoutInflater().inflate(
                R.layout.net_data_saver_list_switch_header_layout, this.mListView, false);
        this.mAllSwitch = (HwSwitch) switchHeader
                .findViewById(R.id.data_saver_all_switch);
        this.mAllSwitch.setOnCheckedChangeListener(this.mSwitchListener);
        this.mProgressBar = (HwProgressBar) switchHeader
                .findViewById(R.id.net_data_saver_progress_bar);
        this.mSwitchTitle = (HwTextView) switchHeader.findViewById(R.id.title_left);

        if (getActivity() instanceof DataSaverActivity) {
            this.mActivity = (DataSaverActivity) getActivity();
        }

        final View headerBlurSpacing =
                getLayoutInflater().inflate(R.layout.net_data_saver_main_list_header_layout,
                        this.mListView, false);
        // With no headers in search mode, getHeaderViewsCount is 0, so list positions equal
        // adapter indices.
        if (!this.mIsInSearchMode) {
            this.mListView.addHeaderView(headerBlurSpacing, null, false);
            this.mListView.addHeaderView(switchHeader, null, false);
        }

        // The blur layer is looked up from the window's root view. If it is missing or of another
        // type, no padding or blur binding is applied.
        final View panelBlurLayer = container.getRootView()
                .findViewById(R.id.hn_blur_pattern);
        if (panelBlurLayer instanceof HnBlurBasePattern) {
            this.mBlurPattern = (HnBlurBasePattern) panelBlurLayer;
            this.mBlurPattern.setPaddingForView(this.mListView);
            if (!isHidden() && getUserVisibleHint()) {
                bindBlurPattern();
                this.mBlurPattern.setSearchCeilingAnim(true, this.mListView,
                        new DataSaverSearchListener(this));
            }
        }
        this.mProgressBar.post(new DispatchRunnable(11, this));

        return rootView;
    }

    /**
     * Resets the entry cache, detaches all data-center listeners, drops the manager's view
     * reference, empties the adapter and discards pending refresh messages, so no later callback
     * reaches this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EntryCache.reset();
        DataSaverManager dataSaverManager = this.mDataSaverManager;
        dataSaverManager.mDataCenter.removeAllListeners();
        dataSaverManager.mView = null;
        this.mAdapter.setItems(null);
        this.mUiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden && getUserVisibleHint()) {
            bindBlurPattern();
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position,
            long selectedId) {
        if (listView == null) {
            HwLog2.warnLog(TAG, "list item is click, but list view is null");
        } else {
            // Example: with both headers added, list position 2 maps to adapter index 0.
            toggleItem(position - listView.getHeaderViewsCount());
        }
    }

    @Override
    public void onLoadFinished(Loader<List<DataSaverEntry>> loader, List<DataSaverEntry> data) {
        List<DataSaverEntry> dataSaverEntries = data;
        // Hidden before the null check, so the bar does not stay visible when the load returns
        // null.
        if (!this.mIsInSearchMode && this.mProgressBar != null) {
            this.mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (dataSaverEntries == null) {
            HwLog2.warnLog(TAG,
                    "List<DataSaverEntry> is null, onLoadFinished error, return.");
            return;
        }
        if (dataSaverEntries.size() == 0) {
            this.mEmptyView.setVisibility(View.VISIBLE);
        } else {
            this.mEmptyView.setVisibility(View.GONE);
        }
        // With the header switch off, the adapter keeps its previous items and only the empty view
        // is updated.
        boolean checked = this.mAllSwitch.isChecked();
        if (checked) {
            if (!this.mIsInSearchMode) {
                this.mAdapter.setItems(dataSaverEntries);
                return;
            }
            if (this.mDataSaverManager != null &&
                    this.mDataSaverManager.mDataCenter != null &&
                    this.mAdapter != null) {
                // In search mode the loaded list is not used; the data center's cached entries for
                // the current type are filtered instead.
                List<DataSaverEntry> dataSaverEntriesSearch =
                        DataSaverDataCenter.getCachedEntries(this.mAppTypeFlag);
                this.mfilterList.clear();
                // Non-null entries whose title passes matchesSearch against mSearchKeyword are
                // kept in their original order.
                for (DataSaverEntry dataSaverEntry : dataSaverEntriesSearch) {
                    if (dataSaverEntry != null) {
                        String keyword = this.mSearchKeyword;
                        String title = dataSaverEntry.title;
                        if (ChineseSearchUtils.matchesSearch(keyword, title)) {
                            this.mfilterList.add(dataSaverEntry);
                        }
                    }
                }
                this.mAdapter.setItems(this.mfilterList);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<DataSaverEntry>> loader) {
    }

    @Override
    public void onPause() {
        super.onPause();
        DataSaverManager dataSaverManager = this.mDataSaverManager;
        DataSaverDataCenter dataCenter = dataSaverManager.mDataCenter;
        // Removes this manager from the listener list. The policy-service listener is unregistered
        // only when no listeners remain, so other listeners keep their callbacks.
        if (dataCenter.mListeners.contains(dataSaverManager)) {
            dataCenter.mListeners.remove(dataSaverManager);
        }
        if (dataCenter.mListeners.size() == 0) {
            dataCenter.unregisterListener();
        }
        // Destroying the loader drops its cached list; onResume restarts it.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mDataSaverManager.registerObserver();
        // The listener is detached before setChecked(true), so forcing the switch on does not
        // reach mSwitchListener.
        if (MdmNetworkPolicyManager.isDataSaverMode) {
            this.mAllSwitch.setOnCheckedChangeListener(null);
            this.mAllSwitch.setEnabled(false);
            this.mAllSwitch.setChecked(true);
        } else {
            this.mAllSwitch.setOnCheckedChangeListener(this.mSwitchListener);
            this.mAllSwitch.setEnabled(true);
        }
        // Restarting, rather than initializing, builds a new loader that picks up the current
        // mAppTypeFlag.
        getLoaderManager().restartLoader(0, getArguments(), this);
    }

    /**
     * Builds each row from a ViewHolder stored as the view's tag. Every row reports view type 1
     * and card group 1, and isEnabled returns false for every position.
     */
    public final class DataSaverAdapter extends CommonAdapter<DataSaverEntry> implements
            HnCardGroupCallback {
        public final Context mContext;

        public final IconLoader mIconLoader;

        public DataSaverAdapter(@NonNull Activity context, LayoutInflater inflater) {
            super(context, inflater);
            this.mContext = context;
            this.mIconLoader = new IconLoader();
        }

        @Override
        public void bindView(@NonNull View itemView, int position, DataSaverEntry item) {
            bindItemView(position, itemView, item);
        }

        @Override
        public View createView(ViewGroup parent, int position, DataSaverEntry item) {
            return inflateItemView(position);
        }

        /**
         * A recycled view is reused only if its tag is a ViewHolder; otherwise a fresh row is
         * inflated before binding.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DataSaverEntry entry = getItem(position);
            if (view == null) {
                view = inflateItemView(position);
                bindItemView(position, view, entry);
                return view;
            }
            getItemViewType(position);
            getItemViewType(position);
            if (!(view.getTag() instanceof ViewHolder)) {
                view = inflateItemView(position);
            }
            bindItemView(position, view, entry);
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            if (this.items.size() <= 0) {
                HwLog2.debugObjects(DataSaverFragment.TAG, "ITEM_VIEW_TYPE position = ", position);
                return 1;
            }
            if (position < 0 && position >= this.items.size()) {
                return 1;
            }
            DataSaverEntry entry = (DataSaverEntry) this.items.get(position);
            return 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        public int getCardGroupId(int position) {
            return 1;
        }

        /**
         * The start padding begins with the max-start-margin dimension, then getDimensionPlus is
         * applied with the image-width dimension and then the large horizontal element dimension.
         */
        public int getDividerPaddingStart(int dividerType) {
            int marginStart = this.mContext.getResources()
                    .getDimensionPixelSize(R.dimen.magic_dimens_max_start);
            int paddingStart =
                    LogUtil.getDimensionPlus(this.mContext, R.dimen.list_item_image_width, marginStart);

            paddingStart =
                    LogUtil.getDimensionPlus(this.mContext, R.dimen.magic_dimens_element_horizontal_large,
                            paddingStart);
            return paddingStart;
        }

        public int getDividerPaddingEnd(int paramInt) {
            // Returns -1 for every divider type.
            return -1;
        }

        /**
         * Skips binding, after logging, when the tag is not a ViewHolder or the title, summary or
         * switch view is missing.
         */
        public void bindItemView(int position, @NonNull View view, DataSaverEntry item) {
            getItemViewType(position);
            HwLog2.debugObjects(DataSaverFragment.TAG, "item view position : ", position);
            Object tag = view.getTag();
            if (!(tag instanceof ViewHolder)) {
                HwLog2.errorLog(DataSaverFragment.TAG, "tag conversion ViewHolder failed!");
                return;
            }
            ViewHolder itemHolder = (ViewHolder) tag;
            if ((itemHolder.titleView == null) || (itemHolder.summaryView == null)
                    || (itemHolder.switchView == null)) {
                HwLog2.warnLog(DataSaverFragment.TAG, "The itemHolder or itemHolder property is empty!");
                return;
            }
            DataSaverEntry dataSaverEntry = item;
            itemHolder.titleView.setText(dataSaverEntry.title);

            itemHolder.summaryView.setText(dataSaverEntry.summary);
            itemHolder.switchView.setChecked(dataSaverEntry.whiteListed);
            // onClick reads this position back to find which entry to toggle.
            itemHolder.switchView.setTag(Integer.valueOf(position));
            // Protected entries show a protection summary, with a separate string for one
            // hard-coded package name. All other entries hide the summary and clear its text.
            if (dataSaverEntry.protectListed) {
                itemHolder.summaryView.setVisibility(View.VISIBLE);
                int summaryId;
                if (dataSaverEntry.packageName.equals("com.hihonor.mms")) {
                    summaryId = R.string.data_saver_restrict_background_protected_summary_mms;
                } else {
                    summaryId = R.string.data_saver_restrict_background_protected_summary;
                }
                itemHolder.summaryView.setText(super.context.getString(summaryId));
            } else {
                itemHolder.summaryView.setVisibility(View.GONE);
                itemHolder.summaryView.setText("");
            }
            // Enabled is reset first because views are recycled. Entries that are not restrictable
            // are then shown off and locked.
            itemHolder.switchView.setEnabled(true);
            if (!dataSaverEntry.restrictable) {
                itemHolder.switchView.setChecked(false);
                itemHolder.switchView.setEnabled(false);
            }
            if (itemHolder.switchView == null) {
                HwLog2.warnLog(DataSaverFragment.TAG, "mSwitch is null!");
            } else if (MdmNetworkPolicyManager.isDataSaverMode) {
                view.setEnabled(false);
                itemHolder.switchView.setChecked(false);
                itemHolder.switchView.setEnabled(false);
            } else {
                view.setEnabled(!dataSaverEntry.protectListed);
                if (dataSaverEntry.protectListed) {
                    itemHolder.switchView.setEnabled(false);
                }
            }
            if (itemHolder.switchView == null) {
                HwLog2.warnLog(DataSaverFragment.TAG, "mSwitch is null!");
            } else if (VSimWhiteList.getWhiteList().contains(dataSaverEntry.packageName)) {
                // Entries on this list are forced on and locked.
                if (!itemHolder.switchView.isChecked()) {
                    // performClick also fires this fragment's onClick, so toggleItem starts an
                    // UpdateItemTask for this position unless the data saver mode flag is set.
                    itemHolder.switchView.performClick();
                }
                itemHolder.switchView.setEnabled(false);
            }
            this.mIconLoader.loadIcon(itemHolder.icon, dataSaverEntry.packageName);
            // The bottom divider is hidden on every row.
            itemHolder.dividerView.setVisibility(View.GONE);
        }

        /**
         * Inflated with no parent. Both text views may wrap onto several lines, and switch clicks
         * go to the fragment's onClick.
         */
        public View inflateItemView(int position) {
            getItemViewType(position);
            HwLog2.debugObjects(DataSaverFragment.TAG, "newview position2 = ", Integer.valueOf(position));
            ViewHolder itemHolder = new ViewHolder();
            View view = this.inflater.inflate(R.layout.common_list_item_twolines_image_switch, null);
            itemHolder.icon = (HwImageView) view
                    .findViewById(androidx.preference.R.id.image);
            itemHolder.titleView = (HwTextView) view.findViewById(R.id.text1);
            itemHolder.titleView.setSingleLine(false);
            itemHolder.summaryView = (HwTextView) view
                    .findViewById(androidx.media.R.id.text2);
            itemHolder.summaryView.setSingleLine(false);
            itemHolder.switchView = (HwSwitch) view.findViewById(R.id.switcher);
            itemHolder.switchView.setClickable(true);
            itemHolder.switchView.setOnClickListener(DataSaverFragment.this);
            itemHolder.dividerView = view.findViewById(R.id.dividing_line_to_bottom);
            view.setTag(itemHolder);
            return view;
        }
    }

    /**
     * Stored as each row view's tag by inflateItemView and read back by getView and bindItemView.
     */
    public static final class ViewHolder {
        public HwImageView icon;

        public HwTextView titleView;

        public HwTextView summaryView;

        public HwSwitch switchView;

        @NonNull
        public View dividerView;
    }
}
