package app.appcontrol3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the items handed to refreshItems. An empty list shows one row with a null
 * item, for which newView builds the empty state. Subclasses listen to their rows' switches and
 * boxes themselves.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public final Context context;
    public final LayoutInflater inflater;
    private final ArrayList<T> shownItems = new ArrayList<>();

    public BaseListAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater != null ? inflater : LayoutInflater.from(context);
    }

    public abstract void bindView(View view, T item);

    /** Builds a row; a null item stands for the empty list. */
    public abstract View newView(ViewGroup parent, T item);

    public abstract void setItems(ArrayList list);

    /** Shows these items. */
    public final void refreshItems(List<T> list) {
        shownItems.clear();
        if (list != null) {
            shownItems.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownItems.isEmpty() ? 1 : shownItems.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < shownItems.size() ? shownItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView != null ? convertView : newView(parent, item);
        if (item != null) {
            bindView(view, item);
        }
        return view;
    }
}
