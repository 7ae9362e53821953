/*
 * Wraps another RecyclerView adapter, placing header views before its items and footer views after
 * them. Each combined position maps to one of three view-type bands: headers count up from
 * Integer.MIN_VALUE, footers from Integer.MIN_VALUE / 2, and wrapped types are shifted up by
 * Integer.MAX_VALUE / 2. onCreateViewHolder decodes the band, and the bind methods forward only
 * wrapped positions, minus the header count. dataObserver relays the wrapped adapter's change
 * events shifted by the header count, and on a grid HeaderSpanSizeLookup gives headers and footers
 * the full span count.
 */
package com.hihonor.systemmanager.appfeature.cynolin.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.log.HwLog2;

import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridHeadFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw lists holding View objects, cast back to View when holders are created; list index
     * equals the header or footer index.
     */
    public ArrayList headerViews = new ArrayList();

    public ArrayList footerViews = new ArrayList();

    /**
     * When null, the adapter shows only headers and footers and wrapped positions count as zero.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    /**
     * Wrapped positions sit after the headers, so every forwarded range is offset by
     * getHeaderCount() at the time of the event.
     */
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            GridHeadFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            GridHeadFooterAdapter
                .this
                .notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            GridHeadFooterAdapter.this.notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            GridHeadFooterAdapter.this.notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            // A move is reported as a change over the whole span it crosses, e.g. from 2 to 5 with
            // 1 item and 1 header notifies 4 items starting at 3.
            int headerCount = getHeaderCount();
            GridHeadFooterAdapter
                .this
                .notifyItemRangeChanged(headerCount + Math.min(fromPosition, toPosition),
                    Math.abs(toPosition - fromPosition) + itemCount);
        }
    };

    public GridHeadFooterAdapter() {

    }

    public GridHeadFooterAdapter(RecyclerView.Adapter baseAdapter) {
        if (wrappedAdapter != null) {
            notifyItemRangeRemoved(getHeaderCount(), wrappedAdapter.getItemCount());
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        // A null adapter leaves the wrapper with only headers and footers.
        if (baseAdapter == null) {
            HwLog2.infoLog("HeadFooterAdapter", "adapter is null, return.");
            return;
        }

        wrappedAdapter = baseAdapter;
        // Registering the observer lets later changes in the wrapped adapter reach this adapter's
        // observers.
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
        notifyItemRangeInserted(getHeaderCount(), wrappedAdapter.getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType < Integer.MIN_VALUE + getHeaderCount()) {
            // The header index is viewType minus Integer.MIN_VALUE, the inverse of
            // getItemViewType.
            return new ViewHolder((View) headerViews.get(viewType - Integer.MIN_VALUE));
        } else if (viewType >= Integer.MIN_VALUE + 1 && viewType < Integer.MAX_VALUE / 2) {
            if (viewType >= Integer.MIN_VALUE / 2 + footerViews.size()) {
                // A footer type beyond the current footer count yields no holder.
                return null;
            }
            // Footer type MIN_VALUE / 2 + k maps back to footer index k.
            return new ViewHolder((View) footerViews.get(viewType - Integer.MIN_VALUE / 2));
        } else if (wrappedAdapter != null) {
            // Undoes the Integer.MAX_VALUE / 2 shift so the wrapped adapter gets back its own view
            // type.
            final int adjPosition = viewType - Integer.MAX_VALUE / 2;
            return wrappedAdapter.onCreateViewHolder(parent, adjPosition);
        }
        return null;
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    /**
     * Adds a header above the wrapped items.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        // Headers sit at the top, so the new header's position is the last header index.
        notifyItemInserted(headerViews.size() - 1);
    }

    /**
     * Adds a footer below the wrapped items.
     */
    public void addFooterView(View view) {
        footerViews.add(view);
        // After the add, the last combined position is the new footer.
        notifyItemInserted(getItemCount() - 1);
    }

    public int getItemCount() {
        return wrappedAdapter != null
            ? getHeaderCount() + footerViews.size() + wrappedAdapter.getItemCount()
            : getHeaderCount() + footerViews.size();

    }

    /**
     * Example with 2 headers, 5 wrapped items and 1 footer: positions 0 and 1 give MIN_VALUE and
     * MIN_VALUE + 1, positions 2 to 6 give the wrapped type plus MAX_VALUE / 2, and position 7
     * gives MIN_VALUE / 2.
     */
    public int getItemViewType(int position) {
        final int numWrappedAdapterItems = wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
        final int numHeaderViews = getHeaderCount();
        if (position < numHeaderViews) {
            // 头部Header
            return Integer.MIN_VALUE + (position);
        } else if (position < numHeaderViews + numWrappedAdapterItems) {
            // 中部的内容数据区域
            final int wrappedViewType = wrappedAdapter != null
                ? wrappedAdapter.getItemViewType(position - numHeaderViews)
                : 0;
            // Keeps the shifted type from overflowing past Integer.MAX_VALUE into the header or
            // footer bands.
            if (wrappedViewType >= Integer.MAX_VALUE / 2) {
                throw new IllegalArgumentException(
                    "your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
            }
            return wrappedViewType + Integer.MAX_VALUE / 2;
        } else {
            // 底部Footer
            return Integer.MIN_VALUE / 2 + position - (numHeaderViews + numWrappedAdapterItems);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The wrapped adapter is told of the attach only when one is set.
        if (wrappedAdapter != null) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
        // Wraps whatever span lookup the grid already has, and uses the grid's span count as the
        // full width for headers and footers.
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = glm.getSpanSizeLookup();
            glm.setSpanSizeLookup(new HeaderSpanSizeLookup(originalSpanSizeLookup, glm.getSpanCount()));
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 直接排除Header和Footer那部分
        int headerCount = getHeaderCount();
        // Positions past the wrapped items are footers and are not bound here.
        if (position >= headerCount) {
            if (wrappedAdapter != null && position < headerCount + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - headerCount);
            }
        } else {
            // Header views are set to span every column in a staggered grid.
            final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // 直接排除Header和Footer那部分
        int headerCount = getHeaderCount();
        if (position >= headerCount) {
            if (wrappedAdapter != null && position < headerCount + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - headerCount, payloads);
            }
        } else {
            final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * An inner class, so it reads the current header and footer lists on every call rather than
     * sizes captured at creation.
     */
    public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public GridLayoutManager.SpanSizeLookup delegateLookup;

        public int headerSpanSize;

        public HeaderSpanSizeLookup(GridLayoutManager.SpanSizeLookup delegate, int headSpanSize) {
            // A null delegate falls back to DefaultSpanSizeLookup, which gives every item one
            // span.
            delegateLookup = delegate == null ? new GridLayoutManager.DefaultSpanSizeLookup() : delegate;
            headerSpanSize = headSpanSize;
        }

        @Override
        public int getSpanSize(int position) {
            final int headerCount = getHeaderCount();
            final int itemCount = wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
            // Example with 1 header, 4 wrapped items and 1 footer: position 0 and position 5 get
            // the full span, while position 3 asks the delegate for wrapped position 2.
            if (headerCount > position
                || itemCount + headerCount + footerViews.size() > position
                && position > itemCount + headerCount - 1) {
                return headerSpanSize;
            } else {
                return delegateLookup.getSpanSize(position - headerCount);
            }
        }
    }
}
