/*
 * Shows the apps' permission items as a sorted list with a letter indexer under a blur header, and
 * keeps that list current. onCreate creates appList, registers a package-change listener and
 * starts LoadAppsDataAsyncTask. On a pool thread that task builds the items and replaces appList's
 * contents, sorted by APP_LABEL_KEY, and its onPostExecute calls updateUi, which turns appList
 * into sortedKeyList and a new AppListAdapter. Package add and remove callbacks set changeType,
 * then run UpdateAppsDataAsyncTask, which edits appList and rebuilds the UI. sLock guards appList
 * between those threads. The static methods take the fragment as a parameter to read or set its
 * fields.
 */
package com.hihonor.securitycenter.permission.ui.activity.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import app.backup.store.IndexerManager;
import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.AlphaIndexerListView;
import com.hihonor.android.widget.HwQuickIndexController;
import com.hihonor.android.widget.ListView;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.ui.activity.MainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.notification2.PhoneUtil;

import app.notification.ui.ViewUpdateTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import app.sort.SortKeyProvider;

import app.log2.Logger2;

import app.listadapter.AppListAdapter;
import app.ui.listeners.FragmentLayoutChangeListener;
import app.ui.listeners.ApplicationSearchFocusListener;
import app.log.HwLog2;
import app.user.UserState;
import app.context2.SystemUtils;
import app.brain.util.BrainUtils;
import app.permission.util.PermissionUtils;
import app.permission.data.PermissionDataAdapter;
import app.permission.data.PolicyCallback;
import app.permission.item.PermissionItem;
import security.permission.factory.ApplicationItemsFactory;

public class ApplicationFragment extends ListFragment {
    /**
     * Sort key for PermissionItem lists. It is passed to Collections.sort, so SortKeyProvider acts
     * as a Comparator that orders items by this string: the app label, else the package name, else
     * the empty string.
     */
    public static final SortKeyProvider APP_LABEL_KEY = new SortKeyProvider() {
        @Override
        public final String getStringKey(Object item) {
            // Throws ClassCastException for anything but a PermissionItem. An item with no
            // AppInfo, or with neither label nor package name, sorts under the empty key.
            AppInfo appInfo = ((PermissionItem) item).getAppInfo();
            String key = "";
            if (appInfo != null) {
                if (appInfo.getAppLabel() != null) {
                    key = appInfo.getAppLabel();
                } else if (appInfo.getPkgName() != null) {
                    key = appInfo.getPkgName();
                }
            }
            return key;
        }
    };
    /**
     * The lock is static, so it is shared by every instance. It guards appList, which is changed
     * on pool threads and read on the UI thread.
     */
    public static final Object sLock = new Object();
    /**
     * Replaced by each full updateUi and null until the first one, so updateUi(true) needs a prior
     * full update; onHiddenChanged checks for null before calling it.
     */
    public AppListAdapter adapter = null;
    public HnBlurBasePattern blurPattern;
    /**
     * Starts at -1. It is read only when an UpdateAppsDataAsyncTask is constructed, and that task
     * copies it into its own field.
     */
    public int changeType = -1;
    public FragmentActivity hostActivity;
    public boolean indexerEnabled = true;
    public FrameLayout indexerContainer;
    /**
     * Starts at 0 and becomes 1 once the "shown" end padding is applied, or 2 once the "hidden"
     * padding is applied. This lets updateIndexerPadding apply padding only when the state
     * changes.
     */
    public int indexerVisibility;
    public boolean isSpecialLayout;
    public AlphaIndexerListView letterIndexerView;
    /**
     * Set to the value returned by applyEndPadding in onCreateView and passed back to it on every
     * later padding change.
     */
    public int listPadding;
    public ListView listView = null;
    /**
     * Created in onCreate and never reassigned afterwards. Its contents are replaced or edited
     * under sLock by both tasks.
     */
    public ArrayList<PermissionItem> appList;
    /**
     * When true, applyListPadding scrolls the list to position 0 once and clears it.
     * setMenuVisibility sets it again while the fragment is hidden.
     */
    public boolean scrollToTopPending = true;
    public int foldState;
    public HwQuickIndexController quickIndexController;
    public View rootView;
    /**
     * Holds one map per item, with "app_label" and "app_info" entries, and the adapter is built
     * over it. It is cleared and refilled rather than replaced, so successive adapters share this
     * one instance.
     */
    public ArrayList sortedKeyList;
    public int topContainerHeight;
    /**
     * Set by permissionsListener. onResume reads it and clears it when it starts a reload.
     */
    public boolean needsReload;
    /**
     * The simplify-permission setting as captured in onPause. onResume compares it with the
     * current value.
     */
    public boolean lastPermissionState;
    public PackageManagerEx packageManager;
    public boolean paused;
    /**
     * When true, updateIndexerPadding skips posting the indexer padding task.
     */
    public boolean suppressPadding = false;

