/*
 * Renders a main-page section made of an optional subheader row and one grid row of cleanable
 * items held in chunkItems, keyed by each item's getAlreVanType(). createViewHolder inflates
 * either the subheader or the grid layout. The grid's BaseAdapter reads chunkItems in key order to
 * draw the icon, title and size of each item. Clicking a cell looks up its item by the type stored
 * as the cell's tag and hands the item's intent to adapterHost. refreshItem() changes one size,
 * passes the difference to the holder and redraws, while resetAdapter() sets enabled and
 * reattaches the adapter.
 */
package evmelix.chunk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cleanup.FileUtil;
import app.layoutdir.LocaleUtils;
import app.log.HwLog2;

import com.hihonor.android.widget.HwGridView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * special area of main page
 */
public final class SpecialChunkSection extends Chunk {
    private static final String TAG = "SpecialCleanChunk";

    /**
     * View type of the subheader row, used only while description is non-null.
     */
    private static final int TYPE_CHILD_DESCRIPTION = 8;

    /**
     * View type of the single row that hosts the whole grid.
     */
    private static final int TYPE_CHILD_CONTENT = 16;

    // The data to show.
    public SparseArray<CleanableItemBase> chunkItems = new SparseArray<>();

    /**
     * This is set when the content row is created and stays null until then, which is why
     * resetAdapter checks it.
     */
    public HwGridView gridView;

    /**
     * A non-null description adds a subheader row at child index 0 and moves the grid row to index
     * 1.
     */
    public String description = null;
    public boolean showDescription = false;

