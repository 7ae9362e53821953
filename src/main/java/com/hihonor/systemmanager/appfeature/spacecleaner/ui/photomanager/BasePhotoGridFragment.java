/*
 * Shows scanned photo trash as a grid split into day sections, with a floating header that mirrors
 * the section at the top of the list. onAttach takes the session from a TrashHost activity.
 * onViewCreated then reads the session's open parameters and scan result, buckets files by a date
 * key into titled groups and hands them to a new adapter. Scroll and overscroll listeners feed
 * updateCurrentGroup, which redraws the header through refreshHeaderView. Cleaning is reported
 * through messageHandler: message 1 shows a progress dialog, and message 2 carries the cleaned
 * size, refreshes the tracker and empty view and dismisses the dialog.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.trash2.FolderTrashGroup;
import app.trash2.PathItem;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.ContentHolder;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.TitleHolder;
import com.hihonor.systemmanager.appfeature.cynolin.ui.listbase.ExpandableListTrashBaseAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.callback.EnvironmentUtil;
import app.photo.EightColumnLayoutFactory;
import app.photo.FourColumnLayoutFactory;
import app.photo.PhotoClickListener;
import app.hideicon.CallbackRouter;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.event.ScanResult2;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.cynerix.TrashArguments;
import app.cynerix.TrashHost;
import app.timeutil.DateTimeUtils;
import app.utils.CommonHelper;
import common.handler.SafeHandler;
import space.cleaner.TaskListener;
import evmelix.ListTracker;
import trash.ItemGroup;
import trash.ExpandItemGroup;
import trash.TrashItem;
import trash.deep.PhotoAlreVan;
import media.MediaWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import hi.SystemUtilsKt;

import format.SizeFormatter;

import kotlin.LazyKt;
import kotlin.Lazy;

import kotlin.jvm.internal.Intrinsics;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.BasePhotoExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.SlideSelectFragment;

public class BasePhotoGridFragment extends SlideSelectFragment implements SafeHandler.MessageCallback {
    public static final int INVALID_POSITION = 0;

    /**
     * Router handed to every adapter built by createAdapter.
     */
    public final CallbackRouter adapterCallback = new CallbackRouter(12, this);

    /**
     * Set in onAttach from the TrashHost activity; onViewCreated builds the groups from its
     * openParam and scanResult, so when the activity is not a TrashHost it stays null and nothing
     * is built.
     */
    public TrashArguments trashSession;

    /**
     * Created from the open parameters in onViewCreated and told the formatted cleaned size when
     * message 2 arrives; while it is null that report is skipped.
     */
    public ListTracker trashHelper;

    /**
     * String resource for the empty view's text, taken from the open parameters; 0 leaves the
     * layout's own text in place.
     */
    public int emptyTextRes;

    /**
     * Drawable resource for the empty view's image; 0 leaves the layout's own image in place.
     */
    public int emptyIconRes;

    /**
     * Flat adapter position of the holder that last set currentGroup; refreshHeaderView passes it
     * to isGroupExpanded to pick the arrow.
     */
    public int currentPosition;

    public TrashHost host;

    public HwTextView sizeView;

    public HwCheckBox selectAllBox;

    public HwButton deleteButton;

    public ProgressDialog cleaningDialog;

    public HwRecyclerView gridView;

    public boolean unusedFlag;

    public View headerGroupView;

    public View rootView;

    public View listContainer;

    public View emptyView;

    public ViewStub emptyViewStub;

    public BaseExpandGridAdapter adapter;

    /**
     * Emptied by clearSelection, which onDestroyView calls when the view is torn down.
     */
    public LinkedHashMap trashMap = new LinkedHashMap();

    /**
     * Section mirrored by the floating header; while it is null the header is hidden.
     */
    public ItemGroup currentGroup;

    /**
     * Day groups built in onViewCreated and passed to the adapter; it starts as an empty list, so
     * if no groups are ever built, updateEmptyView shows the empty view.
     */
    public List<? extends ItemGroup> trashGroups = new ArrayList();

    /**
     * Delivers posted messages to handleMessage, where the cleaning dialog is shown and dismissed.
     */
    public final SafeHandler messageHandler = new SafeHandler(this);

    /**
     * Built on first use and then reused, so switching display mode swaps between the same two
     * managers instead of creating new ones each time.
     */
    public final Lazy fourColumnManager = LazyKt.lazy(FourColumnLayoutFactory.INSTANCE);

    public final Lazy eightColumnManager = LazyKt.lazy(EightColumnLayoutFactory.INSTANCE);

    /**
     * Attached to the select-all checkbox in onViewCreated.
     */
    public final PhotoClickListener selectAllListener = new PhotoClickListener(this, 2);

    /**
     * Attached to the delete button in onViewCreated.
     */
    public final PhotoClickListener deleteListener = new PhotoClickListener(this, 3);

    /**
     * Turns a cleaning progress callback into message 2, with the size boxed as a Long in obj;
     * handleMessage parses it back and updates the views there.
     */
    public final TaskListener.TaskListenerAdapter cleanListener =
            new TaskListener.TaskListenerAdapter() {
        @Override
        public final void onProgress(long size, boolean canceled) {
            HwLog2.infoLog("BasePhotoGridFragment", "onCleanEnd");
            messageHandler.obtainMessage(2, size).sendToTarget();
        }
    };

    public final DialogClickListener  touchListener = new DialogClickListener(13, this);

    /**
     * On every scroll, the first visible item's holder picks the header's section without forcing
     * a redraw; once the list cannot scroll further up, the floating header is hidden.
     */
    public final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if ((layoutManager instanceof GridLayoutManager)) {
                int firstPosition = ((GridLayoutManager)layoutManager)
                        .findFirstVisibleItemPosition();
                // findViewHolderForAdapterPosition can return null, for example for position -1 on
                // an empty grid; updateCurrentGroup then returns without change.
                BasePhotoGridFragment.this.updateCurrentGroup(
                        recyclerView.findViewHolderForAdapterPosition(firstPosition),
                        false);
                // A direction of -1 asks about scrolling upward, so false means the list is at its
                // very top.
                if (!ViewCompat.canScrollVertically(recyclerView, -1))
                {
                    View headerView = BasePhotoGridFragment.this.headerGroupView;
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * While the list is pulled past its top with item 0 first visible, the floating header is
     * hidden; it is shown again whenever the overscroll ends, without checking currentGroup.
     */
    public final HwOnOverScrollListener overScrollListener =
            new HwOnOverScrollListener() {
        public final void onOverScrollEnd() {
            View headerView = BasePhotoGridFragment.this.headerGroupView;
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
        }

        public final void onOverScrollStart() {
            // gridView is null until onViewCreated has found it, which leaves layoutManager null
            // and skips the check.
            RecyclerView recyclerView = gridView;
            RecyclerView.LayoutManager layoutManager;
            if (recyclerView != null) {
                layoutManager = recyclerView.getLayoutManager();
            } else {
                layoutManager = null;
            }
            if ((layoutManager instanceof GridLayoutManager)) {
                int firstPosition = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
                if (firstPosition == 0) {
                    View headerView = headerGroupView;
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }
        }

        public final void onOverScrolled(float distance) {}
    };

    /**
     * Only drops the entries of trashMap; the checked states of items and groups are not touched
     * here.
     */
    @Override
    public void clearSelection()
    {
        trashMap.clear();
    }

    /**
     * Overridable factory; the default adapter gets the activity, adapterCallback and this
     * fragment. onViewCreated calls it once per view creation, after trashGroups is set.
     */
    public BaseExpandGridAdapter createAdapter()
    {
        Activity activity = this.getActivity();
        return new BasePhotoExpandGridAdapter(activity, this.adapterCallback, this);
    }

    /**
     * Picks the section shown by the floating header from a grid holder: a TitleHolder gives its
     * position, a ContentHolder its flatPosition, and any other holder, null included, is ignored.
     * The adapter maps that position to a group; without an adapter nothing changes. The header is
     * redrawn only when forceUpdate is set or the test below counts the lookup as a change. In
     * that case an empty lookup clears currentGroup, which hides the header.
     */
    public final void updateCurrentGroup(RecyclerView.ViewHolder holder, boolean forceUpdate)
    {
        int position;
        if ((holder instanceof TitleHolder))
        {
            position = ((TitleHolder)holder).getPosition();
        }
        else
        {
            if (!(holder instanceof ContentHolder)) {
                return;
            }
            position = ((ContentHolder)holder).flatPosition;
        }
        BaseExpandGridAdapter baseExpandGridAdapter = this.adapter;
        Optional<ItemGroup> pOptional;
        if (baseExpandGridAdapter != null) {
            pOptional = baseExpandGridAdapter.findGroupItem(position);
        } else {
            pOptional = null;
        }
        // pOptional is null only when there is no adapter yet, and the method then returns.
        if (pOptional == null) {
            return;
        }
        boolean unchanged = true;
        // unchanged stays true when the lookup is empty or areEqual(lookup, currentGroup) holds.
        // Only a present lookup for which areEqual fails marks a change.
        if (pOptional.isPresent() && (!Intrinsics.areEqual(pOptional, this.currentGroup))) {
            unchanged = false;
        }
        // Example: with forceUpdate false and an empty lookup the method returns here, so the
        // header keeps showing the previous section.
        if ((!forceUpdate) && (unchanged)) {
            return;
        }
        // Both fields are written before refreshHeaderView runs, because it reads currentGroup for
        // the text, size and checkbox and currentPosition for the arrow.
        this.currentPosition = position;
        this.currentGroup = pOptional.orElse(null);
        refreshHeaderView();
    }

    /**
     * Fills the floating header from currentGroup, or hides it when there are no groups or no
     * current group; it does nothing until onViewCreated has found the header view. Each call
     * creates new click listeners for the checkbox and the header, which replace the previous
     * ones.
     */
    public final void refreshHeaderView()
    {
        View headerView = this.headerGroupView;
        if (headerView != null) {
            if ((!this.trashGroups.isEmpty()) && (this.currentGroup != null))
            {
                headerView.setVisibility(View.VISIBLE);
                // The text and size views are null-checked, but the checkbox lookup below is used
                // directly, so the header layout must contain list_item_checkbox.
                HwTextView view = (HwTextView) headerView.findViewById(R.id.text1);
                if (view != null)
                {
                    ItemGroup itemGroup = this.currentGroup;
                    String groupName;
                    if (itemGroup != null) {
                        groupName = itemGroup.name;
                    } else {
                        groupName = null;
                    }
                    view.setText(groupName);
                    view.requestLayout();
                }
                ImageView arrowView = (ImageView) headerView.findViewById(R.id.arrow);
                if (arrowView != null)
                {
                    ExpandableListTrashBaseAdapter expandableListTrashBaseAdapter = this.adapter;
                    int groupExpanded;
                    // Without an adapter the group counts as collapsed.
                    if ((expandableListTrashBaseAdapter != null) && (expandableListTrashBaseAdapter
                            .isGroupExpanded(this.currentPosition))) {
                        groupExpanded = 1;
                    } else {
                        groupExpanded = 0;
                    }
                    // Expanded groups get the close arrow and collapsed ones the open arrow.
                    int arrowRes = R.drawable.cynolin_expander_arrow_open;
                    if (groupExpanded != 0) {
                        arrowRes = R.drawable.cynolin_expander_arrow_close;
                    }
                    arrowView.setImageResource(arrowRes);
                }
                HwTextView selectSizeView = (HwTextView) headerView
                        .findViewById(R.id.select_size);
                if (selectSizeView != null)
                {
                    TrashItem trashItem = this.currentGroup;
                    long selectedSize;
                    if (trashItem != null) {
                        selectedSize = trashItem.getSelectedSize();
                    } else {
                        selectedSize = 0L;
                    }
                    // Only a positive selected size is shown, formatted by SizeFormatter into the
                    // selected-size string; 0, or no current group, hides the label. If the
                    // fragment has no activity, the label is made visible with null text.
                    if (selectedSize > 0L)
                    {
                        Context context = this.getActivity();
                        String sizeText;
                        if (context != null) {
                            sizeText = context
                                    .getString(R.string.space_clean_selected_size,
                                            SizeFormatter.formatSize(selectedSize));
                        } else {
                            sizeText = null;
                        }
                        selectSizeView.setText(sizeText);
                        selectSizeView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        selectSizeView.setVisibility(View.GONE);
                    }
                }
                HwCheckBox checkBox = (HwCheckBox) headerView.findViewById(R.id.list_item_checkbox);
                // The tag is reset to the group on every call, so it follows whichever section the
                // header currently shows.
                checkBox.setTag(this.currentGroup);
                TrashItem checkedItem = this.currentGroup;
                boolean checked;
                if ((checkedItem != null) && (checkedItem.isChecked())) {
                    checked = true;
                } else {
                    checked = false;
                }
                checkBox.setChecked(checked);
                checkBox
                        .setOnClickListener(new PhotoClickListener(this, 0));
                headerView.setOnClickListener(new PhotoClickListener(this, 1));
            }
            else
            {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the two cleaning messages. Code 1 replaces any showing dialog with a new
     * indeterminate, non-cancelable progress dialog. Code 2 reports the cleaned size, refreshes
     * the empty view and dismisses the dialog. Dialog work is skipped, with an error log, when the
     * activity is missing, finishing or destroyed. Any other code, or a null message, is only
     * logged as invalid.
     */
    @Override
    public final void handleMessage(Message msg)
    {
        Integer messageCode;
        if (msg != null) {
            messageCode = msg.what;
        } else {
            messageCode = null;
        }
        if ((messageCode != null) && (messageCode.intValue() == 1)) {
            Activity activity = this.getActivity();
            // ProgressDialog.show needs a live activity, so when the activity is finishing or
            // destroyed no dialog is shown and only an error is logged.
            if ((activity != null) && (!activity.isFinishing()) && (!activity.isDestroyed()))
            {
                Dialog dialog = this.cleaningDialog;
                // A dialog still showing from an earlier start is dismissed before its reference
                // is overwritten.
                if ((dialog != null) && (dialog.isShowing()))
                {
                    dialog.dismiss();
                }
                HwLog2.infoLog("BasePhotoGridFragment",
                        "clean start, show progress dialog");
                this.cleaningDialog = ProgressDialog.show(this.getActivity(),
                        null, getString(R.string.space_common_msg_cleaning), true, false);
            }
            else
            {
                HwLog2.errorLog("BasePhotoGridFragment",
                        "The activity status is invalid");
            }
        }
        else if ((messageCode != null) && (messageCode.intValue() == 2))
        {
            HwLog2.infoLog("BasePhotoGridFragment",
                    "clean finished, update data");
            // obj is read through its text: a boxed 2048L from cleanListener gives "2048" and then
            // 2048. Text that is not a decimal long makes parseLong throw.
            long cleanedSize = Long.parseLong(msg.obj.toString());
            ListTracker tracker = this.trashHelper;
            if (tracker != null) {
                tracker.onCleaned(SizeFormatter.formatSize(cleanedSize));
            }
            // The empty-view refresh runs whether or not the activity is still usable; only the
            // dialog dismissal depends on that check.
            updateEmptyView();
            Activity activity = this.getActivity();
            if ((activity != null) && (!activity.isFinishing()) && (!activity.isDestroyed()))
            {
                Dialog dialog = this.cleaningDialog;
                if ((dialog != null) && (dialog.isShowing()))
                {
                    HwLog2.infoLog("BasePhotoGridFragment",
                            "dismiss dialog");
                    dialog.dismiss();
                    // The reference is cleared only when a showing dialog was dismissed; a dialog
                    // that was not showing keeps its reference.
                    this.cleaningDialog = null;
                }
            }
            else
            {
                HwLog2.errorLog("BasePhotoGridFragment",
                        "The activity status is invalid");
            }
        }
        else
        {
            Integer what = null;
            if (msg != null) {
                what = Integer.valueOf(msg.what);
            }
            HwLog2.warnLog("BasePhotoGridFragment", LogUtil.newBuilder("invalid message ").append(what)
                    .toString());
        }
    }

    /**
     * Asks the adapter to drop empty groups. Then, only when trashGroups is empty, it hides the
     * list container and shows the empty view. The stub is inflated once: later calls find
     * emptyView set and reuse it, because a ViewStub that was already inflated has no parent and
     * inflating it again throws. A non-empty trashGroups leaves both views as they are.
     */
    public final void updateEmptyView()
    {
        BaseExpandGridAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.removeEmptyGroups();
        }
        if (this.trashGroups.isEmpty())
        {
            HwLog2.infoLog("BasePhotoGridFragment",
                    "There are no trashes, show empty view");
            if (this.emptyView != null)
            {
                HwLog2.infoLog("BasePhotoGridFragment",
                        "The empty view has initialed");
            }
            else
            {
                ViewStub stub = this.emptyViewStub;
                if (stub != null) {
                    stub.inflate();
                }
                View root = this.rootView;
                View emptyLayout;
                if (root != null) {
                    emptyLayout = root.findViewById(R.id.empty_view);
                } else {
                    emptyLayout = null;
                }
                this.emptyView = emptyLayout;
                if ((this.emptyTextRes != 0) && (emptyLayout != null))
                {
                    TextView textView = (HwTextView) emptyLayout.findViewById(R.id.empty_text);
                    if (textView != null) {
                        textView.setText(this.emptyTextRes);
                    }
                }
                if (this.emptyIconRes != 0)
                {
                    View emptyRoot = this.emptyView;
                    if (emptyRoot != null) {
                        AppCompatImageView imageView = (HwImageView) emptyRoot.findViewById(R.id.empty_image);
                        if (imageView != null) {
                            imageView.setImageResource(this.emptyIconRes);
                        }
                    }
                }
            }
            EnvironmentUtil.setVisibility(View.GONE, this.listContainer);
            EnvironmentUtil.setVisibility(View.VISIBLE, this.emptyView);
        }
    }

    /**
     * Acts only on request 1000 with result 1, removing empty groups and then refreshing the grid;
     * any other pair is logged. Example: request 1000 with result 0 logs "onActivityResult,
     * invalid resultCode: 0" and returns. An adapter that is not a BasePhotoExpandGridAdapter is
     * left alone.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        HwLog2.infoLog("BasePhotoGridFragment", "onActivityResult");
        String tag = "onActivityResult, invalid ";
        if (requestCode != 1000)
        {
            HwLog2.errorLog("BasePhotoGridFragment", tag + "requestCode: " + requestCode);
        }
        else
        {
            if (resultCode != 1)
            {
                tag = tag + "resultCode: ";
                HwLog2.errorLog("BasePhotoGridFragment", tag + resultCode);
                return;
            }
            BaseExpandGridAdapter baseAdapter = this.adapter;
            BasePhotoExpandGridAdapter adapter;
            if ((baseAdapter instanceof BasePhotoExpandGridAdapter)) {
                adapter = (BasePhotoExpandGridAdapter)baseAdapter;
            } else {
                adapter = null;
            }
            if (adapter != null)
            {
                adapter.removeEmptyGroups();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the activity rather than the context argument. When it is a TrashHost, host and
     * trashSession are set here, before onViewCreated needs the session. Otherwise both stay null,
     * and onViewCreated logs a null param and builds no groups.
     */
    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        HwLog2.infoLog("BasePhotoGridFragment", "onAttach");
        Activity activity = this.getActivity();
        if ((activity instanceof TrashHost))
        {
            host =  (TrashHost)activity;
            this.trashSession = host.getCleanHelper();
        }
        else
        {
            HwLog2.errorLog("BasePhotoGridFragment", "attach to activity but not implement interface.");
        }
    }

    /**
     * Picks the layout manager by the same rule as onViewCreated: display mode flag 8 gives eight
     * columns and anything else four. It then sets the adapter on the grid and attaches it again.
     * The managers come from the lazy fields, so switching back and forth reuses two instances.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        HwRecyclerView recyclerView = this.gridView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(CommonHelper.getDisplayModeFlag(this.getActivity()) == 8?
                    (GridLayoutManager)this.eightColumnManager.getValue() :
                    (GridLayoutManager)this.fourColumnManager.getValue());
        }
        recyclerView = this.gridView;
        if (recyclerView != null) {
            recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
        }
        BaseExpandGridAdapter baseExpandGridAdapter = this.adapter;
        if (baseExpandGridAdapter != null) {
            baseExpandGridAdapter.attachRecyclerView(this.gridView);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        HwLog2.infoLog("BasePhotoGridFragment", "onCreate");
        setHasOptionsMenu(true);
    }

    /**
     * A null inflater produces no view, and the view fields stay null.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (inflater != null) {
            return inflater.inflate(R.layout.photo_base_grid_fragment, container, false);
        }
        return null;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Drops the selection when the view goes away, so a recreated view starts with an empty
     * trashMap.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        clearSelection();
    }

    /**
     * Rechecks emptiness each time the fragment resumes; when no groups were built, this shows the
     * empty view.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        HwLog2.infoLog("BasePhotoGridFragment", "onResume");
        updateEmptyView();
    }

    /**
     * Binds the views, sets up the grid and builds its data in one pass; a view that is missing
     * leaves its field null. When the session has open parameters, it takes the empty-view
     * resources and a tracker from them, gathers trash from the scan result, groups it by day and
     * gives the groups to a new adapter. Without parameters it only logs, which leaves adapter
     * null and trashGroups empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        ScanResult2 scanHandler = null;

        listContainer = view != null ? view.findViewById(R.id.list_container) : null;
        this.emptyViewStub = view != null ? (ViewStub) view
                .findViewById(R.id.empty_view_stub) : null;
        this.sizeView = view != null ? (HwTextView) view.findViewById(R.id.size) : null;
        View groupHeader;
        if ((view != null) && ((groupHeader = view.findViewById(R.id.header_current_group)) != null))
        {
            // Left and right padding grow by the safe insets, so the header clears the left and
            // right display insets.
            groupHeader.setPadding(groupHeader.getPaddingLeft() +
                            SystemUtilsKt.safeInsetLeft, groupHeader.getPaddingTop(),
                    groupHeader.getPaddingRight() + SystemUtilsKt.safeInsetRight,
                    groupHeader.getPaddingBottom());
        }
        else
        {
            groupHeader = null;
        }
        headerGroupView = groupHeader;
        HwCheckBox checkBox;
        if (view != null) {
            checkBox = (HwCheckBox) view
                    .findViewById(R.id.header_view_select_all);
        } else {
            checkBox = null;
        }
        selectAllBox = checkBox;
        if (checkBox != null) {
            checkBox.setOnClickListener(selectAllListener);
        }
        HwButton button;
        if ((view != null) && ((button = (HwButton) view.findViewById(R.id.delete)) != null))
        {
            button.setEnabled(false);
            button.setOnClickListener(deleteListener);
        }
        else
        {
            button = null;
        }
        deleteButton = button;
        HwRecyclerView recyclerView;
        if ((view != null) && ((recyclerView = (HwRecyclerView) view.findViewById(R.id.grid_view)) != null))
        {
            // Window insets are dispatched to the grid, and its left and right padding get the
            // same inset additions as the header.
            SystemUtilsKt.dispatchWindowInsets(getActivity(), recyclerView);
            recyclerView.setPadding(recyclerView.getPaddingLeft() + SystemUtilsKt.safeInsetLeft,
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight() + SystemUtilsKt.safeInsetRight,
                    recyclerView.getPaddingBottom());
            // autoScroller and itemTouchListener are inherited from SlideSelectFragment.
            recyclerView.setOnTouchListener(this.autoScroller);
            recyclerView.addOnItemTouchListener(this.itemTouchListener);
            recyclerView.addOnScrollListener(this.scrollListener);
            recyclerView.setOverScrollListener(this.overScrollListener);

            RecyclerView.LayoutManager manager;
            // Display mode flag 8 selects eight columns and anything else four, the same rule
            // onConfigurationChanged applies.
            if (CommonHelper.getDisplayModeFlag(this.getActivity()) == 8) {
                manager = (GridLayoutManager)this.eightColumnManager.getValue();
            } else {
                manager = (GridLayoutManager)this.fourColumnManager.getValue();
            }

            recyclerView.setLayoutManager(manager);
            recyclerView.setTag("disable-multi-select-move");
        }
        else
        {
            recyclerView = null;
        }
        gridView = recyclerView;
        TrashArguments session = this.trashSession;
        OpenSecondaryParam param;
        if (session != null) {
            param = session.openParam;
        } else {
            param = null;
        }
        if (param == null) {
            HwLog2.errorLog("BasePhotoGridFragment", "initData, param is null");
        } else {
            emptyTextRes = param.getEmptyTextID();
            this.emptyIconRes = param.getEmptyIconID();
            ListTracker tracker = ListTracker.create(param, "list_grid");
            this.trashHelper = tracker;
            if (tracker != null) {
                tracker.subTrashType = param.getSubTrashType();
            }
            long trashType = param.getTrashType();
            int subTrashType = param.getSubTrashType();

            TrashArguments trashArgs = this.trashSession;
            if (trashArgs != null) {
                scanHandler = trashArgs.scanResult;
            }

            List sourceList;
            // With no scan handler the groups fall back to kotlin.collections.CollectionsKt.emptyList().
            if (scanHandler == null)
            {
                HwLog2.errorLog("BasePhotoGridFragment", "getTrashSources, scan handler is null");
                sourceList = kotlin.collections.CollectionsKt.emptyList();
            }
            else
            {
                ArrayList<Trash> dataList = new ArrayList();
                // Type 128 is read folder by folder: each FolderTrashGroup in the type-128 group
                // adds its own files, and entries that are not folder groups are skipped. When the
                // sub type is 8, only folders named "Pictures/Screenshots", ignoring case, are
                // kept. So "pictures/screenshots" passes, while an empty name or "DCIM/Camera"
                // does not.
                if (trashType == 128L)
                {
                    boolean screenshotsOnly = (subTrashType == 8);
                    TrashGroup photoGroup = scanHandler.getTrashGroup(128L);
                    if (photoGroup != null)
                    {
                        ArrayList alData = BrainUtils.copyToArrayList(
                                photoGroup.getTrashList());

                        Iterator groupIterator = alData.iterator();
                        while (groupIterator.hasNext())
                        {
                            Trash trash = (Trash)groupIterator.next();
                            if ((trash instanceof FolderTrashGroup))
                            {
                                if ((screenshotsOnly) && (screenshotsOnly))
                                {
                                    String albumPath = ((FolderTrashGroup)trash).getFolderName();
                                    boolean screenShot;
                                    if (TextUtils.isEmpty(albumPath))
                                    {
                                        HwLog2.errorLog("FolderConverter", "isScreenShot(): albumPath is null.");
                                        screenShot = false;
                                    }
                                    else
                                    {
                                        screenShot = "Pictures/Screenshots".equalsIgnoreCase(albumPath);
                                    }
                                    if (!screenShot) {
                                        continue;
                                    }
                                }
                                dataList.addAll(((FolderTrashGroup)trash).getTrashList());
                            }
                        }
                    }
                }
                else
                {
                    // Every other type takes the group's trash list as it is, without looking into
                    // folders.
                    TrashGroup photoGroup = scanHandler.getTrashGroup(trashType);
                    if (photoGroup != null) {
                        dataList.addAll(photoGroup.getTrashList());
                    }
                }
                HwLog2.infoLog("BasePhotoGridFragment", "get trash source for trashType: " + trashType + ", subType: " + subTrashType + ", size: " + dataList.size());

                int defaultValue = PhotoAlreVan.defaultValue;

                new MediaWrapper.Factory(trashType);
                // Files are bucketed in a TreeMap ordered by the Key2 comparator: keys that
                // compare equal share one list, and groups come out in the comparator's order.
                TreeMap groupMap = new TreeMap(PhotoAlreVan.Key2.hashFactory);
                Iterator dataIterator = dataList.iterator();
                while (dataIterator.hasNext())
                {
                    Trash trash = (Trash)dataIterator.next();
                    // Deleted trashes are skipped, and so are non-PathItem ones (with a warning),
                    // so they never reach a section.
                    if (!trash.isDeleted())
                    {
                        if (!(trash instanceof PathItem))
                        {
                            HwLog2.warnLog("PhotoAlreVan", "The trash is not FileTrash, can't classify by time");
                        }
                        else
                        {
                            PathItem fileTrash = (PathItem)trash;
                            // The key is built from the file's last-modified time.
                            long dayStart = fileTrash.getLastModifiedTime();
                            PhotoAlreVan.Key2 dateKey = new PhotoAlreVan.Key2(dayStart);

                            // The first file for a key creates and stores its list; later files
                            // with an equal key append to it.
                            Object existingList = groupMap.get(dateKey);
                            List dateList = (List) existingList;
                            if (existingList == null)
                            {
                                dateList = new ArrayList();
                                groupMap.put(dateKey, dateList);
                            }
                            dateList.add(MediaWrapper.Factory.create(fileTrash));
                        }
                    }
                }
                // Start of today and start of the day before; Calendar field 5 is DATE, so
                // subtracting one rolls correctly across month and year boundaries.
                Calendar calendar = Calendar.getInstance();
                long todayTime = DateTimeUtils.startOfDay(calendar.getTimeInMillis());
                calendar.add(5, -1);
                long yesterdayTime = DateTimeUtils.startOfDay(calendar.getTimeInMillis());
                ArrayList groupList = new ArrayList();

                Iterator groupItr = groupMap.entrySet().iterator();
                while (groupItr.hasNext())
                {
                    Map.Entry entry = (Map.Entry)groupItr.next();
                    long entryKey = ((PhotoAlreVan.Key2) entry.getKey()).size;
                    String titleStr;

                    // Title matching is exact: only a key equal to one of the two day starts gets
                    // the today or yesterday title. Any other key is formatted by DateUtils with
                    // flags 20, which is FORMAT_SHOW_DATE plus FORMAT_SHOW_YEAR.
                    if (entryKey == todayTime) {
                        titleStr = SystemUtils.getStringRes(R.string.space_clean_item_title_today);
                    } else if (entryKey == yesterdayTime) {
                        titleStr = SystemUtils.getStringRes(R.string.space_clean_item_title_yesterday);
                    } else {
                        titleStr = DateUtils.formatDateTime(SystemUtils.appContext, entryKey, 20);
                    }

                    // Each section becomes an ExpandItemGroup carrying the trash type, the title
                    // and the wrapped files for that key.
                    ExpandItemGroup group =
                            new ExpandItemGroup(trashType, titleStr, (List) entry.getValue());
                    groupList.add(group);
                }
                sourceList = groupList;
            }
            // The groups are stored before the adapter is created. The new adapter is then set on
            // the grid, attached to it and given the same list through updateGroups.
            this.trashGroups = sourceList;
            BaseExpandGridAdapter newAdapter = this.adapter = createAdapter();
            HwRecyclerView grid = this.gridView;
            if (grid != null) {
                grid.setAdapter(newAdapter);
            }
            BaseExpandGridAdapter boundAdapter = this.adapter;
            if (boundAdapter != null) {
                boundAdapter.attachRecyclerView(this.gridView);
            }
            BaseExpandGridAdapter dataAdapter = this.adapter;
            if (dataAdapter != null) {
                dataAdapter.updateGroups((List) this.trashGroups);
            }
        }
    }
}
