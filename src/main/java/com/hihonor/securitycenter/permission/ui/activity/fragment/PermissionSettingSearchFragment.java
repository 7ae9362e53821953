/*
 * Searches the app items of one permission for a query and lists the matches, showing a loading
 * view while searching and an empty view when nothing matches. onCreate builds permissionItems
 * once from the intent's permission type and sorts them by app title. onCreateView then starts a
 * search with the query found in the fragment arguments. startSearch hands a non-empty query to
 * HsmExecutor and handles an empty one inline. Message 1 on messageHandler rebuilds the adapter
 * from resultMaps, which holds one label-and-item map per titled entry of searchResults.
 */
package com.hihonor.securitycenter.permission.ui.activity.fragment;

import android.app.SearchManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.widget.ListView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import app.listadapter.PermissionAppListAdapter;
import app.backup.store.RingDisplayModeUtils2;
import app.concurrent.HsmExecutor;
import security.permission.factory.PermissionListViewItemFactory;
import app.permission.item.PermissionItem;
import app.log2.Logger2;
import app.permission.util.CommonFunctionUtil;
import app.permission.util.PermissionUtils;
import app.sort.SortKeyProvider;
import app.dispatch2.DispatchTask;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PermissionSettingSearchFragment extends Fragment {

    private static final String TAG = "PermissionSettingSearchFragment";

    public HnBlurBasePattern blurPattern;

    public ListView resultList;

    public View loadingView;

    public BigInteger permissionType;

    public FragmentActivity activity;

    public PermissionAppListAdapter adapter = null;

    public LinearLayout emptyView;

    public ArrayList permissionItems = new ArrayList(10);

    public ArrayList searchResults = new ArrayList(10);

    /**
     * Backing list of the adapter built for message 1; each entry maps "permission_app_label" to
     * the title and "permission_app_info" to the item.
     */
    public ArrayList resultMaps = new ArrayList(10);

    public static final Object lock = new Object();

    public ItemStatusListener itemStatusListener = new ItemStatusListener();

    public String permissionName;

    /**
     * Bound to the main looper, so message 1 updates views on the UI thread whichever thread sends
     * it. Returning false lets Handler's own handleMessage run as well.
     */
    public Handler messageHandler =
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // A fresh adapter is built on every message 1; onCreateView reuses whichever
                // adapter exists when the view is recreated.
                adapter =
                        new PermissionAppListAdapter(activity,
                                resultMaps);
                if (resultList != null) {
                    adapter.markFirstItemAsHeader();
                    resultList.setAdapter(adapter);
                }
                // The empty view follows searchResults, not resultMaps; after an empty query both
                // are empty.
                setEmptyViewShown(searchResults.size() == 0);
                loadingView.setVisibility(View.GONE);
            }
            return false;
        }
    });

    /**
     * start search result.
     *
     * @param queryTxt query text
     * @return true if the search was started
     */
    public boolean startSearch(@Nullable String queryTxt) {
        // Returns false without touching any view when there is nothing to search, for example
        // when onCreate returned early and permissionItems is still its empty initial list.
        if (permissionItems == null || permissionItems.size() == 0
                || searchResults == null) {
            return false;
        }
        // Expects loadingView and blurPattern to be set, as they are when onCreateView calls this.
        loadingView.setVisibility(View.VISIBLE);
        setEmptyViewShown(false);
        // Must follow setEmptyViewShown(false), which re-enables blur. Message 1 turns blur back
        // on through setEmptyViewShown when results exist.
        blurPattern.setBlurEnabled(false);
        searchResults.clear();
        // A null or empty query clears old results but starts no task. Message 1 then shows the
        // empty result and hides the loading view.
        if (!TextUtils.isEmpty(queryTxt)) {
            HsmExecutor.executeTask(new DispatchTask(18, this, queryTxt),
                    "permission_setting_searchResult");
        } else {
            buildResultMaps(searchResults);
            messageHandler.sendEmptyMessage(1);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // On this early return permissionType stays null and permissionItems stays empty, so any
        // later startSearch returns false.
        if (activity == null || getActivity().getIntent() == null
                || getActivity().getIntent().getExtras() == null) {
            Logger2.logWarning(TAG,
                    "onCreate exit, because activity, intent or bundle is null.");
            return;
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        permissionName = bundle.getString("permissionName", "");
        getActivity().setTitle(permissionName);
        String type = bundle.getString("permissionType");
        if (TextUtils.isEmpty(type)) {
            Logger2.logError(TAG, "intent bundle get PermissionType is empty!");
            // A missing type is logged and replaced by -1 instead of ending onCreate.
            permissionType = BigInteger.valueOf(-1L);
        } else {
            permissionType = PermissionUtils.parseBigInteger(type);
        }
        permissionItems.clear();
        // Items for this type come from the factory with argument 4, then are ordered by the title
        // key from AppLabelKeyProvider.
        permissionItems = new PermissionListViewItemFactory(activity, permissionType)
                .createItemList(4);
        AppLabelKeyProvider sortKeyProvider = new AppLabelKeyProvider();
        Collections.sort(permissionItems, sortKeyProvider);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (!isHidden() && isMenuVisible() && blurPattern != null) {
            HnPatternHelper.bindListView(resultList, blurPattern);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.permission_search_panel, container, false);
        resultList = (ListView)rootView.findViewById(R.id.list_results);
        loadingView = rootView.findViewById(R.id.lin_loading);
        emptyView = (LinearLayout)rootView.findViewById(R.id.empty_view);

        RingDisplayModeUtils2.applySideWidthPadding(emptyView);
        RingDisplayModeUtils2.applySideWidthPadding(rootView);

        if (adapter != null) {
            resultList.setAdapter(adapter);
        }

        if (getActivity() != null) {
            View bottomNaviBar = getActivity().findViewById(
                    R.id.perm_search_setting_blur_pattern);
            if (bottomNaviBar instanceof HnBlurBasePattern) {
                blurPattern = (HnBlurBasePattern)bottomNaviBar;
                blurPattern.setPaddingForView(resultList);
                blurPattern.setPaddingForView(emptyView);
                if (!isHidden() && isMenuVisible()) {
                    HnPatternHelper.bindListView(resultList, blurPattern);
                }
            }
        }

        // A query under SearchManager.QUERY starts a search; with no arguments the empty view is
        // shown and no search runs.
        Bundle args = getArguments();
        if (null != args) {
            String searchText = args.getString(SearchManager.QUERY);
            startSearch(searchText);
        } else {
            setEmptyViewShown(true);
        }
        return rootView;
    }

    public void setEmptyViewShown(boolean shown) {
        // Does nothing until both views exist. Hiding the empty view re-enables blur and rebinds
        // the list under the pattern.
        if (emptyView == null || blurPattern == null) {
            return;
        }
        emptyView.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            blurPattern.setBlurEnabled(false);
        } else {
            blurPattern.setBlurEnabled(true);
            HnPatternHelper.bindListView(resultList, blurPattern);
        }
    }

    /**
     * Builds resultMaps from the given search results.
     */
    public void buildResultMaps(ArrayList searchResults) {
        // Refills the resultMaps field from the parameter, which shadows the searchResults field.
        // Items with a null or empty title are dropped, so three results with one untitled item
        // give two maps.
        resultMaps.clear();
        ArrayList<PermissionItem> searchResultItems = searchResults;
        for (PermissionItem item : searchResultItems) {
            String title = item.getTitle(activity);
            if (!TextUtils.isEmpty(title)) {
                Map<String, Object> resultItem = new HashMap(16);
                resultItem.put("permission_app_label", title);
                resultItem.put("permission_app_info", item);
                resultMaps.add(resultItem);
            }
        }
    }

    public final class ItemStatusListener implements PermissionItem.ItemClickListener {

        @Override
        public void onItemClick(PermissionItem item, int clickBtnResId) {
            // Clicks on items without app info are logged and ignored.
            if (item == null || item.getAppInfo() == null) {
                Logger2
                        .logError(TAG, "onItemStatusChanged item is null!");
                return;
            }
            // The prohibition dialog appears only when the permission code is known and the
            // clicked app is the default SMS app; any other click returns here.
            if (!CommonFunctionUtil.isKnownPermCode(permissionType)
                    || !CommonFunctionUtil.isDefaultSmsApp(activity,
                            item.getAppInfo().getPkgName())) {
                return;
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            // The dialog receives the permission name read in onCreate and the clicked item's
            // title.
            bundle.putString("permission_name", permissionName);
            bundle.putString("app_name", item.getTitle(activity));
            PermissionProhibitionDialogFragment dialogFragment = new PermissionProhibitionDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(transaction, "permission_pro_dialog");
        }
    }

    public final class AppLabelKeyProvider extends SortKeyProvider {

        @Override
        public String getStringKey(Object object) {
            String appLabel = "";
            PermissionItem item = (PermissionItem)object;
            if (item != null) {
                appLabel = item.getTitle(activity);
            }
            return TextUtils.isEmpty(appLabel) ? "" : appLabel;
        }
    }
}