    /**
     * Cells carry their item type as an Integer tag, set in getView, and that tag is the key into
     * chunkItems. Views with no tag or a tag of another class are ignored.
     */
    public View.OnClickListener itemClickListener = view -> {
        if (view == null || view.getTag() == null || !(view.getTag() instanceof Integer)) {
            return;
        }
        int type = (int) view.getTag();
        CleanableItemBase item = chunkItems.get(type);
        // create the intent, and call onClicked to notify user clicked...
        Intent intent = item.createIntent(context);
        // Nothing happens when the item returns no intent or no adapterHost is set.
        // TrashSpecialChunkManager sets adapterHost from its owner.
        if (intent != null && adapterHost != null) {
            adapterHost.onClick(context, view, intent, item);
        }
    };

    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return chunkItems.size();
        }

        @Override
        public Object getItem(int position) {
            // valueAt follows the SparseArray's key order, so grid positions follow ascending item
            // type rather than insertion order.
            return chunkItems.valueAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // reduce the times of findViewById
            ChunkItemViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.main_special_chunk_item,
                        parent, false);
                holder = new ChunkItemViewHolder(convertView);
                // The holder is stored under a resource-id key because the keyless tag of this
                // same view is later set to the item type through holder.root.
                convertView.setTag(R.id.grid_view_main_special_chunk_content, holder);
            } else {
                // get the data from caches.
                Object object = convertView.getTag(R.id.grid_view_main_special_chunk_content);
                if (object instanceof ChunkItemViewHolder) {
                    holder = (ChunkItemViewHolder) object;
                }
            }
            // A recycled view that does not carry this holder is returned unfilled.
            if (holder == null) {
                HwLog2.warnLog(TAG, "Illegal state! The first called is that view is not null!");
                return convertView;
            }
            // get the data
            CleanableItemBase item = chunkItems.valueAt(position);
            Drawable drawable =
                    context.getDrawable(item.getIconResId());
            holder.icon.setImageDrawable(drawable);
            // mirror the icon in RTL layouts (only the items that report isCleanable: types 0 and 5)
            if (item.isCleanable() && LocaleUtils.isRtlLayout() && LocaleUtils.isRtlLayout() && holder.icon != null) {
                holder.icon.setRotationY(180.0F);
            } else if (holder.icon != null) {
                holder.icon.setRotationY(0.0F);
            }
            holder.icon.clearColorFilter();
            // Subtitle example: while enabled is false, a size of -1 shows the scanning text and a
            // size of 2048 shows its formatted size. Once enabled is true, every size is
            // formatted, -1 included.
            holder.titleView.setText(item.getTitle(context));
            // ONLY the scan finish, enabled will be set to true.
            // and then the item size can show.
            holder.subtitleView.setText(enabled ? FileUtil.formatFileSize(item.size) :
                    (item.size < 0 ? context.getString(R.string.scanning) :
                            FileUtil.formatFileSize(item.size)));
            // The item type becomes the root view's keyless tag, which itemClickListener reads
            // back to find the item.
            holder.root.setTag(item.getAlreVanType());
            holder.root.setOnClickListener(itemClickListener);
            return convertView;
        }
    };

    /**
     * constructor
     *
     * @param context the activity
     */
    public SpecialChunkSection(@NonNull Activity context) {
        super(context);
    }

    /**
     * Calls by the outside.
     *
     * @param holder   holder
     * @param position position
     */
    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the subheader at position 0 is bound here; the grid row is filled through its own
        // adapter.
        if (position == 0 && holder instanceof SubheaderViewHolder) {
            SubheaderViewHolder subheaderHolder = (SubheaderViewHolder) holder;
            subheaderHolder.title.setText(description);
            subheaderHolder.title.setAllCaps(true);
            // The divider shows only while showDescription is true, and TrashSpecialChunkManager
            // sets it to false in createItem.
            subheaderHolder.divider.setVisibility(showDescription ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * bind payload
     *
     * @param holder   view holder
     * @param position position
     * @param payloads payloads
     */
    @Override
    public final void bindViewHolderPayloads(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With a description, position 0 is the subheader, so positions are shifted down by one to
        // index the items.
        int index = (null == description) ? position : (position - 1);
        if ((index < 0 || index > chunkItems.size()) || payloads.isEmpty()) {
            HwLog2.errorLog(TAG, "the index is incorrect, return. position: " + position);
            return;
        }
    }

    /***
     * create view holder
     * @param root root
     * @param viewType view type
     * @return view holder
     */
    @Override
    public final RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup root, int viewType) {
        // create the view holder by the view type.
        if (description != null && viewType == TYPE_CHILD_DESCRIPTION) {
            // The subheader type is honoured only while description is set. Otherwise, and for any
            // other view type, this method returns null.
            View descView = LayoutInflater.from(context).inflate(R.layout.main_chunk_description, root, false);
            return new SubheaderViewHolder(descView);
        } else if (viewType == TYPE_CHILD_CONTENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_special_clean_chunk_item, root, false);
            gridView = (HwGridView) view.findViewById(R.id.grid_view_main_special_chunk_content);
            gridView.setExtensible(true);
            gridView.setAdapter(adapter);
            return new SpecialChunkViewHolder(view);
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        // 该部件永远只显示四个成员
        return 4;
    }

    @Override
    public final int getChildItemCount() {
        // 如果有标题获取两个成员，否则有一个成员
        return (description == null) ? 1 : 2;
    }

    @Override
    public final int getChildViewType(int index) {
        // 如果有标题，第一个成员是小标题，后面的第二个成员是界面定义内容
        return (description != null && index == 0) ? TYPE_CHILD_DESCRIPTION : TYPE_CHILD_CONTENT;
    }

    // special chunk holder
    public static final class SpecialChunkViewHolder extends RecyclerView.ViewHolder {
        public SpecialChunkViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    // item view holder in the chunk.
    public static final class ChunkItemViewHolder {
        public View root;
        public HwImageView icon;
        public HwTextView titleView;
        public HwTextView subtitleView;

        public ChunkItemViewHolder(View root) {
            this.root = root;
            icon = (HwImageView) root.findViewById(R.id.iv_main_special_chunk_item_icon);
            titleView = (HwTextView) root.findViewById(R.id.tv_main_special_chunk_item_title);
            subtitleView = (HwTextView) root.findViewById(R.id.tv_main_special_chunk_item_subtitle);
        }
    }

    // view holder of chunk header
    public static final class SubheaderViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final View divider;
        public HwTextView title;

        public SubheaderViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.subheader_title_left);
            ((LinearLayout) view.findViewById(R.id.subheader_action_right_container)).setVisibility(View.GONE);
            divider = view.findViewById(R.id.view_chunk_divider);
        }
    }

    // refresh the special chunk item.
    public final void refreshItem(int type, long size) {
        // The type must already be a key in chunkItems; an unknown type is logged and nothing
        // changes.
        CleanableItemBase item = this.chunkItems.get(type);
        if (item == null) {
            HwLog2.errorLog(TAG, "refresh item(): item is not in container."
                    + "type: " + type);
            return;
        }
        if (holder != null) {
            // The holder receives the old size minus the new one before the item is overwritten.
            // For example, 5000 refreshed to 1200 passes 3800, and a first refresh from -1 to 1200
            // passes -1201.
            holder.refreshHeader(item.size - size);
        }
        item.size = size;
        // The whole grid is redrawn because the adapter has no per-item update.
        adapter.notifyDataSetChanged();
        HwLog2.infoMessages(TAG, "refreshItem(): item type: ", type, ", size: ", size);
    }

    // reset adapter.
    public final void resetAdapter() {
        // From here on, getView formats every size instead of showing the scanning text for
        // negative ones.
        this.enabled = true;
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
    }
}