    /**
     * Fires for any uid and only sets a flag. The list is reloaded on the next onResume, not
     * immediately.
     */
    public PackageManagerEx.HwOnPermissionsChangedListener permissionsListener = new PackageManagerEx.HwOnPermissionsChangedListener() {
        @Override
        public void onPermissionsChanged(int uid) {
            Logger2.logInfo("ApplicationFragment", "mPermissionChangedListener onPermissionsChanged");
            ApplicationFragment.this.needsReload = true;
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. Each callback starts its own task on
     * the shared thread pool.
     */
    public PolicyCallback.NoOpPolicyCallback packageChangeListener = new PolicyCallback.NoOpPolicyCallback() {
        @Override
        public void onPolicyRemoved(int uid, String packageName) {
            Logger2.logInfo("ApplicationFragment", "onPackageRemoved : " + packageName + ",uid =" + uid);
            // Set before the task is created, because the task captures it instead of taking it as
            // an argument. The task receives the package name followed by the uid.
            ApplicationFragment.this.changeType = 1;
            new UpdateAppsDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName, String.valueOf(uid));
        }

        @Override
        public void onPolicyAdded(int uid, String packageName) {
            Logger2.logInfo("ApplicationFragment", "onPackagedAdded : " + packageName + ",uid =" + uid);
            // 0 selects the "add" branch of the task constructed on the next line.
            ApplicationFragment.this.changeType = 0;
            new UpdateAppsDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName, String.valueOf(uid));
        }
    };

    /**
     * Chooses whether the letter indexer is shown and sets the list's end padding to match. It
     * does nothing while listView is null or no position past 0 is visible, for example before the
     * first layout.
     */
    public static void updateIndexerPadding(ApplicationFragment fragment) {
        ListView appListView = fragment.listView;
        if (appListView != null && appListView.getLastVisiblePosition() > 0) {
            boolean hasItems;
            synchronized (sLock) {
                // appList is read under sLock because the tasks change it on pool threads; the
                // adapter count is read afterwards, outside the lock.
                hasItems = fragment.adapter != null && fragment.appList != null && fragment.appList.size() > 0;
            }
            boolean showIndexer = false;
            if (hasItems) {
                int count = fragment.adapter.getCount();
                // The indexer can be shown only when the list has items and IndexerManager's
                // isLastItemHidden check on the list and the adapter count returns true.
                showIndexer = IndexerManager.InstanceHolder.instance.isLastItemHidden(fragment.listView, count);
            }
            fragment.foldState = HwFoldScreenManagerEx.getFoldableState();
            // When the foldable state is 2 and the display is rotated 90 or 270 degrees (rotation
            // values 1 and 3), the indexer is hidden whatever the check above returned.
            if (fragment.getActivity() != null && fragment.foldState == 2) {
                Object windowService = fragment.getActivity().getSystemService("window");
                if (windowService instanceof WindowManager) {
                    int rotation = ((WindowManager) windowService).getDefaultDisplay().getRotation();
                    if (rotation == 1 || rotation == 3) {
                        showIndexer = false;
                    }
                }
            }
            // Padding is applied only on a change of state. For example, two layouts in a row that
            // both want the indexer: the first sets 1 and applies padding, and the second skips
            // the call.
            if (showIndexer) {
                if (fragment.indexerVisibility != 1) {
                    fragment.indexerVisibility = 1;
                    Logger2.logInfo("ApplicationFragment", "setIndexerPadding show Indexer");
                    RingDisplayModeUtils2.applyEndPadding(fragment.hostActivity, fragment.listView, true, false, fragment.listPadding);
                }
            } else if (fragment.indexerVisibility != 2) {
                fragment.indexerVisibility = 2;
                Logger2.logInfo("ApplicationFragment", "setIndexerPadding hide Indexer");
                RingDisplayModeUtils2.applyEndPadding(fragment.hostActivity, fragment.listView, false, false, fragment.listPadding);
            }
            // Uses the list's current top padding. This runs on every pass that meets the
            // conditions, not only when the state changes.
            if (!fragment.suppressPadding && !fragment.isSpecialLayout && (fragment.foldState == 1 || RingDisplayModeUtils2.isCurvedSideDisplay)) {
                postIndexerPadding(fragment, fragment.listView.getPaddingTop());
            }
            // The container's visibility is set on every pass, even when the padding step above
            // was skipped.
            IndexerManager.setFrameVisibility(fragment.indexerContainer, showIndexer);
        }
    }

