/*
 * Shows a searchable list of apps. A background task loads permission items into allItems under a
 * static lock. filterApps matches each item's app label against the query, wraps the matches as
 * label/item maps and gives them to a new AppListAdapter. A filter call made before loading
 * finishes only stores the query and shows the loading view; when the task ends it sets searchDone
 * and filters again with the stored query. A result with no items shows the empty view and turns
 * blur off, and any other result turns blur on and rebinds the list.
 */
package com.hihonor.securitycenter.permission.ui.activity.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.android.widget.ListView;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.ui.activity.MainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.listadapter.AppListAdapter;

import app.ui.listeners.SearchFragmentCallback;

import app.permission.data.BigIntConstants;
import app.permission.data.PermissionDataAdapter;

import app.permission.item.PermissionItem;

import app.helper2.AppDataHelper;

import app.log2.Logger2;

import security.permission.factory.ApplicationItemsFactory;

/**
 * Search apps list fragment
 */
public class ApplicationSearchFragment extends Fragment {
    /**
     * Items whose label matched the last non-empty query; cleared at the start of every filterApps
     * call, so an empty query leaves it empty.
     */
    private ArrayList<PermissionItem> filteredItems = new ArrayList<>(16);

    /**
     * Every loaded item; written by the load task on its worker thread and read by filterApps,
     * both while holding appListLock.
     */
    private ArrayList<PermissionItem> allItems = new ArrayList<>(16);

    /**
     * Maps with keys "app_label" and "app_info", one per shown item; created on first use, then
     * cleared and reused by each filter call.
     */
    private ArrayList sortKeyList;

    private FragmentActivity activity;

    private ListView listView;

    // Query
    private String query;

    /**
     * Set on the main thread by the load task's onPostExecute; until then filterApps returns right
     * after showing the loading view.
     */
    private boolean searchDone;

    private LinearLayout emptyView;

    private View loadingView;

    /**
     * A message with what 0 starts a fresh ApplicationLoadTask; any other message is ignored.
     */
    public Handler handler;

    /**
     * Static, so one monitor is shared by every instance of this fragment.
     */
    private static final Object appListLock = new Object();

    private PermissionDataAdapter config;

    /**
     * Set when onCreate starts a load, so the onResume that follows skips its own load and resets
     * the flag.
     */
    private boolean loaded = false;

    /**
     * Registered with BigIntConstants in onCreate only when the app cache was not yet loaded;
     * removed in onDestroy.
     */
    private final SearchFragmentCallback updateListener = new SearchFragmentCallback(this);

    /**
     * Taken from the parent's root view in onCreateView; while it is null, showEmptyView changes
     * nothing.
     */
    private HnBlurBasePattern blurPattern;

    /**
     * filter apps criteria by query string.
     *
     * @param queryString query string
     * @return always true
     */
    public final boolean filterApps(@Nullable String queryString) {
        // Always update our query
        this.query = queryString;

        // Shown until the load is done. Once it is, the load task hides it, here or directly for
        // an empty query.
        loadingView.setVisibility(searchDone ? View.GONE : View.VISIBLE);
        // Cleared before the early return below, so a later filter never starts from stale
        // matches.
        filteredItems.clear();
        // If the starting application list is not generated yet, quit out right now.
        // Filtering runs again once the list is loaded.
        if (!searchDone) {
            // Only a MainActivity host gets showLoading(false); other hosts are left as they are.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showLoading(false);
            }
            return true;
        }

        // Filter only when the query is not empty
        if (!TextUtils.isEmpty(queryString)) {
            // Acquire a lock on the overall application list
            synchronized (appListLock) {
                // Items without AppInfo are logged and skipped, and items with a null label never
                // match.
                for (PermissionItem eachItem : allItems) {
                    AppInfo appInfo = eachItem.getAppInfo();
                    if (appInfo == null) {
                        Logger2.logWarning("ApplicationSearchFragment", "appInfo is null");
                        continue;
                    }
                    String appName = appInfo.getAppLabel();
                    if (appName != null && AppDataHelper.isMatch(queryString, appName)) {
                        filteredItems.add(eachItem);
                    }
                }
            }
        }

        // For an empty query filteredItems is still empty here, so no rows are built and the empty
        // view is shown.
        ArrayList<PermissionItem> adapterList = filteredItems;
        if (sortKeyList == null) {
            sortKeyList = new ArrayList<>(adapterList.size());
        }
        sortKeyList.clear();

