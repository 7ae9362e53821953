/*
 * Shared base for the trash list screens. onAttach takes the host activity as TrashHost, and
 * onCreateView sets up the recycler view with the subclass's adapter wrapped in a
 * GridHeadFooterAdapter. setupViews then reads the host's TrashArguments and picks a factory for
 * the opened trash type through getTrashTypeFilter. It turns each undeleted Trash from
 * loadTrashItems into a checked or unchecked item, appends these to trashItems, and pushes that
 * list to the adapter with updateViews. On each resume the items are refreshed and cleaned ones
 * are dropped. trashListener must be set before setupViews or loadTrashItems runs.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.trash2.AppCacheGroup;
import app.trash2.Trash;

import com.hihonor.systemmanager.appfeature.cynolin.view.GridHeadFooterAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.event.ScanResult2;
import app.log.HwLog2;
import app.cynerix.DialogHelper;
import app.cynerix.ListBaseFragment;
import app.cynerix.TrashArguments;
import app.cynerix.TrashHost;
import appinfo.AppInfoHelper;
import space.clean.trash.FooterStyle;
import evmelix.ListTracker;
import trash.CommonTrashItem;
import trash.TrashItem;

/**
 * Subclasses supply the adapter, the factory for their trash type and the action a click performs.
 */
public abstract class ListTrashBaseFragment extends ListBaseFragment implements ListTrashBaseAdapter.ItemClickListener {
    public AlertDialog confirmDialog;
    public ListTrashBaseAdapter adapter;
    public ListTracker trashRecord;
    public TrashHost trashListener;

    /**
     * When false, onResume skips its refresh. SelectListTrashBaseFragment sets it back to true
     * after every resume, so a false value lasts for one resume only.
     */
    public boolean refreshOnResume = true;
    /**
     * Shared with the adapter through updateViews. setupViews appends to it, while onResume and
     * onSizeCleaned remove cleaned entries.
     */
    public ArrayList<TrashItem> trashItems = new ArrayList<>(0);
    /**
     * Taken from TrashArguments.scanResult in setupViews; null until then.
     */
    public ScanResult2 scanHandler;

    public abstract ListTrashBaseAdapter createAdapter();

    /**
     * Returning null for a type makes setupViews stop without loading or showing any items.
     */
    public abstract CommonTrashItem.CommonTrashItemFactory getTrashTypeFilter(long trashType);