    public static void setSuppressPadding(ApplicationFragment fragment, boolean suppress) {
        fragment.suppressPadding = suppress;
    }

    public static boolean isSpecialLayout(ApplicationFragment fragment) {
        return fragment.isSpecialLayout;
    }

    public static int getFoldState(ApplicationFragment fragment) {
        return fragment.foldState;
    }

    public static int getTopContainerHeight(ApplicationFragment fragment) {
        return fragment.topContainerHeight;
    }

    public static ListView getListView(ApplicationFragment fragment) {
        return fragment.listView;
    }

    /**
     * Posting defers the ViewUpdateTask to the container's UI-thread queue. Before onCreateView
     * has set the container, nothing is posted.
     */
    public static void postIndexerPadding(ApplicationFragment fragment, int paddingTop) {
        FrameLayout frameLayout = fragment.indexerContainer;
        if (frameLayout != null) {
            frameLayout.post(new ViewUpdateTask(paddingTop, 4, fragment));
        }
    }

    public static boolean isIndexerEnabled(ApplicationFragment fragment) {
        return fragment.indexerEnabled;
    }

    public static void setIndexerEnabled(ApplicationFragment fragment, boolean enabled) {
        fragment.indexerEnabled = enabled;
    }

    /**
     * Wraps the instance method isListAtTop so that code holding only the fragment can call it.
     */
    public static boolean checkListAtTop(ApplicationFragment fragment) {
        return fragment.isListAtTop();
    }

    public static HnBlurBasePattern getBlurPattern(ApplicationFragment fragment) {
        return fragment.blurPattern;
    }

