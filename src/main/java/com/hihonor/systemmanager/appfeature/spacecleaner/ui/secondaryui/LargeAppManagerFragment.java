/*
 * Builds the large-app screen by inflating its own layout instead of the base one, then pulling
 * the type-2048 trash group from the host's scan result. It keeps only entries whose size exceeds
 * a threshold and hands them to the base list through loadTrashItems. The kept Trash objects also
 * go into largeAppTrashes, and showEmptyView prunes deleted ones from that list on each resume.
 * Clicking an item starts AppListTrashSetActivity with the scan handler id and the item's open
 * parameters. isSearchMode is read from the arguments in onCreate and must be set before
 * onCreateView, because it decides whether the list gets an adapter.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.trash2.Trash;
import app.trash2.TrashGroup;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.view.GridHeadFooterAdapter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.event.ScanResult2;
import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.cynerix.TrashHost;
import space.clean.trash.FooterStyle;
import stat.client.NorleLor;
import trash.CommonTrashItem;
import trash.TrashItem;
import hi.SystemUtilsKt;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppListTrashSetActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageAdapter;

/**
 * Lists apps larger than a size threshold for trash type 2048 and opens a per-app detail screen on
 * click. Besides the base item list it keeps the raw Trash entries in largeAppTrashes, which alone
 * drive its empty view.
 */
public final class LargeAppManagerFragment extends ListTrashBaseFragment {
    /**
     * Assigned in onCreateView; showEmptyView dereferences it, so that method may only run once
     * the view exists.
     */
    public View emptyItemView;

    @NonNull
    public final ArrayList<Trash> largeAppTrashes = new ArrayList<>();
    /**
     * False unless the fragment arguments carry IsSearchMode set to true.
     */
    public boolean isSearchMode = false;

    /**
     * Both createFooterViews and createHeaderViews return empty lists rather than null, so this
     * screen supplies no header or footer views.
     */
    @Override
    public final List<View> createFooterViews(LayoutInflater layoutInflater) {
        return new ArrayList(0);
    }

    @Override
    public final List<View> createHeaderViews(LayoutInflater layoutInflater) {
        return new ArrayList(0);
    }

    /**
     * Empty, so nothing is reloaded through this hook; the list is filled by setupViews via
     * loadTrashItems.
     */
    @Override
    public final void reloadData() {
    }

