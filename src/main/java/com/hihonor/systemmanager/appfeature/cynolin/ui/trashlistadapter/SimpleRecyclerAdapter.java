/*
 * A minimal SelectListTrashBaseAdapter, built with two null arguments, that puts position 0 in
 * group -1 and every later position in group 1. It reports itself checkable only while its items
 * list is empty, and it never creates item holders.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.trashlistadapter;

import android.view.ViewGroup;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;

/**
 * This is a simple recycler adapter.
 */
public final class SimpleRecyclerAdapter extends SelectListTrashBaseAdapter {

    protected SimpleRecyclerAdapter() {
        super(null, null);
    }

    @Override
    public int getGroupId(int position) {
        // Example: position 0 gives -1, and positions 1, 2 and 3 all give 1.
        return position == 0 ? -1 : 1;
    }

    @Override
    public boolean isCheckable() {
        return items.isEmpty();
    }

    @Override
    public ListTrashBaseAdapter.ItemHolder createItemHolder(ViewGroup parent) {
        // Every request for a holder throws, so this adapter must not be asked to create item
        // views.
        throw new IllegalArgumentException("It dose not match the item type in creating view holder!");
    }
}