    /**
     * Loads the full item list on a pool thread and then rebuilds the UI on the main thread. The
     * result is appList itself, not a copy.
     */
    public final class LoadAppsDataAsyncTask extends AsyncTask<Void, Void, List<PermissionItem>> {
        @Override
        public List<PermissionItem> doInBackground(Void[] params) {
            // Load the parallel space black and white lists once
            UserState userState = UserState.Holder.INSTANCE;
            Context context = ApplicationFragment.this.hostActivity;
            // Runs only when a host activity exists, the user is a clone user and the lists are
            // not yet loaded. A null bundle leaves listLoaded false, so the next load asks again.
            // An exception stores empty lists and marks them loaded, so it does not ask again.
            if (context != null && UserState.IS_CLONE_USER && !userState.listLoaded) {
                try {
                    Uri uri = Uri.parse("content://com.hihonor.parallelspace.provider.SpaceApplicationProvider");
                    Bundle bundle = context.getContentResolver().call(uri, "getPermissionAppList", null, null);
                    if (bundle == null) {
                        HwLog.warn("ParallelSpaceManager", "bundle is null");
                        userState.listLoaded = false;
                    } else {
                        userState.blackList = bundle.getStringArrayList("black_list");
                        if (userState.blackList == null) {
                            userState.blackList = Collections.EMPTY_LIST;
                        }
                        userState.whiteList = bundle.getStringArrayList("white_list");
                        if (userState.whiteList == null) {
                            userState.whiteList = Collections.EMPTY_LIST;
                        }
                        userState.listLoaded = true;
                    }
                } catch (Exception e) {
                    HwLog.error("ParallelSpaceManager", "callProvider catch exception");
                    userState.blackList = Collections.EMPTY_LIST;
                    userState.whiteList = Collections.EMPTY_LIST;
                    userState.listLoaded = true;
                }
            } else {
                HwLog.warn("ParallelSpaceManager", "ParallelSpaceManager :context is null or list not empty");
            }
            FragmentActivity fragmentActivity = ApplicationFragment.this.hostActivity;
            if (fragmentActivity == null) {
                Logger2.logError("ApplicationFragment", "LoadAppsDataAsyncTask doInBackground context null");
                // With no host activity the result is an empty list. onPostExecute then hides the
                // loading view and stops without touching the UI.
                return new ArrayList(0);
            }
            Object lock = new Object();
            ArrayList items = new ArrayList(10);
            Logger2.logInfo("ApplicationItemsFactory", "createItemList");
            // The shared permission cache is refreshed before the factory builds the items.
            PermissionDataAdapter.getInstance().refreshAllCachedData("init the application fragment!");
            synchronized (lock) {
                items.clear();
                items.addAll(ApplicationItemsFactory.loadAppItems(fragmentActivity));
            }
            // appList's contents are replaced and sorted in place under sLock. The reference stays
            // the same, so other holders of it see the new items.
            synchronized (ApplicationFragment.sLock) {
                ApplicationFragment.this.appList.clear();
                ApplicationFragment.this.appList.addAll(items);
                Collections.sort(ApplicationFragment.this.appList, ApplicationFragment.APP_LABEL_KEY);
                return ApplicationFragment.this.appList;
            }
        }

        @Override
        public void onPostExecute(List<PermissionItem> list) {
            super.onPostExecute(list);
            // The loading view is hidden even for an empty result. An empty result leaves the old
            // adapter in place and MainActivity's appsLoaded false, because updateUi is not
            // called.
            ApplicationFragment.this.setLoadingVisible(false);
            if (list.isEmpty()) {
                Logger2.logError("ApplicationFragment", "onPostExecute app list is empty!");
                return;
            }
            if (ApplicationFragment.this.getActivity() instanceof MainActivity) {
                ((MainActivity) ApplicationFragment.this.getActivity()).appsLoaded = true;
            }
            // Full rebuild. Blur is turned on only after a non-empty load; onCreateView turned it
            // off.
            ApplicationFragment.this.updateUi(false);
            if (ApplicationFragment.this.appList != null && !ApplicationFragment.this.appList.isEmpty() && ApplicationFragment.this.blurPattern != null) {
                ApplicationFragment.this.blurPattern.setBlurEnabled(true);
            }
        }
    }

    public final class UpdateAppsDataAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * Copied once, on the thread that constructs the task, so a later change to the fragment's
         * field does not affect a task already created.
         */
        private final int changeType = ApplicationFragment.this.changeType;

