/*
 * Shows trash items as cards in a RecyclerView and sends row clicks back to one caller-supplied
 * listener. Subclasses supply the row layout through createItemHolder and fill each row through an
 * ItemHolder, whose bindItem and onBound run in that order on every bind. The adapter owns one
 * shared TrashItemClickListener for all rows. It finds the clicked item through the view tag
 * stored under R.id.divider, so a holder must set that tag on any view it gives the listener. The
 * clicked item is then passed to the listener given at construction, if that listener is not null.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.util.ArrayList;
import java.util.List;

import app.log.HwLog2;
import trash.TrashItem;

/**
 * Adapter for showing trash items list.
 */
public abstract class ListTrashBaseAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ListTrashBaseAdapter";

    public Context context;

    /**
     * Raw list read by position in onBindViewHolder; every element must be a TrashItem or the cast
     * there throws.
     */
    public ArrayList items = new ArrayList();

    /**
     * One instance shared by all rows; it reaches the outer listener field at click time, so
     * replacing listener later still takes effect.
     */
    public TrashItemClickListener itemClickListener = new TrashItemClickListener();

    public ItemClickListener listener;

    public ListTrashBaseAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Base rows are not checkable; subclasses may override this.
     */
    public boolean isCheckable() {
        return false;
    }

    /**
     * Whether the list has no row; the fragment shows its empty view then.
     */
    public boolean isDataEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Default row layout; subclasses override this to inflate their own layout and holder type.
     */
    public ItemHolder createItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.evmelix_list_item_twolines_image_summary_checkbox, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        return createItemHolder(parent);
    }

    /**
     * Final so the bind order stays fixed for all subclasses: bindItem first, then onBound.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A holder that is not an ItemHolder is logged and left unbound rather than failing the
        // cast.
        if (!(holder instanceof ItemHolder)) {
            HwLog2.warnLog(TAG, "itemHolder is null");
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.bindItem((TrashItem) items.get(position), position, itemClickListener);
        int lastPosition = items.size() - 1;
        itemHolder.onBound();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
            @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * ItemHolder instance.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * This function bind item's data and listeners to views in {@link ItemHolder}.
         */
        public void bindItem(TrashItem item, int position,
                TrashItemClickListener itemClickListener) {
        }

        /**
         * Called after the item has been bound.
         */
        public void onBound() {
        }
    }

    // item view listener
    public final class TrashItemClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (view == null) {
                HwLog2.warnLog("TrashItemClickListener", "view is null");
                return;
            }
            // Rows store their TrashItem under this key; views without such a tag, or with another
            // type of tag, are ignored.
            Object object = view.getTag(R.id.divider);
            if (!(object instanceof TrashItem)) {
                return;
            }
            TrashItem item = (TrashItem) object;
            ItemClickListener clickListener = listener;
            if (clickListener != null) {
                clickListener.onItemClick(item);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(TrashItem item);
    }
}
