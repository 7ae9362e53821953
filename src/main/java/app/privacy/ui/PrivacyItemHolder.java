/*
 * Holds an inflated row, not attached to its parent and tagged with this holder so adapters can
 * recover it, plus a SparseArray cache of child views keyed by id.
 */
package app.privacy.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PrivacyItemHolder {
    public View rootView;
    public SparseArray<View> views;

    public PrivacyItemHolder(Context context, ViewGroup parent, int layoutRse) {
        views = new SparseArray<>(256);
        rootView = LayoutInflater.from(context).inflate(layoutRse, parent, false);
        rootView.setTag(this);
    }
}
