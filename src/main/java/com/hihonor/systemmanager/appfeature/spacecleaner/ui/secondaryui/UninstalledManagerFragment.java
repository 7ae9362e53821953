/*
 * Selectable list for trash type 8, shown through UninstallManagerAdapter. Clicking an item opens
 * UninstalledTrashSetActivity with the item's open parameters, set to trash type 8 and check state
 * 0. Deleting expands each selected item's TrashGroup into its children before the base
 * cleanCheckedTrashes starts the move task. A further stat event then records the size and whether
 * everything was selected. The base onResume skips its installed-package check for this class.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.trash2.Trash;
import app.trash2.TrashGroup;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.log.HwLog2;
import app.cynerix.TrashHost;
import app.stat.StatParams;
import space.clean.trash.FooterStyle;
import stat.client.NorleLor;
import trash.CommonTrashItem;
import trash.TrashItem;

public final class UninstalledManagerFragment extends SelectListTrashBaseFragment {
    /**
     * Nothing more happens after a recount; the base has already updated the delete button.
     */
    @Override
    public final void onSelectionUpdated() {
    }

    @Override
    public final List<View> createFooterViews(LayoutInflater layoutInflater) {
        return Collections.emptyList();
    }

    @Override
    public final List<View> createHeaderViews(LayoutInflater layoutInflater) {
        return Collections.emptyList();
    }

    @Override
    public final void reloadData() {
    }

    @Override
    public final ListTrashBaseAdapter createAdapter() {
        return new UninstallManagerAdapter(getContext(), this);
    }

    @Override
    public final CommonTrashItem.CommonTrashItemFactory getTrashTypeFilter(long type) {
        // Any other trash type yields no factory, so setupViews loads nothing.
        if (type == 8) {
            return FooterStyle.UNINSTALLED_FACTORY;
        }
        return null;
    }

    @Override
    public final void handleItemClick(TrashItem trashItem) {
        // The stat is recorded before the null check, so it is sent even when the click then
        // stops.
        NorleLor.statEventValues(1908, "appname", trashItem.getName());
        OpenSecondaryParam openSecondaryParam = trashItem.getOpenParam();
        if (openSecondaryParam == null) {
            HwLog2.errorLog("UninstalledManagerFragment", "click trash item but param is null");
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            openSecondaryParam.setCheckState(0);
            // Type 8 is written into the param explicitly, matching the only type this screen
            // accepts.
            openSecondaryParam.setTrashType(8L);
            Intent intent = new Intent(activity, UninstalledTrashSetActivity.class);
            intent.putExtra("handler_id", this.scanHandler.handlerId);
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_param", openSecondaryParam);
            intent.putExtra("key_bundle", bundle);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                HwLog2.errorLog("UninstalledManagerFragment", "click item to start uninstall trash set ui, but activity not found.");
            }
        } else {
            HwLog2.errorLog("UninstalledManagerFragment", "click trash item but activity is null");
        }
    }

    @Override
    public final void cleanCheckedTrashes(@NonNull List<Trash> list) {
        // Logs selectedSize as counted by the last recalcSelection.
        HwLog2.infoLog("UninstalledManagerFragment", new StringBuilder("cleanCheckedTrashes() called with: mCheckSize = [").append(this.selectedSize).append("]").toString());
        super.cleanCheckedTrashes(list);
        // Sent after the base starts the move task, using the selection totals from before the
        // clean.
        NorleLor.statEventValues(1980, StatParams.constructParams("cleaned_size", String.valueOf(this.selectedSize), "checked", String.valueOf(this.isAll)));
    }

    @Override
    @NonNull
    public final List collectTrashes(LinkedList linkedList) {
        Trash node;
        // Only TrashGroup nodes contribute, and only through their children. Two groups with 2 and
        // 3 children give 5 entries, while a null item or a plain Trash node adds nothing.
        LinkedList residueTrashes = new LinkedList();
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            TrashItem trashItem = (TrashItem) it.next();
            if (trashItem != null) {
                node = trashItem.getNode();
            } else {
                node = null;
            }
            if (node instanceof TrashGroup) {
                residueTrashes.addAll(((TrashGroup) node).getChildren());
            }
        }
        return residueTrashes;
    }

    @Override
    public final void onAttach(Context context) {
        // Same host lookup as the base, logged under this class's tag.
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof TrashHost) {
            this.trashListener = (TrashHost) activity;
        } else {
            HwLog2.errorLog("UninstalledManagerFragment", "activity not have interface! ");
        }
    }
}