        // Each map holds two entries, so the initial capacity of 1 grows on the second put.
        for (PermissionItem eachItem : adapterList) {
            Map<String, Object> item = new HashMap<>(1);
            AppInfo appInfo = eachItem.getAppInfo();
            String appName = appInfo != null ? appInfo.getAppLabel() : null;
            item.put("app_label", appName);
            item.put("app_info", eachItem);
            if (appName != null) {
                sortKeyList.add(item);
            }
        }
        Logger2.logInfo("ApplicationSearchFragment", new StringBuilder()
                .append("mSortKeyList size is ")
                .append(sortKeyList.size()).toString());
        // create list adapter
        AppListAdapter adapter = new AppListAdapter(activity, sortKeyList);
        // display list
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        showEmptyView(filteredItems.size() == 0);
        return true;
    }

    /**
     * Needs both views: before onCreateView, or without a blur pattern in the host, the call
     * changes nothing.
     */
    private void showEmptyView(boolean isShow) {
        if (emptyView != null && blurPattern != null) {
            emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                blurPattern.setBlurEnabled(false);
            } else {
                blurPattern.setBlurEnabled(true);
                HnPatternHelper.bindListView(listView, blurPattern);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger2.logDebug("ApplicationSearchFragment", "onCreate start...");
        super.onCreate(savedInstanceState);
        activity = getActivity();
        config = PermissionDataAdapter.getInstance();

        // The no-argument Handler constructor uses the looper of the current thread, here the main
        // thread that runs onCreate.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what != 0) {
                    return;
                }

                new ApplicationLoadTask().execute();
            }
        };

        // With the cache ready the list is loaded at once; otherwise only the listener is
        // registered here, though onResume still starts a load because loaded stays false.
        if (config.appCacheLoaded && !loaded) {
            loaded = true;
            // only once
            new ApplicationLoadTask().execute();
        } else {
            BigIntConstants.getInstance().addListener(updateListener);
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        Logger2.logInfo("ApplicationSearchFragment", "onCreateView start...");
        // filterApps reads loadingView without a null check, so it must not run before this method
        // has set it.
        View layout = inflater.inflate(R.layout.permission_search_panel, container, false);
        loadingView = layout.findViewById(R.id.lin_loading);
        listView = (ListView) layout.findViewById(R.id.list_results);
        listView.setDivider(null);
        listView.setFooterDividersEnabled(false);
        emptyView = (LinearLayout) layout.findViewById(R.id.empty_view);

        RingDisplayModeUtils2.applySideWidthPadding(layout);
        RingDisplayModeUtils2.applySideWidthPadding(emptyView);

        // The blur pattern lives outside this fragment's layout and is found through the
        // container's root view; blur starts off until a filter finds items.
        if (container != null && container.getRootView() != null) {
            View blur =
                    container.getRootView().findViewById(R.id.perm_manager_blur_pattern);
            if (blur instanceof HnBlurBasePattern) {
                blurPattern = (HnBlurBasePattern) blur;
                blurPattern.setPaddingForView(listView);
                blurPattern.setPaddingForView(loadingView);
                blurPattern.setPaddingForView(emptyView);
                if (!isHidden() && isMenuVisible()) {
                    HnPatternHelper.bindListView(listView, blurPattern);
                }
                blurPattern.setBlurEnabled(false);
            }
        }

        // The initial query comes from the "query" argument; with no arguments the empty view is
        // shown at once.
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterApps(bundle.getString("query"));
        } else {
            showEmptyView(true);
        }
        return layout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        BigIntConstants constants = BigIntConstants.getInstance();
        if (updateListener != null) {
            // The listener is removed while holding the listeners collection's own monitor.
            synchronized (constants.listeners) {
                constants.listeners.remove(updateListener);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skips the load only right after onCreate started one; every later resume reloads the
        // list.
        if (!loaded) {
            new ApplicationLoadTask().execute();
        }
        loaded = false;
    }

    @Override
    public final void setMenuVisibility(final boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);
        // Rebinds the list to the blur pattern whenever the fragment becomes visible.
        if (!isHidden() && isMenuVisible()) {
            HnPatternHelper.bindListView(listView, blurPattern);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private final class ApplicationLoadTask extends AsyncTask<Void, Void, List<PermissionItem>> {
        @Override
        protected List<PermissionItem> doInBackground(Void... params) {
            if (activity == null) {
                Logger2.logError("ApplicationSearchFragment", "AsyncTaskUpdateDb doInBackground "
                        + "mActivity null");
                return new ArrayList<>(0);
            }
            Object itemLock = new Object();
            List<PermissionItem> sourceItemList = new ArrayList<>(10);
            Logger2.logInfo("ApplicationItemsFactory", "createItemList");
            // The shared cached data is refreshed on the worker thread before the items are built
            // from it.
            PermissionDataAdapter.getInstance().refreshAllCachedData("init the application fragment!");
            synchronized (itemLock) {
                sourceItemList.clear();
                sourceItemList.addAll(ApplicationItemsFactory.loadAppItems(activity));
            }

            // Acquire a lock on the application list and initialize
            // the filtered application list
            synchronized (appListLock) {
                allItems.clear();
                allItems.addAll(sourceItemList);
            }
            return sourceItemList;
        }

        @Override
        protected void onPostExecute(List<PermissionItem> value) {
            Logger2.logInfo("ApplicationSearchFragment", "onPostExecute start.");
            // searchDone is set first so the filterApps call below gets past its early return;
            // with an empty query only the loading view is hidden.
            ApplicationSearchFragment.this.searchDone = true;
            if (!TextUtils.isEmpty(ApplicationSearchFragment.this.query)) {
                filterApps(ApplicationSearchFragment.this.query);
            } else if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            super.onPostExecute(value);
        }
    }
}
