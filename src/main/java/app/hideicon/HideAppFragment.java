/*
 * Hosts the grid of hidden apps, paged several rows at a time with a trailing "add" tile. Hidden
 * apps are loaded on the task executor by LoadHideAppsTask, and the results come back through
 * mainHandler. A long press shows a restore popup and starts a drag through the activity's
 * DragController. The drag callbacks then hide the add tile, and once a moved icon has finished
 * its drop animation they copy and save the new order. The order of calls matters: onAttach must
 * store the HideAppIconActivity, onCreate registers the receivers and picks the phone or tablet
 * grid, onCreateView reads the activity's drag layer, and onActivityCreated builds the pager and
 * starts the first load. Broadcast receivers clear cached labels or icons, or reload the list,
 * when the locale, theme or installed packages change.
 */
package app.hideicon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.animation.ScaleAnimationHelper;
import app.brain.util.BrainUtils;
import app.check.ProfileUtils;
import app.context2.SystemUtils;
import app.hide.AppListListener;
import app.hide.HideAppTaskRunner;
import app.log2.DeviceUtils;
import app.log2.Logger2;
import com.hihonor.hideapp.adapter.UserCardViewNewListAdapter;
import com.hihonor.hideapp.drag.DragController;
import com.hihonor.hideapp.drag.DragLayer;
import com.hihonor.hideapp.drag.DragView;
import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.hideapp.ui.pager.HnPagerSnapHelper;
import com.hihonor.hideapp.ui.pager.PagerIndicatorView;
import com.hihonor.hideapp.ui.pager.PagerLayoutManager;
import com.hihonor.hideapp.widget.AppListView;
import com.hihonor.hideapp.widget.LauncherAppIcon;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import drag.model.DragScroller;
import drag.model.DragState;
import drag.model.DropObject;
import app.hideapp.bean.AppInfo2;
import hideapp.util.CalculatorHolder;
import hideapp.util.GridCalculator;
import hideapp.util.PhoneGridCalculator;
import hideapp.util.ScreenUtil;
import hideapp.util.TabletGridCalculator;

import java.util.ArrayList;
import java.util.List;

