/*
 * Item adapter whose single listener also receives selection changes.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.content.Context;

/**
 * Adapter for trash item lists that support selection.
 */
public abstract class SelectListTrashBaseAdapter extends ListTrashBaseAdapter {

    public SelectionListener selectionListener;

    public SelectListTrashBaseAdapter(Context context, SelectionListener listener) {
        super(context, listener);
        // The same object is kept twice: the parent holds it for item clicks and this field holds
        // it for selection changes.
        selectionListener = listener;
    }

    public interface SelectionListener extends ListTrashBaseAdapter.ItemClickListener {
        void onSelectionChanged(boolean changeToCheck);
    }

}
