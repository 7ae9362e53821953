/*
 * Fills the base list with system-app items for trash type 2097152 only, shown through
 * SystemAppManagerAdapter. Item clicks and reloadData do nothing, and both header and footer view
 * lists are returned as null.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import app.log.HwLog2;
import app.cynerix.TrashHost;
import space.clean.trash.FooterStyle;
import trash.CommonTrashItem;
import trash.TrashItem;

public final class SystemAppManagerFragment extends ListTrashBaseFragment {
    public static final int MODE_NONE = 0;

    @Override
    public final List<View> createFooterViews(LayoutInflater layoutInflater) {
        return null;
    }

    @Override
    public final List<View> createHeaderViews(LayoutInflater layoutInflater) {
        return null;
    }

    @Override
    public final void reloadData() {
    }

    @Override
    public final ListTrashBaseAdapter createAdapter() {
        return new SystemAppManagerAdapter(getContext(), this);
    }

    @Override
    public final CommonTrashItem.CommonTrashItemFactory getTrashTypeFilter(long type) {
        if (type == 2097152) {
            return FooterStyle.SYSTEM_APP_FACTORY;
        }
        return null;
    }

    /**
     * Clicks are ignored on this screen.
     */
    @Override
    public final void handleItemClick(TrashItem trashItem) {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof TrashHost) {
            this.trashListener = (TrashHost) activity;
        } else {
            HwLog2.errorLog("SystemAppManagerFragment", "activity not have interface! ");
        }
    }
}