public final class HideAppFragment extends BaseFragment implements UserCardViewNewListAdapter.ListCallback,
    View.OnLongClickListener, DragScroller, DragController.DragListener
{
    /**
     * Lower bound used when an Integer view tag is checked as an index into hiddenAppList.
     */
    public static final int NO_VALUE = 0;
    static final String TAG = "HideAppFragment-1";

    /**
     * Serves both as the SharedPreferences file name and as the boolean key recording that the
     * restore tip has been shown.
     */
    static final String EXTRA_GROUP_KEY = "show_tip_key";

    /**
     * Broadcast permission a sender must hold for the power-save theme broadcast to reach
     * powerSaveReceiver.
     */
    private static final String PKG_SYS = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";

    private static final String ACTION_CHANGE_POWER_SAVE_THEME =
        "com.hihonor.systemmanager.action.CHANGE_POWER_SAVE_THEME";

    /**
     * Hidden apps in display order. updateHiddenList refills this same object in place, and the
     * picker and both receivers read it. Its size plus one, for the add tile, sets the row count.
     */
    public ArrayList<AppInfo2> hiddenAppList = new ArrayList<>();

    /**
     * Apps offered by the picker dialog; showAppPickDialog refuses to open while this is null.
     */
    public ArrayList userAppList = new ArrayList();

    public View fragmentView;

    public UserCardViewNewListAdapter adapter;

    public AppListView appListView;

    public PagerIndicatorView pagerIndicator;

    public PagerLayoutManager pagerLayoutManager;

    public HwColumnRelativeLayout mainLayout;

    public HwColumnRelativeLayout rootLayout;

    public HnBubblePop bubblePop;

    public RestorePopupWindow dragPopup;

    /**
     * Grid metrics chosen in onCreate. updateLayout reads the icon size, bottom height and start
     * margin from it.
     */
    public GridCalculator columnStrategy;

    public boolean isPaused;

    /**
     * Columns per page: 3 on phones, raised to 4 on tablets in onCreate before onActivityCreated
     * builds the layout manager.
     */
    public int columnCount = 3;

    // Define list view max row, default is 5
    public int maxRowCount = 5;

    /**
     * Callback of the restore popup, set together with dragPopup in onLongClick. An open popup
     * blocks a new long press only while both are non-null.
     */
    public RestorePopupWindow.RestoreCallback dragListener;

    public AlertDialog dialog;

    /**
     * Passed to the picker. When it is true, package install and removal broadcasts trigger a
     * reload.
     */
    public boolean showAllApps;

    /**
     * Dialog built by appPickDialog and kept so that later showAppPickDialog calls reuse it and
     * dismissPickDialog can close it.
     */
    public AlertDialog pickDialog;

    public HideAppPickDialog appPickDialog;

    public HideAppIconActivity activity;

    public SharedPreferences sharedPreferences;

    /**
     * Delay in milliseconds between the first global layout and ShowRestoreTipTask.
     */
    public long tipDelayMs = 200L;

    public PowerSaveThemeReceiver powerSaveReceiver;

    public PackageChangeReceiver packageChangeReceiver;

    /**
     * Starts true; the picker's add action and the package broadcasts set it false before they
     * call loadData.
     */
    public boolean isInitialLoad = true;

    /**
     * Main-looper handler. Background results, the tip task and the power-save receiver's
     * deliveries all run through it, and onDestroy drops all of its pending posts.
     */
    public final Handler mainHandler;

    public DragLayer dragLayer;

    public boolean isDragging;

    /**
     * Set by onDragMove and cleared by onLongClick and onDragAnimationEnd. The adapter order is
     * copied and saved only while it is set, so a long press without movement saves nothing.
     */
    public boolean needsRefresh;

    /**
     * Listener whose results are re-posted to mainHandler as AppListUpdater tasks.
     */
    public AppListUiCallback loadCallback;

    /**
     * True while an icon is dragged into the edge area of the list, where the page turns.
     */
    public boolean scrollAreaEntered;

    /**
     * Cleared once all installed apps are loaded for the picker.
     */
    public boolean loading = true;

    public HideAppFragment()
    {
        // Built on the main looper, so posts from executor threads land on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        loadCallback = new AppListUiCallback();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        Logger2.logInfo(TAG, "onCreateView Done");
        // The root is not attached to the container here; the fragment machinery adds it.
        fragmentView = inflater.inflate(R.layout.hide_app_fragment, container, false);

        rootLayout = fragmentView.findViewById(R.id.root_fragment);
        appListView = fragmentView.findViewById(R.id.list_view);
        pagerIndicator = fragmentView.findViewById(R.id.pager_indicator);
        mainLayout = fragmentView.findViewById(R.id.main);
        // Precondition: onAttach must have stored a HideAppIconActivity, because the drag layer is
        // read from it here.
        dragLayer = activity.dragLayer;
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Logger2.logInfo(TAG, "onActivityCreated Done");
        Logger2.logInfo(TAG, "initListView");
        if (activity != null && appListView != null) {
            // The layout manager is built here, not in onCreateView's caller, because columnCount
            // and maxRowCount take their tablet values in onCreate.
            pagerLayoutManager = new PagerLayoutManager(maxRowCount, columnCount);
            pagerLayoutManager.scrollEnabled = false;
            if (activity instanceof HideAppIconActivity) {
                pagerLayoutManager.activity = activity;
            }
            appListView.setLayoutManager(pagerLayoutManager);
            pagerIndicator.setLayoutManager(pagerLayoutManager);
            // The indicator is both given the layout manager and registered in its indicators
            // list, so page changes reach it.
            pagerLayoutManager.indicators.add(pagerIndicator);
            HnPagerSnapHelper pagerSnapHelper = new HnPagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(appListView);
            DragController dragController = this.activity.dragController;
            // The contains check stops the list view from being registered twice as drag observer
            // and drop target when the view is recreated; onDestroy removes both.
            if (!dragController.dragObservers.contains(appListView)) {
                dragController.dragObservers.add(appListView);
                dragController.dropTargets.add(appListView);
            }
        }
        // Same duplicate guard for the fragment as drag listener; onDestroy removes it again.
        if (!activity.dragController.listeners.contains(this)) {
            activity.dragController.listeners.add(this);
        }
        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a HideAppIconActivity host is kept; any other host leaves activity null.
        if (activity instanceof HideAppIconActivity)
        {
            this.activity = (HideAppIconActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logInfo(TAG, "onCreate");
        // The null check stops a second power-save receiver from being registered on the
        // application context. Its broadcasts are delivered on mainHandler.
        if (powerSaveReceiver == null) {
            powerSaveReceiver = new PowerSaveThemeReceiver();
            IntentFilter filter = ProfileUtils.buildIntentFilter(ACTION_CHANGE_POWER_SAVE_THEME);
            SystemUtils.appContext.registerReceiver(powerSaveReceiver, filter,
                PKG_SYS, mainHandler);
        }
        // Package added and removed events need the "package" data scheme. Locale change carries
        // no data, so it goes to the same receiver through a second filter, and one
        // unregisterReceiver in onDestroy undoes both registrations.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        packageChangeReceiver = new PackageChangeReceiver();
        activity.registerReceiver(packageChangeReceiver, packageFilter);
        activity.registerReceiver(packageChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        // Tablets use 4 rows by 4 columns and a calculator told whether the window is split.
        // Phones keep 5 rows by 3 columns.
        if (DeviceUtils.IS_TABLET) {
            boolean isSplitMode = ScreenUtil.isInSplitMode(activity);
            Logger2.logInfo(TAG, "onCreate splitModel = " + isSplitMode);
            columnStrategy = new TabletGridCalculator(isSplitMode);
            maxRowCount = 4;
            columnCount = 4;
        } else {
            columnStrategy = new PhoneGridCalculator();
        }
        // Published through CalculatorHolder so that updateLayout reads the same calculator when
        // it sets the start margin.
        CalculatorHolder.getInstance().calculator = columnStrategy;
        Logger2.logInfo(TAG, "onCreate done");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.logInfo(TAG, "onDestroy");
        if (powerSaveReceiver != null) {
            SystemUtils.appContext.unregisterReceiver(powerSaveReceiver);
            powerSaveReceiver = null;
        }

        if (packageChangeReceiver != null) {
            activity.unregisterReceiver(packageChangeReceiver);
            packageChangeReceiver = null;
        }
        // The adapter's list is emptied before the reference is dropped.
        if (adapter != null) {
            if (adapter.items != null) {
                adapter.items.clear();
            }
            adapter = null;
        }

        // Unhooks the fragment and the list view registered in onActivityCreated, so the shared
        // DragController stops calling into this fragment.
        activity.dragController.listeners.remove(this);
        activity.dragController.dragObservers.remove(appListView);
        activity.dragController.dropTargets.remove(appListView);
        Logger2.logInfo(TAG, "recycleDlg");
        if (appPickDialog != null)
        {
            appPickDialog = null;
        }
        dismissPickDialog();
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        if (bubblePop != null)
        {
            bubblePop.dismiss();
            bubblePop = null;
        }
        if (dragPopup != null) {
            dragPopup.dismissPopup();
        }
        // Drops queued AppListUpdater, ShowRestoreTipTask and other pending posts, so none of them
        // runs after destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Reset first, so that a press that never moves cannot trigger a save in
        // onDragAnimationEnd.
        needsRefresh = false;
        // The BrainUtils initialized flag is set further down when a drag starts. While it is set,
        // further long presses are not consumed.
        if (activity == null || BrainUtils.getInitialized())
        {
            return false;
        }
        Object tag = view.getTag();
        Logger2.logInfo(TAG, "onLongClick tag " + tag);
        // The tag is either the AppInfo2 itself or an Integer index into hiddenAppList. An
        // out-of-range index leaves bean null and the press is not consumed.
        if (tag == null)
        {
            return false;
        }
        AppInfo2 bean = null;
        if (tag instanceof AppInfo2)
        {
            bean = (AppInfo2) tag;
        }
        else if (tag instanceof Integer)
        {
            int position = (Integer) tag;
            // With three hidden apps, tags 0 to 2 resolve; a tag of 3 or -1 leaves bean null and
            // the press falls through.
            if (position >= NO_VALUE && position < hiddenAppList.size())
            {
                bean = hiddenAppList.get(position);
            }
        }
        Logger2.logInfo(TAG, "onLongClick bean " + bean);
        if (bean == null) {
            return false;
        }

        // A restore popup that is already showing swallows the press without starting another
        // drag.
        if (dragPopup != null && dragListener != null) {
            if (dragPopup.isShowing())
            {
                return true;
            }
        }

        // The popup anchors to the icon's parent when there is one, otherwise to the view itself.
        // A fresh presenter is built each time.
        View parent = (View) view.getParent();
        if (parent != null) {
            dragListener = new RestoreDialogPresenter(this);
            dragPopup = new RestorePopupWindow(activity, dragListener, bean);
            dragPopup.showPopup(parent);
        } else {
            dragListener = new RestoreDialogPresenter(this);
            dragPopup = new RestorePopupWindow(activity, dragListener, bean);
            dragPopup.showPopup(view);
        }

        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        // Two parent levels up is the tile that is hidden while its drag view stands in for it.
        View icon = (View) view.getParent().getParent();
        // Marks a drag as started; onPause and the guard at the top of this method read this flag.
        BrainUtils.setInitialized(true);
        DragLayer dl = activity.dragLayer;
        // Without a controller, or below without a drag view, the tile is still hidden and the
        // press consumed, but no drag state is set up.
        if (dl.dragController == null) {
            icon.setVisibility(View.INVISIBLE);
            return true;
        }

        if (dl.activity != null) {
            // The drag view is rebuilt only when the drag layer has an activity; otherwise a drag
            // view from an earlier press remains.
            dl.dragView = new DragView(dl.activity, view, bean);
        }

        // Refreshes the drag layer's bounds of the list before the drag begins.
        dl.updateListRect();
        DropObject drop = new DropObject(view);
        bean.dragging = true;

        DragController dc = dl.dragController;
        DragView dv = dl.dragView;
        if (dv == null) {
            icon.setVisibility(View.INVISIBLE);
            return true;
        }
        // dropPending tells setAddIconVisible and onPause that a drag is in progress.
        dc.dropPending = true;
        DragState info = new DragState();
        dc.dragInfo = info;
        info.dropInfo = bean;
        info.dragView = dv;
        // next and previous each get their own copy of the start position.
        info.next = new DropObject(drop);
        info.previous = new DropObject(drop);
        // The drag view is offset to the controller's recorded down point and grows to 1.1 times
        // its scale.
        float downX = dc.downX;
        float downY = dc.downY;
        dv.dragLayer.addView(dv);
        dv.animator = ScaleAnimationHelper.animateScale(dv, dv.anchorView.getScaleX(), 1.1F);
        dv.offsetX = downX;
        dv.offsetY = downY;
        // Tracking values are reset, then a move event is replayed at the down point so the drag
        // view is placed at once.
        dc.lastX = 0;
        dc.lastY = 0;
        dc.lastPage = -1;
        dc.handleMoveEvent(dc.downX, dc.downY);
        Logger2.logInfo("DragController", "startDrag mTarget"+ dc.dragInfo.previous);

        // The tile stays hidden while its drag view is shown.
        icon.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.logInfo(TAG, "onPause");
        // If the fragment pauses with a drag underway, the drag view's scale is reset and the
        // controller animates the drop.
        if (BrainUtils.getInitialized() && dragLayer != null) {
            final DragController controller = dragLayer.dragController;
            if (controller != null) {
                if (controller.dropPending) {
                    final DragView dragView = controller.dragInfo.dragView;
                    if (dragView != null) {
                        dragView.resetScale();
                        controller.updateDragPosition();
                    }
                }
                controller.animateDropToTarget();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logInfo(TAG, "onResume Done");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        dismissPickDialog();
        Logger2.logInfo(TAG, "onStop");
    }

    /**
     * Called once the drop animation has ended (see TaskRunnable's drag task).
     */
    @Override
    public void onDragAnimationEnd() {
        Logger2.logInfo(TAG, "onDragAnimationEnd ");
        if (adapter != null) {
            ArrayList list = adapter.items;
            // Copies and saves only after real movement and with a non-empty list. The save runs
            // on the executor; the flag is then cleared in every case.
            if (list != null && !list.isEmpty() && needsRefresh) {
                updateHiddenList(adapter.items);
                HideAppTaskRunner.getInstance().executor.execute(new AdapterListSaveTask(adapter));
            }
        }
        needsRefresh = false;
    }

    @Override
    public void onDragMove() {
        // Once the press becomes a drag, the add tile is hidden and the restore popup is closed.
        setAddIconVisible(false);
        needsRefresh = true;
        if (dragPopup != null && dragListener != null) {
            dragPopup.dismissPopup();
            dragPopup = null;
        }
    }

    @Override
    public void onDragEnd() {
        Logger2.logInfo(TAG, "onDragEnd ");
        // setAddIconVisible(true) still refuses while the controller's dropPending is set.
        setAddIconVisible(true);
    }

    public void dismissPickDialog()
    {
        if (pickDialog != null)
        {
            pickDialog.dismiss();
            pickDialog = null;
        }
    }

    public void dismissBubble()
    {
        if (bubblePop != null)
        {
            // Listeners are cleared even when the bubble is not animating, so the dropped bubble
            // keeps no BubbleTouchDismisser that points to this fragment.
            if (bubblePop.isShowAnim())
            {
                bubblePop.dismiss();
            }
            bubblePop.setOnTouchListener(null);
            bubblePop.setOnBubbleShowListener(null);
            bubblePop.setOnBubbleDismissListener(null);
            bubblePop = null;
        }
    }

    public void loadData()
    {
        Logger2.logInfo(TAG, "initData");
        // Runs LoadHideAppsTask on the shared executor; its result returns on mainHandler.
        HideAppTaskRunner.getInstance().executor.execute(new LoadHideAppsTask(this));
    }

    public void notifyListDataChanged()
    {
        Logger2.logInfo(TAG, "notifyListDataChanged");
        if (adapter == null)
        {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    public void setAddIconVisible(boolean visible) {
        if (appListView == null || adapter == null || dragLayer == null) {
            return;
        }
        // Showing is refused while the controller reports a pending drop; hiding always applies.
        if (visible) {
            DragController dragController = dragLayer.dragController;
            if (dragController.dropPending) {
                Logger2.logWarning(TAG,
                    "Show delete menu or dragging item, don't show add icon");
                return;
            }
        }
        // The flag is stored on the adapter before the early returns, so a tile bound later still
        // honours it.
        adapter.addItemVisible = visible;
        if (adapter.addItemView == null || adapter.items == null) {
            return;
        }

        HwImageView addImageView = adapter.addItemView.findViewById(R.id.app_image);
        if (addImageView == null) {
            return;
        }
        // The add tile's image tag holds its position. It counts as the add tile only when that
        // equals items.size(); with 4 apps, only a tile tagged 4 is toggled. INVISIBLE keeps its
        // grid slot.
        Object position = addImageView.getTag();
        if (position instanceof Integer && ((Integer) position)
            == adapter.items.size()) {
            adapter.addItemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    public void showAppPickDialog()
    {
        if (userAppList == null) {
            Logger2.logInfo(TAG, "all user app list is null,can not show list dlg");
            return;
        }

        // The dialog is built once and reused until it is dismissed. Later calls only refresh its
        // lists and replace the listener.
        if (appPickDialog == null || pickDialog == null) {
            Logger2.logInfo(TAG, "showAppPickDlg 11");
            appPickDialog = new HideAppPickDialog(activity);
            pickDialog = appPickDialog.createDialog(activity, hiddenAppList, userAppList,
                showAllApps);
        }
        // Lists and the show-all flag are refreshed on every call, including right after creation.
        appPickDialog.updateAppList(hiddenAppList, userAppList,
            showAllApps);
        // On add, the fragment marks the load as not initial and reloads the hidden apps. The
        // other two callbacks do nothing.
        appPickDialog.listener = new PickerCallback()
        {
            @Override
            public void addClick(List<AppInfo2> appList)
            {
                isInitialLoad = false;
                loadData();
            }

            @Override
            public void addViewClick(AppInfo2 app) {
            }

            @Override
            public void onDialogHide() {
            }
        };
        pickDialog.setOnDismissListener(new DismissHandler(0, this));
    }

    public void updateHiddenList(ArrayList adapterList)
    {
        // Refills the existing list object in place, resizes the grid, and then hands the list to
        // the adapter.
        hiddenAppList.clear();
        hiddenAppList.addAll(adapterList);
        updateLayout();
        adapter.updateList(hiddenAppList);
        rootLayout.requestLayout();
    }

    public void updateLayout() {
        // One extra slot is for the add tile. With 7 apps and 3 columns that gives ceil(8/3) = 3
        // rows; 20 apps give 7 rows, which is capped to 5.
        int rowCount = (int) Math.ceil((double) (hiddenAppList.size() + 1) / columnCount);
        // 滚动规则，默认显示maxRowCount行，超过maxRowCount行，可上下滑动
        if (rowCount > maxRowCount) {
            rowCount = maxRowCount;
        }
        int itemTotalHeightPx = columnStrategy.getIconSize() + columnStrategy.getBottomHeight();
        // The list is as tall as the visible rows, so more apps add pages rather than height.
        int listHeight = itemTotalHeightPx * rowCount;
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)
            appListView.getLayoutParams();
        lps.height = listHeight;
        appListView.setLayoutParams(lps);
        if (rowCount >= 1 && columnCount >= 1) {
            // Page geometry changes only when the rows or columns differ; pageSize is their
            // product, for example 3 × 3 = 9.
            if (rowCount != pagerLayoutManager.rows || columnCount != pagerLayoutManager.columns) {
                pagerLayoutManager.rows = rowCount;
                pagerLayoutManager.columns = columnCount;
                pagerLayoutManager.pageSize = rowCount * columnCount;
            }
            GridCalculator calculator = CalculatorHolder.getInstance().calculator;
            // With no published calculator, the start margin falls back to 0.
            pagerLayoutManager.startMargin = calculator == null ? 0 : calculator.getMarginStart();
            pagerLayoutManager.requestLayout();
        }
        // Each column gets an equal share of the screen width minus the start margin on both
        // sides. For example, 1080 px with a 48 px margin and 4 columns gives (1080 − 96) / 4 =
        // 246 px.
        int itemWidth = (ScreenUtil.getScreenWidth(activity)
            - 2 * columnStrategy.getMarginStart()) / columnCount;
        adapter.itemWidth = itemWidth;
        notifyListDataChanged();
        // Waits for the next global layout so the first child exists and has a position. The
        // listener removes itself, so it fires once per updateLayout call.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The restore tip is shown only once
                    if (sharedPreferences == null) {
                        sharedPreferences = activity.getSharedPreferences(EXTRA_GROUP_KEY,
                            Context.MODE_PRIVATE);
                    }
                    // Once ShowRestoreTipTask has stored true under this key, the tip is never
                    // scheduled again.
                    boolean hasTipDisplayed = sharedPreferences.getBoolean(EXTRA_GROUP_KEY,
                        false);
                    if (hasTipDisplayed) {
                        return;
                    }
                    // With no hidden app there is no first tile to anchor the tip to.
                    if (hiddenAppList == null || hiddenAppList.size() < 1) {
                        return;
                    }
                    int[] location = new int[2];
                    HwTextView titleView = appListView.getChildAt(0).findViewById(R.id.app_name);
                    HwColumnLinearLayout anchorLayout = appListView.getChildAt(0)
                        .findViewById(R.id.launcher_app_item);
                    LauncherAppIcon anchorIcon = appListView.getChildAt(0)
                        .findViewById(R.id.app_image);
                    // The window location is captured now and passed to the delayed task together
                    // with the anchor views.
                    anchorLayout.getLocationInWindow(location);
                    mainHandler.postDelayed(new ShowRestoreTipTask(HideAppFragment.this, anchorIcon, location,
                        anchorLayout, titleView), tipDelayMs);
                }
            });
    }

    public class AppListUiCallback implements AppListListener
    {
        public final HideAppFragment fragment = HideAppFragment.this;

        @Override
        public void onAppsUpdated(int requestId, ArrayList apps, boolean isShowAll,
                                  boolean isIsInitialLoad) {
            // Called from the loading thread; the results are re-posted to the main thread as an
            // AppListUpdater.
            mainHandler.post(new AppListUpdater(this, requestId, apps,
                isShowAll, isIsInitialLoad));
        }
    }

    /**
     * The picker's listener; the picker's buttons reach the fragment through it.
     */
    public abstract class PickerCallback implements HideAppPickDialog.PickerListener
    {
        public final HideAppFragment fragment = HideAppFragment.this;
    }

    public final class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger2.logError(TAG, "intent is null");
                return;
            }
            String actionInfo = intent.getAction();
            Logger2.logInfo(TAG, "Locale changed action= " + actionInfo);
            // On a locale change, cached labels are nulled and the list redrawn, but only while
            // the adapter exists. The picker's list is redrawn as well.
            if (Intent.ACTION_LOCALE_CHANGED.equals(actionInfo)) {
                if (adapter != null) {
                    for (AppInfo2 app : hiddenAppList) {
                        if (app != null) {
                            app.label = null;
                        }
                    }
                    notifyListDataChanged();
                }
                if (appPickDialog != null && appPickDialog.adapter != null) {
                    appPickDialog.adapter.notifyDataSetChanged();
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(actionInfo)) {
                // Package installs and removals cause a reload only when all apps are shown.
                if (showAllApps) {
                    isInitialLoad = false;
                    loadData();
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(actionInfo)) {
                if (showAllApps) {
                    isInitialLoad = false;
                    loadData();
                }
            }
        }
    }

    public final class PowerSaveThemeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) {
                Logger2.logError(TAG, "onReceive intent is null");
                return;
            }
            String actionInfo = intent.getAction();
            if (ACTION_CHANGE_POWER_SAVE_THEME.equals(actionInfo))
            {
                // Icons are nulled whether or not the adapter exists; the redraws follow only for
                // the views that exist.
                for (AppInfo2 app : hiddenAppList) {
                    if (app != null) {
                        app.icon = null;
                    }
                }
                if (adapter != null) {
                    notifyListDataChanged();
                }
                if (appPickDialog != null && appPickDialog.adapter != null) {
                    Logger2.logInfo(TAG, "local change , Pick dialog update list");
                    appPickDialog.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
