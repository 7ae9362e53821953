/*
 * Shows recommended cleaning rows inside a RecyclerView chunk, with an optional sticky subheader
 * in front of them. Rows live in items, a SparseArray keyed by each row's getAlreVanType value, so
 * they appear in ascending type order and each type appears at most once. Whenever stickyTitle is
 * non-null, adapter position 0 is the subheader and every row sits one position later;
 * getChildItemCount, createViewHolder, both bind methods, removeItem and updateItem all apply that
 * same shift. The enabled flag marks whether scanning has finished and changes titles, size text
 * and clickability. Removals and size changes go through removeChunkItems and updateChunkItem with
 * payload 1, so only the touched row rebinds.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feature2.ScreenUtilsKt;
import app.layoutdir.LocaleUtils;
import app.log.HwLog2;
import app.util.DeferredLogMessage;
import app.utils.CommonHelper;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import stat.client.NorleLor;

import java.util.List;

public final class RecommendChunk extends Chunk {
    /**
     * Holds one row's icon, title, size subtitle, action button and divider, looked up once so
     * that binding can reuse them on recycled holders.
     */
    public static final class RecommendItemViewHolder extends RecyclerView.ViewHolder {
        public HwTextView titleView;
        public HwTextView subtitleView;
        public HwImageView iconView;
        public HwButton actionButton;

        @NonNull
        public final View dividerView;

        public RecommendItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_main_recommend_chunk_icon);
            titleView = itemView.findViewById(R.id.text1);
            // The subtitle id comes from the androidx.media R class, so the row layout must use
            // that text2 id for this lookup to find the view.
            subtitleView = itemView.findViewById(androidx.media.R.id.text2);
            actionButton = (HwButton) itemView.findViewById(R.id.bt_main_recommend_chunk);
            dividerView = itemView.findViewById(R.id.include_main_recommend_chunk_divider);
        }
    }

    /**
     * Holds the sticky subheader row; the right-side action container is hidden at construction so
     * only the left title shows.
     */
    public static final class SubheaderViewHolder extends RecyclerView.ViewHolder {
        public HwTextView titleView;

        @NonNull
        public final View dividerView;

        public SubheaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.subheader_title_left);
            LinearLayout actionRightContainer = itemView.findViewById(R.id.subheader_action_right_container);
            actionRightContainer.setVisibility(View.GONE);
            dividerView = itemView.findViewById(R.id.view_chunk_divider);
        }
    }

    // 是否包含扫描建议项
    public boolean hasItems;
    // 是否需要显示 Sticky Item，如果返回非 null，则以该值作为标题创建对应的 Sticky Header
    public String stickyTitle = null;
    // 所有ChunkItem2元素
    public SparseArray<ChunkItem2> items = new SparseArray<>();
    // 推荐条目缓存
    public SparseArray<ChunkItem2> itemCache = new SparseArray<>();
    /**
     * Pixel width forced onto every row's action button, read once at construction from the tablet
     * or the phone dimension.
     */
    public int itemWidth;

    public RecommendChunk(@NonNull Context context) {
        super(context);
        // Starts true so that rows added before the first refreshEmptyState call are counted by
        // getChildItemCount.
        hasItems = true;
        itemWidth = (int) context.getResources().
                getDimension(ScreenUtilsKt.isTablet() ? R.dimen.btn_main_recommend_chunk_pad
                        : R.dimen.btn_main_recommend_chunk);
    }

    /**
     * Builds a row for the given trash sizes and type through CommonHelper; the log call receives
     * a DeferredLogMessage object instead of a built string.
     */
    public static ChunkItem2 createRecommendItem(long[] trashSize, int itemType) {
        HwLog2.infoLazy("RecommendChunk", new DeferredLogMessage(trashSize, itemType));
        return CommonHelper.createChunkItem(trashSize, itemType);
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder   ViewHolder对象
     * @param position 显示的实际位置
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds as the subheader only when the holder made for it is a
        // SubheaderViewHolder; otherwise it falls through to the row path below.
        if (position == 0) {
            if (holder instanceof SubheaderViewHolder) {
                SubheaderViewHolder stickyHeaderHolder = (SubheaderViewHolder) holder;
                stickyHeaderHolder.titleView.setText(stickyTitle);
                stickyHeaderHolder.titleView.setAllCaps(true);
                stickyHeaderHolder.dividerView.setVisibility(View.GONE);
                return;
            }
        }

        // Adapter position to row index: with a sticky title position 3 maps to items index 2,
        // without one it maps to 3.
        int itemIndex = stickyTitle == null
                ? position : position - 1;
        // A negative index, such as position 0 with a sticky title but a row holder, logs and
        // returns without binding.
        if (itemIndex < 0 || itemIndex > items.size()) {
            HwLog2.errorLog("RecommendChunk", "the index is incorrect, return. position: " + position);
            return;
        }

        // valueAt walks keys in ascending order, so index 0 is the row with the smallest type
        // present.
        ChunkItem2 item = items.valueAt(itemIndex);
        if ((holder instanceof RecommendItemViewHolder) && item != null) {
            RecommendItemViewHolder recommendHolder = (RecommendItemViewHolder) holder;
            // 处理图标
            Drawable drawable = context.getDrawable(item.getIconResId());
            recommendHolder.iconView.setImageDrawable(drawable);
            // RTL 布局下镜像需要翻转的图标
            if (item.isCleaningRow() && LocaleUtils.isRtlLayout()) {
                if (LocaleUtils.isRtlLayout() && recommendHolder.iconView != null) {
                    recommendHolder.iconView.setRotationY(180);
                }
            } else if (recommendHolder.iconView != null) {
                recommendHolder.iconView.setRotationY(0);
            }
            // 处理标题
            if (enabled) {
                recommendHolder.titleView.setText(item.getTitle(context));
            } else {
                // 在扫描完成之前，标题文字有特殊逻辑
                if (item.getAlreVanType() == 40) {
                    recommendHolder.titleView.setText(context.getResources().getText(R.string.main_scanning_rarely_unsed_app_item_title));
                } else if (item.getAlreVanType() == 20) {
                    recommendHolder.titleView.setText(context.getResources().getText(R.string.space_clean_network_video));
                } else if (item.getAlreVanType() == 130) {
                    recommendHolder.titleView.setText(context.getResources().getText(R.string.space_clean_repeat_file));
                } else {
                    recommendHolder.titleView.setText(item.getTitle(context));
                }
            }
            // The subtitle carries the size text, chosen by bindTitle from the type and scan
            // state.
            bindTitle(recommendHolder, item);
            // 处理按钮
            recommendHolder.actionButton.setText(item.getButtonTextResId());
            // The width is reapplied on every bind so each row's button has the same width as the
            // others.
            ViewGroup.LayoutParams layoutParams = recommendHolder.actionButton.getLayoutParams();
            layoutParams.width = itemWidth;
            recommendHolder.actionButton.setLayoutParams(layoutParams);
            if (itemIndex >= items.size() - 1) {
                recommendHolder.dividerView.setVisibility(View.GONE);
            } else {
                recommendHolder.dividerView.setVisibility(View.GONE);
            }
            HwLog2.infoMessages("RecommendChunk", "Build item click, item:", item.getAlreVanType()
                    , " isFinished:", enabled, " TrashSize:", item.size);
            // Type 0 keeps the row itself unclickable while its button stays active; other types
            // enable both only when hasSize reports content for the current scan state.
            if (item.getAlreVanType() == 0) {
                // 条目不可点击，按钮可点击
                bindButton(recommendHolder, item, false, true);
            } else {
                bindButton(recommendHolder, item, item.hasSize(enabled), item.hasSize(enabled));
            }
        }
    }

    /**
     * 绑定ViewHolder，会局部更新某一项
     *
     * @param holder   ViewHolder对象
     * @param position 显示的实际位置
     */
    @Override
    public void bindViewHolderPayloads(RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read; non-Integer or unknown values leave the holder
        // untouched.
        if (holder == null || payloads.isEmpty()) {
            HwLog2.errorLog("RecommendChunk", "bind view holder but empty!");
            return;
        }

        // 只更新某一属性时加上该标识以使界面其它部分不刷新
        if (payloads.get(0) instanceof Integer) {
            switch ((int) payloads.get(0)) {
                // Payload 1 refreshes title, size and button of a row whose size changed, always
                // treating the scan as finished through hasSize(true).
                case 1: {
                    if (holder instanceof RecommendItemViewHolder) {
                        RecommendItemViewHolder recommendHolder = (RecommendItemViewHolder) holder;
                        int itemIndex = stickyTitle == null
                                ? position : position - 1;
                        // 更新title和size
                        ChunkItem2 item = items.valueAt(itemIndex);
                        recommendHolder.titleView.setText(item.getTitle(context));
                        bindTitle(recommendHolder, item);

                        if (itemIndex >= items.size() - 1) {
                            recommendHolder.dividerView.setVisibility(View.GONE);
                        } else {
                            recommendHolder.dividerView.setVisibility(View.GONE);
                        }
                        // 设置按钮不显示停止
                        recommendHolder.actionButton.setTag(R.id.recommend_clean_button_stop_state, false);
                        bindButton(recommendHolder, item, item.hasSize(true), item.hasSize(true));
                    }
                    break;
                }
                // Payload 2 only replaces the subheader text; caps and divider keep what the full
                // bind set.
                case 2: {
                    // 更新StickyHeader
                    if (holder instanceof SubheaderViewHolder) {
                        SubheaderViewHolder stickyHeaderHolder = (SubheaderViewHolder) holder;
                        stickyHeaderHolder.titleView.setText(stickyTitle);
                    }
                    break;
                }
                // Payload 3 turns the button into a stop button; the keyed tag leaves the plain
                // tag from bindButton in place, so clickListener still reads the row type from it.
                case 3: {
                    if (holder instanceof RecommendItemViewHolder) {
                        RecommendItemViewHolder recommendHolder = (RecommendItemViewHolder) holder;
                        recommendHolder.actionButton.setEnabled(true);
                        recommendHolder.actionButton.setClickable(true);
                        recommendHolder.actionButton.setTag(R.id.recommend_clean_button_stop_state, true);
                        // 设置为停止状态
                        recommendHolder.actionButton.setText(R.string.recommend_chunk_button_stop);
                        // 设置启动停止切换点击事件
                        recommendHolder.actionButton.setOnClickListener(this.clickListener);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The subheader holder is created only while a sticky title exists; any view type other
        // than these logs and returns null.
        if (stickyTitle != null && viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_chunk_description, parent, false);
            return new SubheaderViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_recommend_chunk_item, parent, false);
            return new RecommendItemViewHolder(view);
        } else {
            HwLog2.errorLog("RecommendChunk", "the result of createViewHolder is null");
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public int getChildItemCount() {
        // Counts rows plus one for the subheader: three rows with a sticky title give 4, and
        // hasItems false gives 0 even if items still holds entries.
        if (hasItems) {
            int size = items.size();
            if (stickyTitle != null) {
                return size + 1;
            } else {
                return size;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getChildViewType(int position) {
        // 2 marks the subheader at position 0 and 4 marks every row; createViewHolder relies on
        // the same two codes.
        if (stickyTitle != null && position == 0) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * 刷新Chunk的空状态，一般在删除了一些ChildItem时调用，<br>
     * 会使得相应的Subheader和Content变为Empty状态。
     *
     * @see #removeChunkItems(int, boolean)
     */
    public void refreshEmptyState() {
        hasItems = (items.size() != 0);
        // Removing adapter position 0 drops the subheader once no rows remain; stickyTitle itself
        // stays set, and getChildItemCount returns 0 through hasItems.
        if (stickyTitle != null && items.size() == 0) {
            // 如果存在了StickyHeader但是没有ChunkItem，则删除该StickyHeader
            removeChunkItems(0, false);
            HwLog2.infoLog("RecommendChunk", "refreshEmptyChunk(): empty chunk");
        }
    }

    /**
     * 创建空闲清理项
     */
    public void addStickyItem(ChunkItem2 stickItem) {
        if (stickItem == null) {
            HwLog2.errorLog("RecommendChunk", "the createStickyItem is null");
            return;
        }

        // 区分推荐类型ChunkItem，避免重复添加
        if (items.get(stickItem.getAlreVanType()) != null) {
            return;
        }
        // Only the data changes here; this method sends no adapter notification of its own.
        items.put(stickItem.getAlreVanType(), stickItem);
    }

    public boolean removeItem(int itemType, boolean insertAnimation) {
        ChunkItem2 remove = items.get(itemType);
        if (remove == null) {
            return false;
        }

        // 通知RecyclerView更新View树
        int firstIndex = stickyTitle != null
                ? items.indexOfKey(itemType) + 1 : items.indexOfKey(itemType);
        items.delete(itemType);
        // The cache entry is dropped too, so a removed type is not kept in itemCache.
        itemCache.delete(itemType);
        removeChunkItems(firstIndex, insertAnimation);
        // 更新空状态
        if (enabled) {
            refreshEmptyState();
        }
        return true;
    }

    /**
     * 刷新空闲清理条目
     *
     * @param removeWhenEmpty 是否在记录为空时删除
     * @param itemType  要修改的条目类型
     * @param newTrash  更新数组列表
     */
    public void updateItem(boolean removeWhenEmpty, int itemType, long... newTrash) {
        // Unknown or negative types return without any change.
        if (itemType < 0 || items.indexOfKey(itemType) < 0) {
            return;
        }
        if (newTrash.length == 0) {
            HwLog2.errorLog("RecommendChunk", "refreshItem error, size is null or length is 0");
            return;
        }
        ChunkItem2 item = items.get(itemType);
        long oldSize = item.size;

        // 刷新头部
        if (holder != null) {
            // The header receives the freed amount: old size 500 and new size 200 pass 300.
            holder.refreshHeader(oldSize - newTrash[0]);
        }

        // 当长度为0时就不再显示了
        if (removeWhenEmpty && newTrash[0] <= 0) {
            // index and lastIndex are read before removeItem shifts the array.
            int index = items.indexOfKey(itemType);
            int lastIndex = items.size() - 1;
            removeItem(itemType, false);
            // 如果删除的是最后一项，刷新前一项
            if (index > 0 && lastIndex == index) {
                int firstIndex = stickyTitle != null ? 1 : 0;
                int previousOne = firstIndex + index - 1;
                HwLog2.infoLog("RecommendChunk", "refresh previousOne,curIndex:" + index + ",previousOne:" + previousOne);
                updateChunkItem(previousOne, 1);
            }
            return;
        }
        item.size = newTrash[0];
        // A second value, when given, becomes extraSize, truncated to int.
        if (newTrash.length >= 2) {
            item.extraSize = (int) newTrash[1];
        }
        // Rebinds only this row with payload 1 at its adapter position, shifted by one when the
        // subheader is present.
        updateChunkItem(items.indexOfKey(itemType) + (stickyTitle != null ? 1 : 0), 1);
    }

    /**
     * The row type comes from the plain view tag set in bindButton; views without an Integer tag
     * are ignored.
     */
    public View.OnClickListener clickListener = view -> {
        if (view == null || view.getTag() == null || !(view.getTag() instanceof Integer)) {
            return;
        }

        Integer itemType = (Integer) view.getTag();
        if (itemType == 0) {
            // 写入空间清理偏好
            Context context = this.context;
            if (context != null) {
                // apply writes the preference asynchronously, so the flag may not be on disk yet
                // when the card disappears.
                SharedPreferences.Editor editor = context.getSharedPreferences("space_prefence", Context.MODE_PRIVATE).edit();
                editor.putBoolean("space_clean_cache_daily", true);
                editor.apply();
            }

            // 删除对应的卡片，成功后刷新空状态
            if (removeItem(0, false) && !enabled) {
                refreshEmptyState();
            }
            NorleLor.statSingle(1941);
        } else {
            // 处理点击跳转事件
            ChunkItem2 itemGroup = items.get(itemType);
            if (itemGroup != null && adapterHost != null) {
                adapterHost.onClick(context, view, itemGroup.createIntent(context), itemGroup);
            }
        }
    };

    /**
     * @param EnabledImageClick  条目是否可点击
     * @param EnabledButtonClick  按钮是否可点击
     */
    public void bindButton(RecommendItemViewHolder holder, ChunkItem2 itemSet, boolean EnabledImageClick, boolean EnabledButtonClick) {
        // Disabling also detaches the listener, so a recycled holder never keeps an earlier row's
        // handler; resetting the label here also replaces a stop label.
        holder.actionButton.setEnabled(EnabledButtonClick);
        holder.actionButton.setOnClickListener(EnabledButtonClick ? clickListener : null);
        holder.actionButton.setText(itemSet.getButtonTextResId());
        // The button always carries the row type; the row view is tagged only when clickable, and
        // when it is not, its listener is null so a stale tag is never read.
        holder.actionButton.setTag(itemSet.getAlreVanType());
        holder.itemView.setOnClickListener(EnabledImageClick? clickListener: null);
        holder.itemView.setClickable(EnabledImageClick);
        if (EnabledImageClick){
            holder.itemView.setTag(itemSet.getAlreVanType());
        }
        HwLog2.infoMessages("RecommendChunk", "Set item click, item:", itemSet.getAlreVanType()
                , " itemClick:", EnabledImageClick, " btnClick:", EnabledButtonClick);
    }

    public void bindTitle(RecommendItemViewHolder holder, ChunkItem2 itemSet) {
        // Type 0 always uses the full size text, while after scanning a non-expandable row uses
        // getSizeTextOrZero.
        if (itemSet.getAlreVanType() == 0) {
            holder.subtitleView.setText(itemSet.getSizeText(context));
        } else if (enabled && !itemSet.isExpandable()) {
            holder.subtitleView.setText(itemSet.getSizeTextOrZero());
        } else {
            holder.subtitleView.setText(itemSet.getSizeText(context));
        }
    }
}
