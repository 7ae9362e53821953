/*
 * Base list adapter holding its items in an ArrayList. setData replaces the whole list and
 * mergeItems folds in new entries, and both notify observers; clearItems does not.
 */
package app.notification.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.log.HwLog2;

public abstract class LoaderListAdapter<T> extends BaseAdapter {
    @NonNull
    public final ArrayList<T> items;
    @NonNull
    public Context context;

    public LoaderListAdapter(@NonNull Activity context) {
        items = new ArrayList<>();
        this.context = context;
        LayoutInflater.from(context);
    }

    /**
     * Appends items not yet present and replaces an equal existing item in place. For example, [A,
     * B] merged with [B2, C], where B2 equals B, becomes [A, B2, C].
     */
    public final void mergeItems(@NonNull List<T> infos) {
        for (T info : infos) {
            if (!items.contains(info)) {
                items.add(info);
            } else {
                int oldIdx = items.indexOf(info);
                if (oldIdx != -1) {
                    items.remove(info);
                    items.add(oldIdx, info);
                }
            }
        }
        notifyDataSetChanged();
    }

    public final void clearItems() {
        items.clear();
    }

    public final void setData(@NonNull ArrayList<T> infos) {
        HwLog2.debugLog("LoaderAdapter", "setData infos=" + infos);
        items.clear();
        items.addAll(infos);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    public final T getItem(int position) {
        // Only positions past the end return null; a negative position reaches ArrayList.get and
        // throws.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }
}
