/*
 * An item holder type for the trash list adapter: the constructor and onBound always throw
 * NullPointerException, while bindItem does nothing for a null item and throws after reading the
 * name of any other item.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.trashlistadapter;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;

import trash.TrashItem;

public final class TitleDescriptionCheckboxViewHolder extends ListTrashBaseAdapter.ItemHolder {
    public TitleDescriptionCheckboxViewHolder() {
        super(failConstruction());
    }

    // Construction always fails before the base holder is created.
    private static <T> T failConstruction() {
        throw null;
    }

    @Override
    public void bindItem(TrashItem item, int position, ListTrashBaseAdapter.TrashItemClickListener listener) {
        if (item != null) {
            item.getName();
            throw null;
        }
    }

    @Override
    public void onBound() {
        throw null;
    }
}
