/*
 * Base RecyclerView adapter that flattens the ItemGroup list held in an ExpandableList into group
 * header rows (type 2) and child rows (type 1). Every adapter position is resolved through
 * expandState.getExpandablePosition, which yields the row type plus group and child indices, and
 * creation and binding dispatch on that type to the abstract subclass hooks. Group holders receive
 * this adapter as their listener, so a header click reaches onGroupChanged. That method flips the
 * group's flag in expandState.collapsed and sends insert or remove notifications for its children.
 * The item count is the sum of getSpanCount over all groups.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.listbase;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import expandable.ExpandableList;
import expandable.ExpandableListener;
import expandable.ExpandablePosition;

import java.util.ArrayList;
import java.util.List;

import trash.ItemGroup;

/**
 * 这是一个用于RecyclerView的可展开列表适配器基类。
 *
 * 它被设计用于处理具有分组和折叠/展开功能的数据集显示。
 *
 * 类的泛型参数 G 代表组项的ViewHolder类型，C 代表子项的ViewHolder类型。
 * 这个基类提供了通用的展开/折叠逻辑、多布局类型处理和数据管理。子类应负责实现UI渲染和View Holder的创建。
 */
public abstract class ExpandableListTrashBaseAdapter<G extends ExpandableListTrashBaseAdapter.GroupViewHolder, C extends ExpandableListTrashBaseAdapter.ChildViewHolder>
    extends HnAbsCardAdapter<RecyclerView.ViewHolder>
    implements ExpandableListener {
    private static final String TAG = "ExpandableListTrashBaseAdapter";

    /**
     * 持有对Android上下文的引用，通常是Activity。
     * 上下文是访问系统服务、资源和应用环境信息所必需的。
     */
    @NonNull
    public Context context;

    /**
     * 管理组和子项的展开/折叠状态，并提供数据结构。
     */
    public ExpandableList expandState;

    /**
     * 构造函数，初始化适配器。
     * @param activity 用于初始化上下文，如果为null则使用全局应用上下文。
     */
    public ExpandableListTrashBaseAdapter(Activity activity) {
        // A null activity falls back to the application context held by SystemUtils.
        context = activity == null?  SystemUtils.appContext : activity;
        // The list starts with no groups, so getItemCount is 0 until groups are put into
        // expandState.
        this.expandState = new ExpandableList(new ArrayList<>(), false);
    }
    /**
     * 创建组项的View Holder的抽象方法。
     * 子类必须实现此方法来创建其特定布局的组holder。
     * @param parent 父ViewGroup，新的View将被添加到这个ViewGroup中。
     * @param viewType 视图的类型，在此场景中应始终为 2（组）。
     * @return 一个新的、具体的 G 类型 (继承自GroupViewHolder) 的实例。
     */
    @NonNull
    public abstract G createGroupViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * 创建子项View Holder的抽象方法。
     * @param parent 父ViewGroup，新的View将被添加到这个ViewGroup中。
     * @param viewType 视图的类型，在此场景中应始终为 1（子项）。
     * @return 一个新的、具体的 C 类型 (继承自ChildViewHolder) 的实例。
     */
    @NonNull
    public abstract C createChildViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * 将组数据绑定到View Holder的抽象方法。
     * 子类必须实现此方法以显示来自 'groupItem' 的数据。
     * @param holder 要绑定数据的View Holder实例。
     * @param position 该项在RecyclerView中的位置（绝对位置，包含所有顶层项）。
     * @param groupItem 与该位置对应的在 expandState 中的组数据对象。
     */
    public abstract void bindGroupViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull ItemGroup groupItem);

    /**
     * 将子数据绑定到View Holder的抽象方法。
     * @param holder 要绑定数据的View Holder实例。
     * @param position 该项在RecyclerView中的位置（绝对位置，包含所有顶层项）。
     * @param groupPosition 该子项所属的组的位置（相对位置，仅在组和子项中）。
     * @param groupItem 与该子项对应的父组数据对象。
     * @param childPosition 该子项在其父组中的位置（相对位置，仅在组和子项中）。
     */
    public abstract void bindChildViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, int groupPosition,
        @NonNull ItemGroup groupItem, int childPosition);

    /**
     * 在RecyclerView附加到窗口时调用。
     * 若布局管理器为GridLayoutManager，则让组项占满一整行。
     * @param recyclerView 该适配器附加到的RecyclerView。
     */
    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layouts get a span lookup here, while staggered grids are widened per holder
        // during binding instead.
        if (!(layoutManager instanceof GridLayoutManager)) {
            HwLog2.infoLog(TAG, "layoutManager is not an instance of GridLayoutManager");
            return;
        }
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // The span is chosen from the view type of each position. With a span count of 4,
                // a header takes 4 cells, and each child or unresolved row (type 0) takes 1.
                int viewType = getItemViewType(position);
                // 如果是组，则其跨度应占据一整行。
                if (viewType == 2) {
                    return gridLayoutManager.getSpanCount();
                }
                // 如果是子项，则其跨度为 1。
                return 1;
            }
        });
    }

    /**
     * 创建新的View Holder。
     * 这是框架的必要方法，负责根据 viewType 将工作委托给相应的抽象方法。
     * @param parent 父ViewGroup。
     * @param viewType 视图类型。
     * @return 为指定 viewType 创建的ViewHolder。
     */
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                G groupViewHolder = createGroupViewHolder(parent, viewType);
                // Only group holders get this back-reference, and GroupViewHolder.onClick ignores
                // clicks while it is null, so without it headers would never toggle.
                groupViewHolder.adapter = this;
                return groupViewHolder;
            case 1:
                return createChildViewHolder(parent, viewType);
            default:
                HwLog2.warnLog(TAG, "view type is not valid");
                // Type 0 comes from getItemViewType when a position cannot be resolved, and a
                // blank placeholder keeps the return value non-null.
                return new PlaceholderViewHolder(new View(context));
        }
    }

    /**
     * 将数据绑定到View Holder。
     * 这是框架的另一个必要方法，根据 ViewHolder 的类型进行分发，并提供从绝对 `position` 到逻辑 `groupPosition`
     * 和 `childPosition` 的转换。然后调用相应的抽象绑定方法 (`bindGroupViewHolder` 或
     * `bindChildViewHolder`)。
     * @param holder 要绑定数据的View Holder。
     * @param position 该项在RecyclerView中的绝对位置。
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The adapter position is used unchanged, with no header offset, and an unresolved
        // position leaves the holder unbound.
        ExpandablePosition expandablePosition = expandState.getExpandablePosition(position).orElse(null);
        if (expandablePosition == null) {
            HwLog2.errorLog(TAG, "on bind view holder, but expand list position is null");
            return;
        }
        // The group is fetched once before the switch and shared by both branches, and types other
        // than 1 and 2 bind nothing.
        ItemGroup group = expandState.getGroup(expandablePosition);
        switch (expandablePosition.type) {
            case 1:
                // A holder whose class does not match the resolved type is only logged, never
                // rebound.
                if (holder instanceof ChildViewHolder) {
                    bindChildViewHolder(holder,position,expandablePosition.groupPosition,group, expandablePosition.childPosition);
                } else {
                    HwLog2.infoLog(TAG, "holder is not an instance of ChildViewHolder");
                }
                break;
            case 2:
                if (holder instanceof GroupViewHolder) {
                    bindGroupViewHolder(holder, position, group);
                    int groupIndex = expandState.items.indexOf(group);
                    boolean[] expandedFlags = expandState.collapsed;
                    boolean expanded = groupIndex >= 0 && groupIndex < expandedFlags.length && expandedFlags[groupIndex];
                    // 检查布局参数中是否兼容StaggeredGridLayoutManager
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // Staggered grids have no span lookup, so headers are made full width through
                    // their layout params here.
                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        // 设置跨越布局的所有列
                        ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                    }
                }else {
                    HwLog2.infoLog(TAG, "holder is not an instance of GroupViewHolder");
                }
                break;
        }
    }

    /**
     * 将数据绑定到View Holder，同时考虑到负载更新。
     * payloads为空时执行完整绑定，否则按位置重新绑定组或子项。
     * @param holder 要绑定数据的View Holder。
     * @param position 该项在RecyclerView中的绝对位置。
     * @param payloads 可选的负载信息，用于描述item更新的原因。
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // 如果没有负载，则执行完整绑定。
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind, delegated to the two-argument overload.
            onBindViewHolder(holder, position);
            return;
        }
        // With payloads present, the same resolution and dispatch run again. The payload contents
        // are never inspected, so any partial update rebinds the whole row.
        ExpandablePosition expandablePosition = expandState.getExpandablePosition(position).orElse(null);
        if (expandablePosition == null) {
            HwLog2.errorLog(TAG, "on bind view, but expand list position is null");
            return;
        }
        ItemGroup group = expandState.getGroup(expandablePosition);
        switch (expandablePosition.type) {
            case 1:
                if (holder instanceof ChildViewHolder) {
                    bindChildViewHolder(holder, position, expandablePosition.groupPosition, group, expandablePosition.childPosition);
                } else {
                    HwLog2.infoLog(TAG, "holder is not an instance of ChildViewHolder");
                }
                break;
            case 2:
                if (holder instanceof GroupViewHolder) {
                    GroupViewHolder groupVH = (GroupViewHolder) holder;
                    bindGroupViewHolder(groupVH,position,group);
                    int groupIndex = expandState.items.indexOf(group);
                    boolean[] expandedFlags = expandState.collapsed;
                    boolean expanded = groupIndex >= 0 && groupIndex < expandedFlags.length && expandedFlags[groupIndex];
                    // 检查布局参数中是否兼容StaggeredGridLayoutManager
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        // 设置跨越布局的所有列
                        ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                    }
                }else {
                    HwLog2.infoLog(TAG, "holder is not an instance of GroupViewHolder");
                }
                break;
        }
    }

    /**
     * ItemGroup点击时的回调。
     * 实现 ExpandableListener 接口，负责处理展开/折叠逻辑。
     * @param position 点击的视图在RecyclerView中的绝对位置。
     */
    @Override
    public void onGroupChanged(int position) {
        // Clicks report the raw adapter position, and subtracting getHeaderCount (0 unless
        // overridden) maps it into the flattened group list.
        int i = position - getHeaderCount();
        ExpandablePosition expandablePosition = expandState.getExpandablePosition(i).orElse(null);
        if (expandablePosition == null) {
            HwLog2.errorLog(TAG, "toggle group, but expand list position is null");
            return;
        }
        int groupPosition = expandablePosition.groupPosition;
        // In this class a true entry in collapsed means expanded, since expandGroup sets it true
        // and collapseGroup sets it false.
        boolean[] expandedFlags = expandState.collapsed;
        // A group index outside the flag array counts as collapsed, so the click tries to expand
        // it.
        boolean expanded = groupPosition >= 0 && groupPosition < expandedFlags.length && expandedFlags[groupPosition];

        if (expanded) {
            collapseGroup(expandablePosition);
        } else {
            expandGroup(expandablePosition);
        }
    }

    /**
     * 折叠指定的组。
     * @param expandablePosition 要折叠的组的位置信息。
     */
    private void collapseGroup(ExpandablePosition expandablePosition) {
        int groupPosition = expandablePosition.groupPosition;
        boolean[] expandedFlags = expandState.collapsed;
        // The flag is cleared before any notification, so the adapter already reports the new
        // state. An out-of-range index skips the write but still reaches the range check below.
        if (groupPosition >= 0 && groupPosition < expandedFlags.length) {
            expandedFlags[groupPosition] = false;
        }
        List<ItemGroup> dataList = expandState.items;
        // Notifications go out only when the group exists in items. A null or empty list or an
        // out-of-range index changes nothing but the flag.
        final boolean isValidPosition = !BrainUtils.isNullOrEmpty(dataList)
                && groupPosition >= 0 && groupPosition < dataList.size();
        if (isValidPosition) {
            ExpandableList controller = expandState;
            // 组的绝对位置为其前面各组所占项数之和
            int fromIndex = 0;
            // For example, if groups 0 and 1 occupy 3 and 1 rows, group 2's header sits at 3 and
            // its children start at 4.
            for (int index = 0; index < expandablePosition.groupPosition; index++) {
                fromIndex += controller.getSpanCount(index);
            }
            int toIndex = fromIndex + 1;
            ItemGroup group = dataList.get(groupPosition);
            // The length of the removed range is the group's own item count.
            int itemCount = group.getItemCount();
            // 通知 RecyclerView 数据已更改。
            notifyItemChanged(fromIndex);
            // A group with no items only has its header refreshed.
            if (itemCount > 0) {
                notifyItemRangeRemoved(toIndex, itemCount);
                // The exact range removal is followed by a full refresh, so every visible row is
                // rebound afterwards.
                notifyDataSetChanged();
                ExpandablePosition headerPosition = expandState.getExpandablePosition(fromIndex).orElse(null);
            }
        }
    }

    /**
     * 展开指定的组。
     * @param expandablePosition 要展开的组的位置信息。
     */
    public final void expandGroup(ExpandablePosition expandablePosition) {
        int groupPosition = expandablePosition.groupPosition;
        boolean[] expandedFlags = expandState.collapsed;
        if (groupPosition >= 0 && groupPosition < expandedFlags.length) {
            // Setting the entry true marks the group expanded, mirroring collapseGroup, and the
            // same range checks guard the write and the notifications.
            expandedFlags[groupPosition] = true;
        }
        List<ItemGroup> dataList = expandState.items;
        final boolean isValidPosition = !BrainUtils.isNullOrEmpty(dataList)
                && groupPosition >= 0 && groupPosition < dataList.size();

        if (isValidPosition) {
            ExpandableList controller = expandState;
            // 组的绝对位置为其前面各组所占项数之和，子项从其后一位开始插入
            int fromIndex = 0;
            for (int index = 0; index < expandablePosition.groupPosition; index++) {
                fromIndex += controller.getSpanCount(index);
            }
            int toIndex = fromIndex + 1;
            ItemGroup group = dataList.get(groupPosition);
            int itemCount = group.getItemCount();

            // The header is refreshed, then itemCount children are announced right after it. For a
            // header at 3 with 2 items, rows 4 and 5 are inserted.
            notifyItemChanged(fromIndex);
            if (itemCount > 0) {
                notifyItemRangeInserted(toIndex, itemCount);
                notifyDataSetChanged();
                ExpandablePosition firstChildPosition = expandState.getExpandablePosition(toIndex).orElse(null);
            }
        }

    }

    /**
     * 返回 RecyclerView 中项目的总数。
     * 这包括组项和所有正在显示的子项。
     * @return 列表中显示项目的总数。
     */
    @Override
    public final int getItemCount() {
        ExpandableList controller = expandState;
        int result = 0;
        // Each group contributes getSpanCount rows, the same figure the position sums in
        // expandGroup and collapseGroup use, so an empty items list gives 0.
        int total = controller.items.size();
        for (int i = 0; i < total; i++) {
            result += controller.getSpanCount(i);
        }
        return result;
    }

    /**
     * 确定特定位置的项目的视图类型。
     * @param position 要查询其类型的项目的绝对位置。
     * @return 表示项目类型的整数，2 表示组，1 表示子项；位置无效时返回 0。
     */
    @Override
    public final int getItemViewType(int position) {
        // Positions resolve as in binding, and the fallback value 0 is what onCreateViewHolder
        // answers with a placeholder.
        ExpandablePosition expandablePosition = expandState.getExpandablePosition(position).orElse(null);
        if (expandablePosition == null) {
            HwLog2.errorLog(TAG, "on bind view, but expand list position is null");
            return 0;
        }
        return expandablePosition.type;
    }

    /**
     * 返回组数据列表，不存在时返回新的空列表
     */
    @NonNull
    public final List<ItemGroup> getDataList() {
        final ExpandableList controller = expandState;
        // A null controller or null list yields a fresh empty list, so adding to it never reaches
        // the adapter.
        if (controller == null) {
            return new ArrayList<>();
        }
        List<ItemGroup> dataList = controller.items;
        if (dataList == null) {
            return new ArrayList<>();
        }
        // Otherwise the live list from expandState is returned, so edits to it change the
        // adapter's data and need a notification to show.
        return dataList;
    }

    /**
     * 返回组的展开状态
     */
    public final boolean isGroupExpanded(int position) {
        // The position is not adjusted by getHeaderCount. A child row reports its parent group's
        // flag, and an unresolved position gives false.
        ExpandablePosition expandablePosition = expandState.getExpandablePosition(position).orElse(null);
        if (expandablePosition == null) {
            HwLog2.errorLog(TAG, "group expand, but expand list position is null");
            return false;
        }
        int groupPosition = expandablePosition.groupPosition;
        boolean[] expandedFlags = expandState.collapsed;
        return groupPosition >= 0 && groupPosition < expandedFlags.length && expandedFlags[groupPosition];
    }


    /**
     * Gives the count of leading rows before the groups. Only onGroupChanged subtracts it, and
     * subclasses may override it.
     */
    public int getHeaderCount() {
        return 0;
    }

    /**
     * 在onCreateViewHolder遇到无效视图类型时返回的占位ViewHolder
     */
    public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only created for type 0, and neither bind branch matches it because it is neither a
         * ChildViewHolder nor a GroupViewHolder.
         */
        public PlaceholderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 子项ViewHolder基类。
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binding checks instanceof ChildViewHolder, so subclass child holders must extend this
         * class to be bound.
         */
        public ChildViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 组ViewHolder基类。
     * 此 ViewHolder 监听其项目视图上的点击事件，以触发展开/折叠操作。
     */
    public static abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Assigned by onCreateViewHolder to the owning adapter and null until then.
         */
        public ExpandableListener adapter;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole item view is clickable and routes to onClick below.
            this.itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // The adapter position is forwarded as is, and onGroupChanged applies the header
            // offset and handles unresolved positions.
            if(adapter != null) adapter.onGroupChanged(getAdapterPosition());
        }
    }
}
