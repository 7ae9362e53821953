package com.hihonor.notificationmanager.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.ListView;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import app.dispatch.ReceiverDispatcher;
import app.dispatch2.DispatchTask;
import app.dispatch3.TaskRunnable;
import app.log.HwLog2;
import app.notification.db.NotificationDbAdapter;
import app.notification2.NotificationAllCfgInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the app lists of the notification manager (arrow rows and batch switches). It loads the
 * apps' notification configs off the main thread, keeps them as list rows ("app_name" label,
 * "app_info" config) and reloads when another screen changes a config.
 */
public abstract class NotificationListHolder extends Fragment {
    private static final String TAG = "NotificationCenterFragment";

    /**
     * Told when the rows change, so the host can refresh its search data.
     */
    public interface SelectionListener {
        void refreshSearchData();
    }

    public Activity activity;

    public View fragmentView;

    public ListView listView;

    public HnBlurBasePattern blurPattern;

    public BaseNotificationAdapter listAdapter;

    /**
     * The rows the adapter shows. Replaced in place, so the adapter keeps seeing the same list.
     */
    public final ArrayList<HashMap<String, Object>> appList = new ArrayList<>();

    public List<NotificationAllCfgInfo> cfgInfoList = new ArrayList<>();

    public NotificationDbAdapter dbAdapter;

    /**
     * The last foreground config change; applied when the list is shown again.
     */
    public Intent pendingIntent;

    public SelectionListener callbackRouter;

    public AsyncTask loadTask;

    public final ReceiverDispatcher configChangeReceiver = new ReceiverDispatcher(1, this);

    /**
     * Creates listAdapter for the list view.
     */
    public abstract void initListView(@NonNull ListView listView);

    /**
     * Starts loading the configs; the task ends in bindChannels and applyChannels.
     */
    public abstract AsyncTask loadChannelsAsync();

    /**
     * Whether another screen changed a config since the last load.
     */
    public abstract boolean hasConfigChanged();

    public abstract void resetChangeFlag();

    /**
     * Finishes the view set-up once the list is bound. Nothing by default.
     */
    public void initView() {
    }

    /**
     * Builds a new adapter over appList when the list is refreshed. Nothing by default.
     */
    public void rebuildAdapter() {
    }

    /**
     * Called after switch states changed. By default the list is refreshed.
     */
    public void onSwitchStateChanged(boolean needJoinMainSwitch) {
        refreshList(needJoinMainSwitch, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        dbAdapter = NotificationDbAdapter.getInstance();
        if (activity != null) {
            BroadcastController.InstanceHolder.INSTANCE.registerActions(activity,
                    new String[] {"app_cfg_info_change_background_intent", "app_cfg_info_change_intent"},
                    "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", configChangeReceiver, 4);
        }
    }

    /**
     * Keeps the fragment view, finds the list (android:id/list), lets the subclass make its adapter
     * and starts the first load.
     */
    public final void bindViews(LayoutInflater inflater, View view) {
        fragmentView = view;
        listView = (ListView) view.findViewById(android.R.id.list);
        if (listView == null) {
            HwLog2.warnLog(TAG, "bindViews: list view is null");
            return;
        }
        initListView(listView);
        listView.setAdapter(listAdapter);
        initView();
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A change made on another screen (the channel settings) shows when the list comes back.
        if (pendingIntent != null || hasConfigChanged()) {
            if (listView != null) {
                listView.post(new TaskRunnable(8, this));
            } else {
                runPosted(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        BroadcastController.InstanceHolder.INSTANCE.unregister(configChangeReceiver);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    /**
     * The posted reload of onResume.
     */
    public static void runPosted(NotificationListHolder holder) {
        holder.pendingIntent = null;
        holder.resetChangeFlag();
        holder.doReloadConfig();
    }

    /**
     * Reloads the configs at once (a background change was broadcast).
     */
    public final void doReloadConfig() {
        HwLog2.infoLog(TAG, "doReloadConfig");
        reload();
    }

    private void reload() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = loadChannelsAsync();
    }

    /**
     * Runs on the loader's thread: turns the configs into rows sorted by label, and hands them to
     * the main thread, where appList takes them over.
     */
    public void bindChannels(List<NotificationAllCfgInfo> channels) {
        ArrayList<NotificationAllCfgInfo> sorted = new ArrayList<>(channels);
        Collator collator = Collator.getInstance();
        sorted.sort((first, second) -> collator.compare(String.valueOf(first.getLabel()),
                String.valueOf(second.getLabel())));
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>(sorted.size());
        for (NotificationAllCfgInfo info : sorted) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("app_name", info.getLabel());
            row.put("app_info", info);
            rows.add(row);
        }
        Activity host = activity;
        if (host == null) {
            HwLog2.warnLog(TAG, "bindChannels: activity is null");
            return;
        }
        host.runOnUiThread(new DispatchTask(4, this, rows));
    }

    /**
     * On the main thread, after bindChannels: keeps the configs and shows the rows.
     */
    public void applyChannels(List<NotificationAllCfgInfo> channels) {
        cfgInfoList = new ArrayList<>(channels);
        refreshList(false, false);
    }

    /**
     * Redraws the list. With rebuild the subclass makes a new adapter first.
     */
    public final void refreshList(boolean needJoinMainSwitch, boolean rebuild) {
        HwLog2.infoLog(TAG, "refreshList: joinMainSwitch " + needJoinMainSwitch + ", rebuild " + rebuild);
        if (rebuild) {
            rebuildAdapter();
            if (listView != null) {
                listView.setAdapter(listAdapter);
            }
        } else if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (callbackRouter != null) {
            callbackRouter.refreshSearchData();
        }
    }
}
