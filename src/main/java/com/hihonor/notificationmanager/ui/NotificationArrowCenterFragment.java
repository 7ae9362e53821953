/*
 * Shows the notification manager's app list with a header row, a batch-management row and one row
 * per app, and loads each app's notification settings off the main thread. initListView and
 * rebuildAdapter build a NotificationArrowListAdapter over the inherited appList.
 * loadChannelsAsync starts a LoadChannelsTask: its background step hands the results to
 * bindChannels, and its main-thread step hands them to applyChannels. onCreateView binds the list
 * to the blur pattern found in the window's root view, and onHiddenChanged rebinds it when the
 * fragment is shown again. Clicks on the batch row open NotificationSwitchManagmentActivity, while
 * app rows handle their own clicks in the adapter.
 */
package com.hihonor.notificationmanager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.applist.AppListManager;
import app.applist.NotificationHelper;
import app.applist.SharedPreferencesUtils;

import com.hihonor.android.widget.ListView;
import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.frameworkwrap.RingRelativeLayout;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import app.concurrent.HsmExecutor;
import app.dispatch3.TaskRunnable;
import app.log.HwLog2;
import app.security.mapper.ResultMapper;
import app.notification2.NotificationAllCfgInfo;
import app.notification.ui.NotificationSearchListener;
import app.notification.db.CfgQueryFunction;
import stat.client.NorleLor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class NotificationArrowCenterFragment extends NotificationListHolder implements
        AdapterView.OnItemClickListener {
    /**
     * Position of the preference header row, which the adapter also places at index 0; clicks on
     * it are ignored.
     */
    public static final int HEADER_POSITION = 0;

    private static final String TAG = "NotificationArrowCenterFragment";

    /**
     * Set from the inflated layout in onCreateView and null before that.
     */
    public RingRelativeLayout indexerContainer;

    @Override
    public void initListView(@NonNull ListView listView) {
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Built with batchMode false, so the batch-management row is shown; rebuildAdapter below
        // passes true, which makes the adapter set that row to GONE.
        listAdapter = new NotificationArrowListAdapter(activity, appList, false,
                new ActionConsumer(1, this));
    }

    @Override
    public void rebuildAdapter() {
        listAdapter = new NotificationArrowListAdapter(activity, appList, true,
                new ActionConsumer(1, this));
    }

    @Override
    public boolean hasConfigChanged() {
        // Reads the change flag from default shared preferences; resetChangeFlag clears it through
        // NotificationHelper.
        return SharedPreferencesUtils
                .getDefaultBoolean(activity, "NotificationMgrCfgChangeFlag");
    }

    @Override
    public void resetChangeFlag() {
        NotificationHelper.setCfgChangeFlag(activity, false);
    }

    @Override
    public AsyncTask loadChannelsAsync() {
        LoadChannelsTask task = new LoadChannelsTask(this);
        // Runs on HsmExecutor.EXECUTOR rather than AsyncTask's default serial executor, and the
        // started task is returned to the caller.
        task.executeOnExecutor(HsmExecutor.EXECUTOR);
        return task;
    }

    public void refreshChannels(int value) {
        // Reloads the list with the flags false and true, whatever value is passed.
        refreshList(false, true);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // listAdapter is null until initListView runs, so a configuration change before that is
        // handled only by the superclass.
        if (listAdapter != null) {
            listAdapter.applyConfiguration(config);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_main_fragment_arrow, container,
                false);
        bindViews(inflater, rootView);
        indexerContainer = (RingRelativeLayout) rootView.findViewById(R.id.indexer_container);
        // 获取rootView, 通过id从界面中获取模糊化组件,将view和模糊组件绑定
        View rootViewTmp = container.getRootView();
        // Without a root view the fragment keeps its plain layout and skips the blur binding.
        if (rootViewTmp == null) {
            return rootView;
        }
        View hnBlurBasePattern = rootViewTmp
                .findViewById(R.id.hn_blur_pattern);
        // The instanceof check also rejects a null lookup result, which leaves blurPattern
        // unchanged.
        if (hnBlurBasePattern instanceof HnBlurBasePattern) {
            HwLog2.debugLog(TAG, "initBlurPattern: bindListView:" + listView);
            blurPattern = (HnBlurBasePattern) hnBlurBasePattern;
            blurPattern.setPaddingForView(listView);
            HnPatternHelper.bindListView(listView, blurPattern);
            // Posted, so the task runs later on the main thread rather than inside onCreateView.
            blurPattern.post(new TaskRunnable(7, this));
            HwLog2.debugLog(TAG, "initBlurPattern: mHnBlurBasePattern:" + blurPattern);
            if (blurPattern != null) {
                blurPattern.setSearchCeilingAnim(true, listView, new NotificationSearchListener(this));
            }
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The blur binding is restored only when the fragment is shown again and marked
        // user-visible; hiding it does nothing here.
        if (!hidden && getUserVisibleHint()) {
            HnPatternHelper.bindListView(this.listView, blurPattern);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == HEADER_POSITION) {
            return;
        }
        BaseNotificationAdapter mAdapter = listAdapter;
        NotificationArrowListAdapter arrowAdapter = null;
        if (mAdapter instanceof NotificationArrowListAdapter) {
            arrowAdapter = (NotificationArrowListAdapter) mAdapter;
        }
        if (arrowAdapter == null) {
            return;
        }
        // Only the batch row at position 1 is handled here; app rows at positions 2 and above get
        // their own click listener in the adapter's getView.
        int batchIndex = 1;
        // batchHolder is set only after the adapter has bound the batch row, so a click before
        // that is dropped.
        if (position == batchIndex && arrowAdapter.batchHolder != null) {
            Context context = arrowAdapter.mContext;
            context.startActivity(new Intent(context, NotificationSwitchManagmentActivity.class));
            NorleLor.statSingle(7040);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            // Registered on every resume; while listView is still null, no item click listener is
            // set.
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity == null) {
            return;
        }
        // Looks up android.R.id.list in the activity's whole view tree, not just this fragment's
        // view, and removes its divider.
        ListView listView = (ListView) activity.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setDivider(null);
        }
    }

    /**
     * Static and holding only a weak reference, so a pending task does not keep the fragment
     * reachable.
     */
    public static final class LoadChannelsTask extends AsyncTask<Void, Void,
            List<NotificationAllCfgInfo>> {
        public WeakReference<NotificationArrowCenterFragment> fragmentRef;

        public LoadChannelsTask(@NonNull NotificationArrowCenterFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public List<NotificationAllCfgInfo> doInBackground(Void... params) {
            NotificationArrowCenterFragment mFragment = fragmentRef.get();
            // When the fragment or its activity is gone, an empty list is returned and nothing is
            // bound.
            if (mFragment == null) {
                HwLog2.warnLog(TAG, "doInBackground: fragment is null");
                return new ArrayList<>(0);
            }
            Activity mActivity = mFragment.getActivity();
            if (mActivity == null) {
                HwLog2.warnLog(TAG, "doInBackground: activity is null");
                return new ArrayList<>(0);
            }
            ResultMapper mapper = new ResultMapper(9);
            List<NotificationAllCfgInfo> channels = AppListManager.getAllCfgList(mActivity,
                    new CfgQueryFunction(2, mapper));
            // bindChannels is called here on the executor's worker thread, before onPostExecute
            // delivers the same list on the main thread.
            mFragment.bindChannels(channels);
            return channels;
        }

        @Override
        public void onPostExecute(List<NotificationAllCfgInfo> notificationChannels) {
            // A cancelled task drops its result without touching the fragment.
            if (isCancelled()) {
                HwLog2.warnLog(TAG, "onPostExecute, The task is canceled");
                return;
            }
            if (fragmentRef == null) {
                HwLog2.warnLog(TAG, "onPostExecute, mWeakReference is null");
                return;
            }
            NotificationArrowCenterFragment mFragment = fragmentRef.get();
            if (mFragment == null) {
                HwLog2.warnLog(TAG, "onPostExecute, fragment is null");
                return;
            }
            // onPostExecute runs on the main thread, so applyChannels receives the list there.
            mFragment.applyChannels(notificationChannels);
        }
    }
}
