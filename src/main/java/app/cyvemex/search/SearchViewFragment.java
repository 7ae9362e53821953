/*
 * Shows a searchable list whose kind is picked by an integer search type read from the fragment
 * arguments. onCreate chooses the list adapter for that type, and onCreateView binds the result
 * list, progress views and empty view. filterItems copies the entries of allItems whose label
 * matches the query into filteredItems and hands them to the adapter. LoadDataTask refills
 * allItems off the main thread for types 1 and 2, with setLoading marking the busy period; queries
 * typed meanwhile are held back, and the last one is applied once loading ends. The view fields
 * must be bound before setLoading or filterItems run, or those methods throw.
 */
package app.cyvemex.search;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ListView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.appcontrol.AppControlItem;
import app.appcontrol3.AppControlAdapter;
import app.appcontrol3.BaseListAdapter;
import app.appcontrol3.BatchAppControlAdapter;
import app.pelnotia.AppStartupBridge;
import applock.util.AppLockLogger;
import app.badge.IconBadgeManageAdapter;
import collections.impl.CollectionUtils2;
import app.feature.AppControlRules;
import app.listdisplay.SystemProgramCallback;
import app.dispatch3.ItemClickListener;
import app.log.HwLog2;
import app.notification2.LauncherAppInfo;
import app.notification2.NotificationAllCfgInfo;
import app.notification2.SuperNotificationInfo;
import app.notification.ui.NotificationSearchAdapter;
import app.notification.ui.SuperNotificationAdapter;
import kotlin.Unit;
import search.ChineseSearchUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SearchViewFragment extends Fragment implements SystemProgramCallback {
    public static final int defaultType = 0;
    /**
     * Set in onCreate according to searchType; it stays null for a type with no adapter, and
     * filterItems then returns false without filtering.
     */
    public BaseListAdapter<? extends Object> adapter;
    public Activity activity;
    public View rootView;
    /**
     * Inflated only for search type 2 in onCreateView and added to the list as a header; it stays
     * null otherwise.
     */
    public View headerView;
    /**
     * Most recent query from onQueryChanged; onPostExecute filters with it once loading ends, and
     * it is null until a query arrives.
     */
    public String lastQuery;
    public ListView resultList;
    public LinearLayout emptyView;
    public HwProgressBar progressBar;
    public HwTextView loadingText;
    /**
     * True from onPreExecute to onPostExecute of LoadDataTask, both set through setLoading;
     * loadData will not start another task while it is set.
     */
    public boolean loading;
    public String pendingText;
    /**
     * Cleared in onDestroyView, so its contents do not outlive the view.
     */
    public LinkedHashMap cache = new LinkedHashMap();
    /**
     * Reused on every filter: it is cleared first, and then the same list object is passed to the
     * adapter's setItems.
     */
    public ArrayList<Object> filteredItems = new ArrayList<>();
    /**
     * Source entries for filtering, cleared and refilled by LoadDataTask on a background thread
     * for types 1 and 2.
     */
    public ArrayList<Object> allItems = new ArrayList<>();
    /**
     * Starts true, is overwritten from the app_show_type argument in onCreate and by onChecked,
     * and is passed to the app control list query when type 1 loads.
     */
    public boolean showType = true;
    /**
     * Selects adapter, loading and filtering: 1 and 2 hold AppControlItem entries, 4
     * LauncherAppInfo, 5 NotificationAllCfgInfo and 6 SuperNotificationInfo; no branch handles any
     * other value.
     */
    public int searchType;
    public final ItemClickListener itemClickListener = new ItemClickListener(6, this);

    /**
     * Always passes false for showType, so fragments made here start with showType false rather
     * than the field's default of true.
     */
    public static final SearchViewFragment newInstance(int searchType) {
        return SearchViewFragmentFactory.create(searchType, false);
    }

    /**
     * Empties filteredItems and returns false when allItems is empty or no adapter exists, leaving
     * the views unchanged. Otherwise it keeps the entries of allItems that fit the type and whose
     * label matches query, and gives them to the adapter. It then shows the empty view or the list
     * header according to the match count and returns true. A type with no branch, such as 3,
     * matches nothing and does not touch the adapter, yet still reaches the visibility step with a
     * count of 0.
     */
    public final boolean filterItems(String query) {
        View view;
        this.filteredItems.clear();
        if (this.allItems.size() != 0 && this.adapter != null) {
            int type = this.searchType;
            // a wrong item type stops filtering without updating the adapter
            filter:
            {
                if (type == 1) {
                    Iterator<Object> it = this.allItems.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            HwLog2.infoLog("SearchViewFragment", "setting data list");
                            BaseListAdapter<? extends Object> listAdapter = this.adapter;
                            if (listAdapter != null) {
                                listAdapter.setItems(this.filteredItems);
                            }
                            break;
                        } else {
                            Object item = it.next();
                            if (item instanceof AppControlItem) {
                                if (ChineseSearchUtils.matchesSearch(query, ((AppControlItem) item).appName)) {
                                    this.filteredItems.add(item);
                                }
                            } else {
                                AppLockLogger.logWarn("SearchViewFragment", "wrong data type!");
                                break;
                            }
                        }
                    }
                } else if (type == 2) {
                    for (Object item : this.allItems) {
                        if (!(item instanceof AppControlItem)) {
                            AppLockLogger.logWarn("SearchViewFragment", "wrong data type!");
                            break filter;
                        } else {
                            AppControlItem appControlItem = (AppControlItem) item;
                            // Besides matching the name, type 2 drops apps whose first switch is
                            // set: a matching app with switches[0] true is left out, while one
                            // with it false is kept.
                            if (!appControlItem.switches[0] && ChineseSearchUtils.matchesSearch(query, appControlItem.appName)) {
                                this.filteredItems.add(item);
                            }
                        }
                    }
                    HwLog2.infoLog("SearchViewFragment", "setting data list");
                    BaseListAdapter<? extends Object> listAdapter = this.adapter;
                    if (listAdapter != null) {
                        listAdapter.setItems(this.filteredItems);
                    }
                } else if (type != 4) {
                    if (type != 5) {
                        if (type == 6) {
                            for (Object item : this.allItems) {
                                if ((item instanceof SuperNotificationInfo) && ChineseSearchUtils.matchesSearch(query, ((SuperNotificationInfo) item).label)) {
                                    this.filteredItems.add(item);
                                }
                            }
                            BaseListAdapter<? extends Object> listAdapter = this.adapter;
                            if (listAdapter != null) {
                                listAdapter.setItems(this.filteredItems);
                            }
                        }
                    } else {
                        for (Object item : this.allItems) {
                            if ((item instanceof NotificationAllCfgInfo) && ChineseSearchUtils.matchesSearch(query, ((NotificationAllCfgInfo) item).label)) {
                                this.filteredItems.add(item);
                            }
                        }
                        BaseListAdapter<? extends Object> listAdapter = this.adapter;
                        if (listAdapter != null) {
                            listAdapter.setItems(this.filteredItems);
                        }
                    }
                } else {
                    for (Object item : this.allItems) {
                        if ((item instanceof LauncherAppInfo) && ChineseSearchUtils.matchesSearch(query, ((LauncherAppInfo) item).getLabel())) {
                            this.filteredItems.add(item);
                        }
                    }
                    BaseListAdapter<? extends Object> listAdapter = this.adapter;
                    if (listAdapter != null) {
                        listAdapter.setItems(this.filteredItems);
                    }
                }
            }
            // Example for type 2: two matches give a size of 2, which hides the empty view and
            // shows the header; zero matches show the empty view and hide the header.
            int size = this.filteredItems.size();
            ListView listView = this.resultList;
            if (listView != null) {
                View emptyResult = this.emptyView;
                if (emptyResult != null) {
                    // Only type 2 has a header, and it shows only while there are results.
                    if (size > 0) {
                        emptyResult.setVisibility(View.GONE);
                        if (this.searchType == 2 && (view = this.headerView) != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyResult.setVisibility(View.VISIBLE);
                        if (this.searchType == 2 && (view = this.headerView) != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
                // A missing emptyView or resultList makes this helper throw an
                // uninitialized-property exception named after the view, so the following throw
                // null is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("emptyResult");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("searchResult");
            throw null;
        }
        return false;
    }

    /**
     * executeOnExecutor calls onPreExecute at once on the calling thread, and that sets loading,
     * so a second call right after this one is ignored; the load itself runs on the shared thread
     * pool.
     */
    public final void loadData() {
        if (!this.loading) {
            new LoadDataTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
        }
    }

    /**
     * lastQuery is always updated, and the post-load filter uses it. While loading, the query is
     * also held in pendingText and true is returned. Otherwise the result of filterItems is returned.
     */
    public final boolean onQueryChanged(String newText) {
        // A null newText throws at once through this Kotlin null check.
        Intrinsics.checkNotNullParameter(newText, "newText");
        StringBuilder sb = new StringBuilder();
        sb.append("newText: ");
        sb.append(newText);
        sb.append(", isLoading: ");
        HwLog2.infoLog("SearchViewFragment", sb.append(this.loading).toString());
        this.lastQuery = newText;
        boolean handled = true;
        // During a load allItems is being cleared and refilled off the main thread, so filtering
        // waits, and true reports the query as handled.
        if (this.loading) {
            this.pendingText = newText;
        } else {
            handled = filterItems(newText);
        }
        return handled;
    }

    /**
     * Shows the progress bar and loading text and hides the result list while loading is true, and
     * does the reverse when it is false. The flag is stored before the view checks, so it changes
     * even when a missing view makes the method throw.
     */
    public final void setLoading(boolean loading) {
        boolean showResults = true;
        this.loading = loading;
        // missingView holds the name of the first missing view for the failure path below.
        String missingView = "progressBar";
        // The order of checks decides the name thrown: no progressBar gives "progressBar", no
        // loadingText gives "loadingText", and no resultList gives "searchResult".
        if (this.progressBar != null) {
            if (this.loadingText != null) {
                View view = this.progressBar;
                if (view != null) {
                    view.setVisibility(loading ? View.VISIBLE : View.GONE);
                    View loadingView = this.loadingText;
                    if (loadingView != null) {
                        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
                        ListView listView = this.resultList;
                        if (listView != null) {
                            if (loading) {
                                showResults = false;
                            }
                            listView.setVisibility(showResults ? View.VISIBLE : View.GONE);
                            return;
                        }
                        missingView = "searchResult";
                    } else {
                        missingView = "loadingText";
                    }
                }
            } else {
                missingView = "loadingText";
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException(missingView);
        throw null;
    }

    /**
     * Changing the show-type switch reloads the list with the new value; if a load is already
     * running, loadData does nothing and the new value is used only by a later load.
     */
    @Override
    public final void onChecked(boolean isChecked) {
        this.showType = isChecked;
        loadData();
    }

    /**
     * Reads searchType and showType from the arguments; without arguments the type defaults to 1.
     * A BadParcelableException is only logged and leaves any value not yet read at its default, so
     * searchType can stay 0 and get no adapter. Each known type gets its own adapter: 1
     * AppControlAdapter, 2 BatchAppControlAdapter, 4 IconBadgeManageAdapter, 5
     * NotificationSearchAdapter and 6 SuperNotificationAdapter; any other type leaves adapter
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                this.searchType = bundle.getInt("mTag");
                this.showType = bundle.getBoolean("app_show_type");
            } catch (BadParcelableException e) {
                AppLockLogger.logWarn("SearchViewFragment", "found BadParcelableException, this is usually from fuzz test");
            }
        } else {
            this.searchType = 1;
        }
        int type = this.searchType;
        if (type != 1) {
            if (type != 2) {
                if (type != 4) {
                    if (type != 5) {
                        if (type == 6) {
                            Activity activity = getActivity();
                            // A null activity throws here through the Kotlin check instead of
                            // building an adapter with no context; each branch below does the
                            // same.
                            Intrinsics.checkNotNullExpressionValue(activity, "activity");
                            adapter = new SuperNotificationAdapter(activity);
                            return;
                        }
                        return;
                    }
                    Activity activity = getActivity();
                    Intrinsics.checkNotNullExpressionValue(activity, "activity");
                    adapter = new NotificationSearchAdapter(activity);
                    return;
                }
                Activity activity = getActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "activity");
                adapter = new IconBadgeManageAdapter(activity);
                return;
            }
            Activity activity = getActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "activity");
            LayoutInflater layoutInflater = getLayoutInflater();
            Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
            adapter = new BatchAppControlAdapter(activity, layoutInflater);
            return;
        }
        Activity activity = getActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "activity");
        LayoutInflater layoutInflater = getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
        adapter = new AppControlAdapter(activity, layoutInflater);
    }

    /**
     * Inflates the search panel and binds its views. With a null inflater, rootView stays null,
     * nothing is bound, and the later resultList checks throw. It ends with setLoading(false), so
     * the list shows and the progress views stay hidden until a load starts.
     */
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        ListView listView;
        if (inflater != null) {
            rootView = inflater.inflate(com.hihonor.systemmanager.R.layout.search_panel, container, false);
        } else {
            rootView = null;
        }
        if (rootView != null) {
            View resultListView = rootView.findViewById(R.id.list_results);
            Intrinsics.checkNotNullExpressionValue(resultListView, "it.findViewById(R.id.list_results)");
            resultList = (ListView) resultListView;
            View progressBarView = rootView.findViewById(R.id.batch_manu_loading);
            Intrinsics.checkNotNullExpressionValue(progressBarView, "it.findViewById(R.id.batch_manu_loading)");
            progressBar = (HwProgressBar) progressBarView;
            View loadingTextView = rootView.findViewById(R.id.loading_text);
            Intrinsics.checkNotNullExpressionValue(loadingTextView, "it.findViewById(R.id.loading_text)");
            loadingText = (HwTextView) loadingTextView;
            View emptyViewLayout = rootView.findViewById(R.id.empty_view);
            Intrinsics.checkNotNullExpressionValue(emptyViewLayout, "it.findViewById(R.id.empty_view)");
            emptyView = (LinearLayout) emptyViewLayout;
            // Type 2 gets a header titled with the "all" string, inflated against the result
            // layout for its layout parameters but not attached, then added to the list hidden;
            // filterItems shows it when there are matches. It is added before setAdapter below,
            // the order older ListView versions require.
            if (searchType == 2) {
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(com.hihonor.systemmanager.R.id.layout_result);
                LayoutInflater activityInflater = LayoutInflater.from(activity);
                headerView = activityInflater.inflate(com.hihonor.systemmanager.R.layout.batch_manu_control_search_tag, linearLayout, false);
                View headerView = this.headerView;
                Intrinsics.checkNotNull(headerView);
                ((HwTextView) headerView.findViewById(com.hihonor.systemmanager.R.id.title_left)).setText(com.hihonor.systemmanager.R.string.all);
                listView = resultList;
                if (listView != null) {
                    listView.addHeaderView(this.headerView);
                    View view = this.headerView;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("searchResult");
                    throw null;
                }
            }
        }
        // Type 4 shows its rows without dividers.
        if (searchType == 4) {
            listView = resultList;
            if (listView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("searchResult");
                throw null;
            }
            listView.setDivider(null);
        }
        // For a type with no adapter the list is left without one, but the click listener and the
        // loading state are still set.
        BaseListAdapter<? extends Object> baseListAdapter = adapter;
        if (baseListAdapter != null) {
            listView = resultList;
            if (listView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("searchResult");
                throw null;
            }
            listView.setAdapter(baseListAdapter);
        }
        listView = resultList;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchResult");
            throw null;
        }
        listView.setOnItemClickListener(itemClickListener);
        setLoading(false);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.cache.clear();
    }

    /**
     * Refills the fragment's allItems in the background and updates the screen around that work:
     * onPreExecute marks loading, doInBackground fetches the list, and onPostExecute ends loading
     * and reapplies lastQuery. It holds the fragment only weakly, so a pending task does not keep
     * a discarded fragment alive, and each step re-reads the reference and stops if it has been
     * cleared.
     */
    public static final class LoadDataTask extends AsyncTask<Boolean, Integer, Unit> {
        private final WeakReference<SearchViewFragment> fragmentRef;

        public LoadDataTask(SearchViewFragment fragment) {
            Intrinsics.checkNotNullParameter(fragment, "searchFragment");
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Runs on a pool thread. Only types 1 and 2 load anything; other types or a cleared
         * reference return at once. Type 1 asks for the app control list with the fragment's
         * showType and passes it through AppControlRules.applyRules, while type 2 asks for the
         * list with false and uses it as is. allItems is cleared before the fetch, so it stays
         * empty until the final addAll, and the returned value is only handed on to the superclass
         * by onPostExecute.
         */
        @Override
        public final Unit doInBackground(Boolean... params) {
            SearchViewFragment fragment = this.fragmentRef.get();
            Integer type;
            if (fragment != null) {
                type = fragment.searchType;
            } else {
                type = null;
            }
            ArrayList<Object> items;
            ArrayList list;
            if (type == null || type.intValue() != 1) {
                if (type == null || type.intValue() != 2) {
                    return null;
                }
                SearchViewFragment clearedFragment = this.fragmentRef.get();
                if (clearedFragment != null) {
                    ArrayList<Object> oldItems = clearedFragment.allItems;
                    if (oldItems != null) {
                        oldItems.clear();
                    }
                }
                SearchViewFragment targetFragment = this.fragmentRef.get();
                if (targetFragment == null) {
                    return null;
                }
                items = targetFragment.allItems;
                if (items == null) {
                    return null;
                }
                list = AppStartupBridge.FwkBinderAccess.getAppControlList(false);
            } else {
                SearchViewFragment clearedFragment = this.fragmentRef.get();
                if (clearedFragment != null) {
                    ArrayList<Object> oldItems = clearedFragment.allItems;
                    if (oldItems != null) {
                        oldItems.clear();
                    }
                }
                SearchViewFragment showTypeFragment = this.fragmentRef.get();
                if (showTypeFragment == null) {
                    return Unit.INSTANCE;
                }
                ArrayList myAppControlList = AppStartupBridge.FwkBinderAccess.getAppControlList(showTypeFragment.showType);
                SearchViewFragment targetFragment = this.fragmentRef.get();
                if (targetFragment == null) {
                    return null;
                }
                items = targetFragment.allItems;
                if (items == null) {
                    return null;
                }
                list = AppControlRules.applyRules(CollectionUtils2.toList(myAppControlList));
            }
            items.addAll(list);
            return null;
        }

        /**
         * Runs on the main thread; a fragment that is gone or no longer added is treated as
         * absent, and nothing is touched. Otherwise loading ends first so the views reappear, and
         * then lastQuery is applied to the freshly loaded items.
         */
        @Override
        public void onPostExecute(Unit result) {
            SearchViewFragment fragment = this.fragmentRef.get();
            if (fragment != null && !fragment.isAdded()) {
                fragment = null;
            }

            java.lang.String query;
            if (fragment != null) {
                fragment.setLoading(false);
            }

            if (fragment != null) {
                query = fragment.lastQuery;
            } else {
                query = null;
            }
            if (fragment != null) {
                fragment.filterItems(query);
            }
            super.onPostExecute(result);
        }

        /**
         * Runs on the main thread before the background work and sets loading, which hides the
         * list and makes onQueryChanged hold queries back.
         */
        @Override
        public void onPreExecute() {
            SearchViewFragment fragment = this.fragmentRef.get();

            if (fragment != null) {
                fragment.setLoading(true);
            }
            super.onPreExecute();
        }
    }

    /**
     * Packs searchType under "mTag" and showType under "app_show_type", the keys onCreate reads
     * back.
     */
    public static final class SearchViewFragmentFactory {
        public static SearchViewFragment create(int searchType, boolean showType) {
            SearchViewFragment fragment = new SearchViewFragment();
            Bundle args = new Bundle();
            args.putInt("mTag", searchType);
            args.putBoolean("app_show_type", showType);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