    public abstract void handleItemClick(@NonNull TrashItem trashItem);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof TrashHost) {
            this.trashListener = (TrashHost) activity;
        } else {
            HwLog2.errorLog("ListTrashBaseFragment", "activity not have interface! ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        setupRecyclerView();
        addHeadFooterViews(layoutInflater);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.trashRecord != null) {
            this.trashRecord = null;
        }
        DialogHelper.dismissDialog(getActivity(), this.confirmDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when refreshOnResume is false; trashItems and the views then stay as they were.
        if (this.refreshOnResume) {
            Iterator<TrashItem> it = this.trashItems.iterator();
            while (it.hasNext()) {
                TrashItem trashItem = it.next();
                if (trashItem instanceof FooterStyle) {
                    // Items of UninstalledManagerFragment skip this installed-package check and
                    // only go through the refresh below.
                    if (!(this instanceof UninstalledManagerFragment)) {
                        // An app item counts as cleaned once its package is no longer found
                        FooterStyle appItem = (FooterStyle) trashItem;
                        // The cast assumes every FooterStyle item here wraps an AppCacheGroup.
                        AppCacheGroup appCustomTrash = (AppCacheGroup) appItem.trash;
                        boolean isCleaned = true;
                        if (appCustomTrash == null) {
                            HwLog2.warnLog("AppCustomTrashItem", "addIsCleaned failed! get appCustomTrash is null");
                            isCleaned = false;
                        } else {
                            String packageName = appCustomTrash.packageName;
                            // If the package is no longer installed, the item is marked cleaned,
                            // its Trash is marked deleted and the host is told the data changed.
                            // An installed package or a missing group leaves the item as it is.
                            if (!AppInfoHelper.getInstance().isInstalled(PackageManager.GET_SIGNING_CERTIFICATES, packageName)) {
                                appItem.cleaned = true;
                                appCustomTrash.markDeleted();
                            } else {
                                isCleaned = false;
                            }
                        }
                        if (isCleaned) {
                            this.trashListener.notifyDataChanged();
                        }
                    }
                }
                // Every item is refreshed, app or not. Items then marked cleaned are removed
                // through the iterator, so the removal does not break the loop.
                trashItem.refresh();
                if (trashItem.cleaned) {
                    it.remove();
                }
            }
            // Runs even when nothing changed, so the adapter gets the current list after every
            // refreshing resume.
            updateViews(this.trashItems);
        }
    }

    /**
     * By default the items come from the host's list; LargeAppManagerFragment overrides this to
     * filter by size.
     */
    public List<Trash> loadTrashItems() {
        return this.trashListener.getTrashItems();
    }

    /**
     * Needs recyclerView to be assigned already; onCreateView calls it right after the base view
     * is built.
     */
    public void setupRecyclerView() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ListTrashBaseAdapter createAdapter = createAdapter();
        this.adapter = createAdapter;
        this.headFooterAdapter = new GridHeadFooterAdapter(createAdapter);
        this.recyclerView.setAdapter(this.headFooterAdapter);
    }

    public boolean isAdapterEmpty() {
        return this.adapter.isDataEmpty();
    }

    @Override
    public void setupViews() {
        // Without a host nothing is loaded and the views are not updated.
        if (this.trashListener == null) {
            HwLog2.infoLog("ListTrashBaseFragment", "mTrashListener is null");
            return;
        }
        TrashArguments cleanHelper = this.trashListener.getCleanHelper();
        if (cleanHelper == null) {
            HwLog2.errorLog("ListTrashBaseFragment", "initData failed! get dataHolder is null!");
            // With no arguments, the current and possibly empty list is still pushed, so the empty
            // view can appear.
            updateViews(this.trashItems);
            return;
        }
        this.scanHandler = cleanHelper.scanResult;
        long trashType = cleanHelper.openParam.getTrashType();
        int checkState = cleanHelper.openParam.getCheckState();
        CommonTrashItem.CommonTrashItemFactory trashTypeFilter = getTrashTypeFilter(trashType);
        // An unsupported type returns before updateViews, leaving the views untouched.
        if (trashTypeFilter == null) {
            return;
        }
        List<Trash> loadTrashItems = loadTrashItems();
        ArrayList arrayList = new ArrayList();
        for (Trash trash : loadTrashItems) {
            // Trash that is already deleted is skipped, and a factory may return null to skip a
            // trash it does not handle.
            if (!trash.isDeleted()) {
                CommonTrashItem apply = trashTypeFilter.apply(trash);
                if (apply != null) {
                    apply.refresh();
                    bindItemChecked(checkState, trash, apply);
                    arrayList.add(apply);
                }
            }
        }
        // Appends to whatever trashItems already holds rather than replacing it.
        this.trashItems.addAll(arrayList);
        updateViews(this.trashItems);
        // Created once per fragment instance, until onDestroy clears it.
        if (this.trashRecord == null) {
            this.trashRecord = ListTracker.create(cleanHelper.openParam, "list");
        }
    }

    public void setViewVisibility(int visibility, View view) {
        // Does nothing for a null view or when the view already has the requested visibility.
        if (view != null && visibility != view.getVisibility()) {
            view.setVisibility(visibility);
        }
    }

    /**
     * checkState 1 checks the item and -1 unchecks it. Any other value copies trash.isSelected(),
     * so 0 with a selected trash gives checked. If the trash type has any bit of 0x7800000 set,
     * the method logs and returns instead, leaving the item's checked state untouched.
     */
    public void bindItemChecked(int checkState, @NonNull Trash trash, @NonNull CommonTrashItem commonTrashItem) {
        boolean checked = true;
        if (checkState != 1) {
            if (checkState == -1) {
                checked = false;
            } else {
                if ((trash.getType() & 0x7800000L) != 0) {
                    HwLog2.infoLog("ListTrashBaseFragment", "Invalid trash type");
                    return;
                }
                checked = trash.isSelected();
            }
        }
        commonTrashItem.setChecked(checked);
    }

    public void updateViews(ArrayList<TrashItem> arrayList) {
        // The adapter's items are replaced by the given list's contents. A null list keeps the
        // current contents, but visibility is still updated. Then either the empty view or
        // rootView is shown.
        if (!(this.adapter == null || arrayList == null)) {
            this.adapter.items.clear();
            this.adapter.items.addAll(arrayList);
            this.adapter.notifyDataSetChanged();
        }
        if (this.adapter == null) {
            HwLog2.errorLog("ListTrashBaseFragment", "updateEmptyView called, but adapter is null!");
        } else if (isAdapterEmpty()) {
            showEmptyView();
            setViewVisibility(View.VISIBLE, this.emptyView);
            setViewVisibility(View.GONE, this.rootView);
        } else {
            setViewVisibility(View.GONE, this.emptyView);
            setViewVisibility(View.VISIBLE, this.rootView);
        }
    }

    @Override
    public final void onItemClick(TrashItem trashItem) {
        sendMessage(0, trashItem);
    }
}