    /**
     * Runs from onResume and also from the base updateViews whenever the adapter is empty, so it
     * can run twice in one resume. Each entry is refreshed first so isDeleted reflects current
     * state. Deleted entries are gathered and removed after the loop rather than inside it, which
     * keeps the iteration valid.
     */
    @Override
    public final void showEmptyView() {
        ArrayList arrayList = new ArrayList();
        Iterator<Trash> it = this.largeAppTrashes.iterator();
        while (it.hasNext()) {
            Trash trash = it.next();
            trash.refresh();
            if (trash.isDeleted()) {
                arrayList.add(trash);
            }
        }
        this.largeAppTrashes.removeAll(arrayList);
        // The empty view shows only once no entry is left.
        this.emptyItemView.setVisibility(this.largeAppTrashes.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final ListTrashBaseAdapter createAdapter() {
        return new AppManageAdapter(getContext(), this);
    }

    @Override
    public final CommonTrashItem.CommonTrashItemFactory getTrashTypeFilter(long type) {
        // Only trash type 2048 maps to a factory; for any other type the base setupViews stops
        // before loading items.
        if (type == 2048) {
            return FooterStyle.LARGE_APP_FACTORY;
        }
        return null;
    }

    @Override
    public final void handleItemClick(TrashItem trashItem) {
        // Needs an attached activity and a non-null item; if either is missing it only logs and
        // returns.
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.errorLog("LargeAppManagerFragment", "click item but activity is null");
        } else if (trashItem == null) {
            HwLog2.warnLog("LargeAppManagerFragment", "item is null");
        } else {
            NorleLor.statEventValues(1898, "appname", trashItem.getName());
            Intent intent = new Intent(activity, AppListTrashSetActivity.class);
            OpenSecondaryParam openSecondaryParam = trashItem.getOpenParam();
            // Check state 0 is the value that makes bindItemChecked follow each Trash's own
            // isSelected(), instead of forcing all items checked (1) or unchecked (-1).
            openSecondaryParam.setCheckState(0);
            // scanHandler is assigned in setupViews, which must have run before an item can be
            // clicked.
            intent.putExtra("handler_id", this.scanHandler.handlerId);
            Bundle bundle = new Bundle();
            // The parcelable param travels inside a nested bundle under key_bundle, while the
            // handler id is a top-level extra.
            bundle.putParcelable("key_param", openSecondaryParam);
            intent.putExtra("key_bundle", bundle);
            // A missing target activity is logged and the click is dropped instead of crashing.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                HwLog2.infoLog("LargeAppManagerFragment", "setOnItemClickListener, exception in start activity");
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof TrashHost) {
            this.trashListener = (TrashHost) activity;
        } else {
            HwLog2.errorLog("LargeAppManagerFragment", "activity not have interface! ");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read here because onCreateView runs later and depends on it; Bundle.getBoolean yields
        // false when the key is absent.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.isSearchMode = arguments.getBoolean("IsSearchMode");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Does not call super.onCreateView. Instead it fills the same base fields (rootView,
        // recyclerView, buttonStub) from its own layout and repeats setupRecyclerView's adapter
        // wiring inline.
        View root = layoutInflater.inflate(R.layout.large_app_space_clean_app_trash_list, viewGroup, false);
        this.rootView = root.findViewById(R.id.view_container);
        this.recyclerView = (HwRecyclerView) root.findViewById(R.id.list_container);
        this.buttonStub = (ViewStub) root.findViewById(R.id.btn_container);
        this.emptyItemView = root.findViewById(R.id.empty_view_item);
        HwImageView hwImageView = (HwImageView) root.findViewById(R.id.empty_image);
        ((HwTextView) root.findViewById(R.id.empty_text)).setText(R.string.no_application);
        hwImageView.setBackgroundResource(R.drawable.ic_no_apps);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        ListTrashBaseAdapter createAdapter = createAdapter();
        this.adapter = createAdapter;
        GridHeadFooterAdapter headFooterAdapter = new GridHeadFooterAdapter(createAdapter);
        // The field is set even in search mode; only the adapter handed to the recycler view is
        // dropped.
        this.headFooterAdapter = headFooterAdapter;
        HwRecyclerView hwRecyclerView = this.recyclerView;
        // In search mode the list is not bound to an adapter
        if (this.isSearchMode) {
            headFooterAdapter = null;
        }
        hwRecyclerView.setAdapter(headFooterAdapter);
        addHeadFooterViews(layoutInflater);
        return root;
    }

    @Override
    public final void onResume() {
        // super.onResume refreshes the item list first; the empty view is then recomputed from
        // largeAppTrashes, even if the adapter still holds items.
        super.onResume();
        showEmptyView();
    }

    @Override
    public final List<Trash> loadTrashItems() {
        List<Trash> largeApps;
        // Reads the scan handler from the host rather than the base scanHandler field. A null
        // handler or a null group ends with an empty list and a log entry.
        ScanResult2 scanHandler = this.trashListener.getScanHandler();
        ArrayList matchingApps = BrainUtils.newArrayList();
        if (scanHandler == null) {
            HwLog2.warnLog("LargeAppManagerFragment", "trash scan handler is null");
            matchingApps = new ArrayList(0);
        } else {
            TrashGroup trashGroup = scanHandler.getTrashGroup(2048L);
            if (trashGroup == null) {
                HwLog2.errorLog("LargeAppManagerFragment", "App trashGroup is null");
            } else {
                List<Trash> trashList = trashGroup.getTrashList();
                if (BrainUtils.isNullOrEmpty(trashList)) {
                    HwLog2.errorLog("LargeAppManagerFragment", "trashGroup no trash");
                    // An empty group returns early, before the threshold is read.
                    return new ArrayList(0);
                }
                // Apps above this size count as large; the threshold can come from a system property
                long size = SystemUtilsKt.isSystemUserType() ? SystemPropertiesEx.getLong("space.clean.app.size.threshold", 5000000000L) : 5000000000L;
                for (Trash trash : trashList) {
                    // The comparison is strictly greater: with the default threshold, sizes
                    // 6000000000 and 5000000000 keep only the first.
                    if (trash.getSize() > size) {
                        matchingApps.add(trash);
                    }
                }
            }
        }
        if (BrainUtils.isNullOrEmpty(matchingApps)) {
            largeApps = new ArrayList(0);
        } else {
            // Matches are recorded here so showEmptyView can track them after the base has turned
            // them into items.
            this.largeAppTrashes.addAll(matchingApps);
            largeApps = matchingApps;
        }
        return largeApps;
    }
}