        @Override
        public Void doInBackground(String[] params) {
            if (ApplicationFragment.this.hostActivity == null) {
                Logger2.logWarning("ApplicationFragment", "doInBackground: context is null!");
                return null;
            } else if (TextUtils.isEmpty(params[0])) {
                Logger2.logWarning("ApplicationFragment", "doInBackground: change type is null!");
                return null;
            } else {
                String packageName = params[0];
                int uid = Integer.parseInt(params[1]);
                ApplicationFragment applicationFragment = ApplicationFragment.this;
                // changeType is the one captured when the task was created, not passed in. 0 adds
                // the package, 1 removes it, 2 rebuilds its item in place, and any other value only
                // logs.
                int updateType = this.changeType;
                if (updateType == 0) {
                    HwLog2.infoLog("ApplicationFragment", "onPackageAddInner pkg = " + packageName);
                    FragmentActivity fragmentActivity = applicationFragment.hostActivity;
                    ApplicationItemsFactory itemsFactory = new ApplicationItemsFactory(fragmentActivity);
                    // An empty Optional means no item was built for this package and uid, so
                    // nothing is added. An added item is followed by a full re-sort, so the list
                    // stays in APP_LABEL_KEY order.
                    Optional<PermissionItem> addedItem = itemsFactory.createItem(packageName, uid);
                    if (!addedItem.isPresent()) {
                        return null;
                    }
                    synchronized (ApplicationFragment.sLock) {
                        applicationFragment.appList.add(addedItem.get());
                        Collections.sort(applicationFragment.appList, ApplicationFragment.APP_LABEL_KEY);
                    }
                    return null;
                } else if (updateType == 1) {
                    // Removes the first item whose package and uid both match, and stops there.
                    // With no match the list is left as it was. Removal keeps the order, so no
                    // re-sort is needed.
                    synchronized (ApplicationFragment.sLock) {
                        if (applicationFragment.appList != null) {
                            int count = applicationFragment.appList.size();
                            for (int index = 0; index < count; index++) {
                                AppInfo appInfo = applicationFragment.appList.get(index).getAppInfo();
                                String pkgName = appInfo.getPkgName();
                                if (packageName.equals(pkgName) && appInfo.getAppUid() == uid) {
                                    Logger2.logInfo("ApplicationFragment", "onPackageRemoveInner pkg " + pkgName + ",appUid=" + uid);
                                    applicationFragment.appList.remove(index);
                                    return null;
                                }
                            }
                        }
                    }
                    return null;
                } else if (updateType == 2) {
                    HwLog2.infoLog("ApplicationFragment", "onPackageChangedInner pkg " + packageName);
                    synchronized (ApplicationFragment.sLock) {
                        // The new item is built while sLock is held. It replaces the first match
                        // in place without a re-sort, so a changed label keeps the item's old
                        // position.
                        ApplicationItemsFactory applicationItemsFactory = new ApplicationItemsFactory(applicationFragment.hostActivity);
                        Optional<PermissionItem> createItem = applicationItemsFactory.createItem(packageName, uid);
                        if (createItem.isPresent()) {
                            if (applicationFragment.appList != null) {
                                int size = applicationFragment.appList.size();
                                for (int index = 0; index < size; index++) {
                                    AppInfo appInfo = applicationFragment.appList.get(index).getAppInfo();
                                    if (packageName.equals(appInfo.getPkgName()) && appInfo.getAppUid() == uid) {
                                        applicationFragment.appList.set(index, createItem.get());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    return null;
                } else {
                    HwLog2.infoLog("ApplicationFragment", "UpdateAppsDataAsyncTask invalid update type, pkg is " + packageName);
                    return null;
                }
            }
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on every path, including the early returns above, so each package event ends in
            // a full updateUi.
            super.onPostExecute(result);
            ApplicationFragment.this.setLoadingVisible(false);
            ApplicationFragment.this.updateUi(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // appList must exist before loadAppsData, because the load task clears it and fills it.
        // hostActivity is captured here and used by both tasks.
        super.onCreate(savedInstanceState);
        this.hostActivity = getActivity();
        synchronized (sLock) {
            this.appList = BrainUtils.newArrayList();
        }
        PermissionDataAdapter.getInstance().registerPackageChangeListener(this.packageChangeListener);
        loadAppsData();
        this.packageManager = new PackageManagerEx();
        // The same PackageManagerEx instance is used in onDestroy to remove this listener.
        this.packageManager.addHwOnPermissionsChangedListener(this.hostActivity.getPackageManager(), this.permissionsListener);
    }

    /**
     * When called from onCreate there is no view yet, so the loading view cannot be shown; only
     * appsLoaded is cleared and the task started.
     */
    public void loadAppsData() {
        setLoadingVisible(true);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).appsLoaded = false;
        }
        new LoadAppsDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.all_app_activity, viewGroup, false);
        this.listView = (ListView) this.rootView.findViewById(android.R.id.list);
        this.indexerContainer = (FrameLayout) this.rootView.findViewById(R.id.indexer_container);
        this.letterIndexerView = (AlphaIndexerListView) this.rootView.findViewById(R.id.letter_view_permission);
        this.isSpecialLayout = PhoneUtil.isVerticalInwardFold();
        // IndexerManager is a shared instance, so it is reset each time a new view is built.
        IndexerManager.InstanceHolder.instance.reset();
        this.listView.addOnLayoutChangeListener(new FragmentLayoutChangeListener(this, 0));
        if (!UserState.IS_CLONE_USER) {
            RingDisplayModeUtils2.applySideWidthPadding(this.indexerContainer);
            RingDisplayModeUtils2.applySideWidthPadding(this.listView);
        }
        // The first call passes true as the second flag; later calls in updateIndexerPadding pass
        // false together with the stored listPadding.
        this.listPadding = RingDisplayModeUtils2.applyEndPadding(this.hostActivity, this.listView, true, true, this.listPadding);
        if (getActivity() != null) {
            View blurView = getActivity().findViewById(R.id.perm_manager_blur_pattern);
            if (blurView instanceof HnBlurBasePattern) {
                this.blurPattern = (HnBlurBasePattern) blurView;
                this.blurPattern.setPaddingForView(this.listView);
                this.topContainerHeight = this.blurPattern.getTopContainerHeight();
                // In the special layout, the indexer's top padding is set later by the posted
                // task, using the header height. Otherwise the blur pattern pads the indexer
                // directly, as it does the list.
                if (this.isSpecialLayout) {
                    postIndexerPadding(this, this.topContainerHeight);
                } else {
                    this.blurPattern.setPaddingForView(this.indexerContainer);
                }
                this.blurPattern.setBlurEnabled(false);
                this.blurPattern.setSearchCeilingAnim(true, this.listView, new ApplicationSearchFocusListener(this));
                // Binds the list to the blur pattern only while the fragment is visible;
                // setMenuVisibility binds it when it becomes visible.
                if (!isHidden() && isMenuVisible()) {
                    HnPatternHelper.bindListView(this.listView, this.blurPattern);
                }
            }
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Window window = getActivity().getWindow();
        boolean isCurvedSideDisplay = RingDisplayModeUtils2.isCurvedSideDisplay;
        if (window != null && view != null) {
            View decorView = window.getDecorView();
            if (decorView != null && decorView.isAttachedToWindow()) {
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    view.dispatchApplyWindowInsets(rootWindowInsets);
                }
            }
        }
    }

    /**
     * True when the first child's top is at or below the header height. For example, with a header
     * of 120px, a top of 120 gives true and a top of 80 gives false. With no children the top
     * counts as 0, so the result is true only when the header height is 0 or less.
     */
    public boolean isListAtTop() {
        if (this.blurPattern == null || this.listView == null) {
            return false;
        }
        int headerHeight = this.blurPattern.getTopContainerHeight();
        return (this.listView.getChildCount() == 0 ? 0 : this.listView.getChildAt(0).getTop()) >= headerHeight;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (isHidden() || !isMenuVisible() || this.blurPattern == null) {
            this.scrollToTopPending = isListAtTop();
        } else {
            HnPatternHelper.bindListView(this.listView, this.blurPattern);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PermissionDataAdapter.getInstance().unregisterPackageChangeListener(this.packageChangeListener);
        PackageManagerEx packageManagerEx = this.packageManager;
        if (packageManagerEx != null) {
            packageManagerEx.removeHwOnPermissionsChangedListener(this.hostActivity.getPackageManager(), this.permissionsListener);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.logWarning("ApplicationFragment", "onHiddenChanged hidden:" + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden && this.adapter != null) {
            updateUi(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.logInfo("ApplicationFragment", "onPause");
        this.paused = true;
        this.lastPermissionState = PermissionUtils.isSimplifyPermissionEnabled();
        setLoadingVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needsReload || (this.paused && this.lastPermissionState != PermissionUtils.isSimplifyPermissionEnabled())) {
            this.needsReload = false;
            loadAppsData();
        }
    }

    /**
     * Does nothing until the fragment has a view containing the loading view.
     */
    public void setLoadingVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            View loadingView = view.findViewById(R.id.lin_loading);
            if (loadingView != null) {
                // INVISIBLE keeps the loading view's layout space while hidden.
                loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * True makes the root view important for accessibility; false hides it and all its descendants
     * from accessibility services.
     */
    public void setRootAccessibility(boolean important) {
        int mode = important ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES : ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        View view = this.rootView;
        if (view != null) {
            ViewCompat.setImportantForAccessibility(view, mode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        View view = (HwImageView) this.rootView.findViewById(R.id.no_app_icon);
        if (this.hostActivity.getResources().getBoolean(R.bool.IsSupportOptimizedInterface) && view != null && (view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.permission_emptyview_topspace);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Re-applies the blur pattern's padding to the list and performs the scroll to position 0 that
     * setMenuVisibility scheduled, at most once per scheduling.
     */
    public void applyListPadding() {
        HnBlurBasePattern hnBlurBasePattern = this.blurPattern;
        if (hnBlurBasePattern != null && this.listView != null) {
            hnBlurBasePattern.setPaddingForView(this.listView);
            if (this.scrollToTopPending) {
                this.listView.smoothScrollToPosition(0);
                this.scrollToTopPending = false;
            }
        }
    }

    /**
     * Keeps appList's order and skips any item without a label, unlike APP_LABEL_KEY, which falls
     * back to the package name. For example, three items of which one has a null label give two
     * entries. The caller holds sLock while this runs.
     */
    public void buildSortedKeyList(List<PermissionItem> list) {
        if (this.sortedKeyList == null) {
            this.sortedKeyList = new ArrayList(list.size());
        }
        this.sortedKeyList.clear();
        for (PermissionItem permissionItem : list) {
            HashMap hashMap = new HashMap(1);
            AppInfo appInfo = permissionItem.getAppInfo();
            String appLabel = appInfo != null ? appInfo.getAppLabel() : null;
            hashMap.put("app_label", appLabel);
            hashMap.put("app_info", permissionItem);
            if (appLabel != null) {
                this.sortedKeyList.add(hashMap);
            }
        }
        Logger2.logInfo("ApplicationFragment", "mSortedKeyList size is " + this.sortedKeyList.size());
    }

    /**
     * With refreshOnly, only the current adapter is notified, so it must already exist. Otherwise
     * the key list is rebuilt under sLock and a new adapter is set on the list.
     */
    public void updateUi(boolean refreshOnly) {
        Logger2.logInfo("ApplicationFragment", "updateUi:" + refreshOnly);
        if (refreshOnly) {
            this.adapter.notifyDataSetChanged();
            return;
        }
        FragmentActivity fragmentActivity = this.hostActivity;
        if (fragmentActivity == null) {
            return;
        }
        synchronized (sLock) {
            buildSortedKeyList(this.appList);
        }
        this.adapter = new AppListAdapter(fragmentActivity, this.sortedKeyList);
        this.listView.setAdapter(this.adapter);
        boolean isEmpty;
        synchronized (sLock) {
            isEmpty = this.appList.isEmpty();
        }
        // The empty view and the indexer container swap visibility depending on whether appList is
        // empty.
        if (!isEmpty) {
            this.rootView.findViewById(R.id.empty).setVisibility(View.GONE);
            this.indexerContainer.setVisibility(View.VISIBLE);
            // The quick-index controller and the footer are created only once, on the first
            // non-empty update, so later rebuilds do not add more footers. The footer adds blank
            // space of the fixed bottom height and is hidden from accessibility.
            if (this.quickIndexController == null) {
                this.quickIndexController = new HwQuickIndexController(this.listView, this.letterIndexerView);
                this.quickIndexController.setOnListen();
                View view = new View(this.hostActivity);
                view.setMinimumHeight(RingDisplayModeUtils2.getDimenPx(R.dimen.magic_dimens_default_bottom_fixed, this.hostActivity));
                ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                this.listView.addFooterView(view);
            }
        } else {
            LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.empty);
            RingDisplayModeUtils2.applySideWidthPadding(linearLayout);
            linearLayout.setVisibility(View.VISIBLE);
            this.indexerContainer.setVisibility(View.GONE);
        }
    }
}
