/*
 * Generic BaseAdapter that owns a list of items and leaves view creation and binding to
 * subclasses. setItems replaces the list and notifies observers. getView creates a view only when
 * none is recycled and then always binds it, so createView builds the layout and bindView fills in
 * the data.
 */
package app.feature2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.log.HwLog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
  /**
   * Filled only by setItems, which copies the element references, so later changes to the caller's
   * list are not seen here.
   */
  public final ArrayList items = new ArrayList();

  public final Context context;

  public final LayoutInflater inflater;

  public CommonAdapter(Context context, LayoutInflater layoutInflater) {
    this.context = context;
    if (layoutInflater == null) {
      this.inflater = LayoutInflater.from(context);
    } else {
      this.inflater = layoutInflater;
    }
  }

  /**
   * Runs on every getView, for new and recycled views alike, so it must reset every field it
   * shows.
   */
  public abstract void bindView(View view, int position, T item);

  public abstract View createView(ViewGroup parent, int index, T item);

  public final List<T> getItems() {
    return Collections.unmodifiableList(this.items);
  }

  public final void setItems(List<? extends T> list) {
    this.items.clear();
    // A null list leaves the adapter empty.
    if (list != null) {
      this.items.addAll(list);
    }
    notifyDataSetChanged();
  }

  @Override
  public final int getCount() {
    return this.items.size();
  }

  @Override
  public T getItem(int position) {
    if (position < 0 || position >= this.items.size()) {
      throw new IndexOutOfBoundsException(new StringBuilder("position out of bound: ").append(this.items.size()).toString());
    }
    return (T)this.items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // Ids equal positions, so they follow an item's place rather than the item itself.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    if (position >= 0 && position < this.items.size()) {
      T item = (T) this.items.get(position);
      if (view == null) {
        view = createView(parent, position, item);
      }
      bindView(view, position, item);
      return view;
    }
    // Out-of-range positions are logged, and the incoming view, possibly null, is returned
    // unbound.
    HwLog2.errorLog("CommonAdapter", "get view but index is out of bound!");
    return view;
  }
}
