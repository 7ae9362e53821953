/*
 * Adapts a list of ItemGroup objects into an expandable RecyclerView grid. Each group becomes a
 * TitleHolder row with a checkbox and arrow, and each child TrashItem becomes a ContentHolder
 * photo cell. Rows are bound through the base adapter's expandState, whose span counts give each
 * child its place in the grid. Check toggles, removal of empty groups and regrouping all end in
 * updateSummary, which reports sizes and counts to the OnValueChangeListener. setupRecyclerView
 * has to run before children are bound, because it supplies the span count the cells use for
 * padding. Photo clicks open PhotoListViewActivity for the page held in photoPage.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.grid;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.securitycenter.privacy.present.UserIdFilter;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.listbase.ExpandableListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoListViewActivity;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import app.brain.util.BrainUtils;
import app.cleanup.ScrollLoadListener;
import stat.client.NorleLor;
import expandable.ExpandableList;
import expandable.ExpandablePosition;
import view.listener.OnItemActionListener;
import view.listener.OnValueChangeListener;
import view.listener.OnViewClickListener;
import app.log.HwLog2;
import util.misc.ObjectPool;
import app.photo.PhotoPage;
import app.photo.PhotoPageFactory;
import evmelix.EvmeLixPage;
import app.stat.StatParams;
import trash.ItemGroup;
import trash.TrashItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class BaseExpandGridAdapter extends ExpandableListTrashBaseAdapter implements OnViewClickListener,
        OnItemActionListener {
    private static final String TAG = "BaseExpandGridAdapter";
    /**
     * Taken from the Activity's system service in every constructor and used by both holder
     * factories.
     */
    public final LayoutInflater mInflater;
    /**
     * Holds the Fragment, not a Context. Image loading and the scroll listener use it, and
     * setupRecyclerView returns before adding the listener when it is null.
     */
    public Fragment mContext;

    /**
     * Shared by every ContentHolder bind and by the scroll listener. Its items field is cast to
     * ImageLoader when a cell loads its image.
     */
    public ObjectPool objectPool;
    /**
     * When this is null, group checkbox actions fall back to this adapter's own onItemAction.
     */
    public OnItemActionListener mOnItemActionListener;
    /**
     * Receives totals from updateSummary. It stays null with the two-argument constructor, so
     * summaries are computed there but never reported.
     */
    public OnValueChangeListener mValueChangeListener;

    /**
     * The two-argument constructor turns this off and the others keep it on. It is passed to both
     * holder kinds.
     */
    public boolean showCheckbox = true;
    /**
     * Counts the rows before the first group. findGroupItem and onGroupChanged subtract it before
     * they look up expandState.
     */
    public int mHeaderCount = 0;

    @NonNull
    public final PhotoPage photoPage = (PhotoPage) new PhotoPageFactory().createSingleton();
    /**
     * Copied from the GridLayoutManager in setupRecyclerView. Until then it stays 0, and that is
     * the value every GridItemState receives.
     */
    public int spanCount;
    /**
     * Holds the child count after filtering and is set only by removeEmptyGroups.
     */
    public int mTotalCount;

    /**
     * Chooses which ExpandableList updateGroups builds, and whether it expands the last group.
     */
    public boolean expandAll = false; //判断照片二级列表初始收起

    public BaseExpandGridAdapter(Activity context, Fragment fragment) {
        super(context);
        this.mContext = fragment;
        mInflater = context.getSystemService(LayoutInflater.class);
        showCheckbox = false;
        objectPool = new ObjectPool();
    }

    public BaseExpandGridAdapter(Activity context, OnValueChangeListener onValueChangeListener, Fragment fragment) {
        super(context);
        this.mContext = fragment;
        mInflater = context.getSystemService(LayoutInflater.class);
        this.mValueChangeListener = onValueChangeListener;
        objectPool = new ObjectPool();
    }

    public BaseExpandGridAdapter(Activity context, EvmeLixPage.ValueListener listener, Fragment fragment) {
        this(context, (OnValueChangeListener) listener, fragment);
        // Only this constructor reports two header rows; the others report 0.
        mHeaderCount = 2;
    }

    @Override
    public int getHeaderCount() {
        return mHeaderCount;
    }

    public final void removeEmptyGroups() {
        final List<ItemGroup> groups = getDataList();
        mTotalCount = 0;
        for (ItemGroup group : groups) {
            // The filter mutates the group's own child list.
            ArrayList<TrashItem> childList = group.getChildren();
            // Children that match UserIdFilter(15) are dropped before counting, so mTotalCount
            // covers only what remains.
            childList.removeIf(new UserIdFilter(15));
            mTotalCount += childList.size();
        }
        // This second pass removes groups left empty. i indexes expandState.collapsed and advances
        // only for kept groups, because each removal shifts the later flags left. Example: flags
        // [a,b,c] with group 1 empty gives i=1, the flags become [a,c], and the next kept group is
        // read at index 1.
        final Iterator<ItemGroup> it = groups.iterator();
        int i = 0;
        while (it.hasNext()) {
            final ItemGroup group = it.next();
            // refresh runs before getItemCount so that the count reflects the filtered children.
            group.refresh();
            if (group.getItemCount() == 0) {
                it.remove();
                // drop the removed group's expanded flag
                if (i >= 0 && i < expandState.collapsed.length) {
                    boolean[] states = expandState.collapsed;
                    boolean[] newStates = new boolean[states.length - 1];
                    System.arraycopy(states, 0, newStates, 0, i);
                    System.arraycopy(states, i + 1, newStates, i, states.length - i - 1);
                    expandState.collapsed = newStates;
                }
            } else {
                i++;
            }
        }
        updateSummary();
        notifyDataSetChanged(); // not should call updateGroups, because that fold will be reset
        // Runs after the views are notified and hands the pruned list to the shared page.
        photoPage.setGroups(groups);
    }

    /**
     * Replaces expandState with one built from groups, then refreshes the summary and every row.
     * With expandAll set, it also expands the last group of getDataList() when that group's flag
     * is false.
     */
    public void updateGroups(List<ItemGroup> groups) {
        if (expandAll) {
            expandState = new ExpandableList(groups, false);
            List<ItemGroup> dataList = getDataList();
            if (!dataList.isEmpty()) {
                ItemGroup lastGroup = dataList.get(dataList.size() - 1);
                ExpandableList expandableList = expandState;
                int index = expandableList.items.indexOf(lastGroup);
                // The flat position of the last group is the sum of getSpanCount over the groups
                // before it. Example: spans 3 and 5 ahead of it give position 8. If indexOf
                // returns -1, the loop is skipped and position stays 0.
                int position = 0;
                for (int i = 0; i < index; i++) {
                    position += expandableList.getSpanCount(i);
                }
                ExpandablePosition expandablePosition = expandableList.getExpandablePosition(position).orElse(null);
                if (expandablePosition == null) {
                    HwLog2.errorLog("ExpandableListTrashBaseAdapter", "expand group, but expand list position is null");
                } else {
                    boolean expanded = false;
                    int groupPosition = expandablePosition.groupPosition;
                    // A group position outside the array leaves expanded false, so the group still
                    // gets expanded.
                    if (groupPosition >= 0 && groupPosition < expandState.collapsed.length) {
                        expanded = expandState.collapsed[groupPosition];
                    }
                    if (!expanded) {
                        expandGroup(expandablePosition);
                    }
                }
            }
        } else {
            expandState = new ExpandableList(groups, true);
        }

        updateSummary();
        notifyDataSetChanged();
    }

    @Override
    public final void bindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, ItemGroup group) {
        if (!(holder instanceof TitleHolder)) {
            HwLog2.infoLog(TAG, "holder is not an instance of TitleHolder");
            return;
        }
        final TitleHolder thisHolder = (TitleHolder) holder;
        final boolean expanded = isGroupExpanded(groupPosition);
        // The checkbox listener falls back to this adapter. onItemAction then reads the group from
        // the checkbox tag.
        thisHolder.bind(group,
                groupPosition,
                mOnItemActionListener == null ? this : mOnItemActionListener,
                showCheckbox);

        // This is the adapter's total row count, not the group count. The collapsed branch
        // compares groupPosition against it.
        final int count = getItemCount();
        if (thisHolder.divider != null && thisHolder.arrow != null) {
            // Expanded groups show the close arrow and never a divider.
            if (expanded) {
                thisHolder.divider.setVisibility(View.GONE);
                thisHolder.arrow.setImageResource(R.drawable.cynolin_expander_arrow_close);
            } else {
                //not show divider when group is last one
                boolean isLast = groupPosition == count - 1;
                int visibility = isLast ? View.GONE : View.VISIBLE;
                thisHolder.divider.setVisibility(visibility);
                thisHolder.arrow.setImageResource(R.drawable.cynolin_expander_arrow_open);
            }
        }
    }

    @Override
    public final void bindChildViewHolder(RecyclerView.ViewHolder holder, int position, int flatPosition,
            ItemGroup group, int childPosition) {
        if (group == null) {
            HwLog2.warnLog(TAG, "group is null");
            return;
        }
        // The child is read before the holder type check, which is why a null group has to be
        // rejected first.
        final TrashItem item = group.getChild(childPosition);
        if (!(holder instanceof ContentHolder)) {
            HwLog2.errorLog(TAG, "bind child view holder, but not holder type.");
            return;
        }
        ContentHolder contentHolder = (ContentHolder) holder;
        ExpandableList expandList = expandState;
        int groupStartPosition = 0;
        // Sums the span counts of the groups before flatPosition to find where this group starts.
        // Example: spans 4 and 7 before it give 11.
        for (int i = 0; i < flatPosition; i++) {
            groupStartPosition += expandList.getSpanCount(i);
        }
        GridItemState.GridItemSize itemPosition = new GridItemState.GridItemSize(position, groupStartPosition,
                flatPosition, childPosition);
        // Each bind gets a fresh state. ContentHolder.bind rewrites its expandedCount, so a new
        // object keeps one cell's change from reaching another.
        GridItemState itemState = new GridItemState(itemPosition, group.getItemCount(), spanCount, showCheckbox);
        contentHolder.bind(item, itemState, objectPool, mContext, this);
    }

    @Override
    public void onViewClick(View view) {
        if (view == null) {
            HwLog2.warnLog(TAG, "onItemClick: view is null");
            return;
        }
        // In ContentHolder only the photo view carries the TrashItem under this key, so other
        // views stop here.
        final Object tag = view.getTag(R.id.tvTagName);
        if (!(tag instanceof TrashItem)) {
            HwLog2.infoLog(TAG, "tag can not convert");
            return;
        }
        final TrashItem item = (TrashItem) tag;
        final String targetPath = item.getHint();

        final Context context = this.context;
        long type = item.getTrashType();
        // The item's hint is passed as the target path, together with its trash type and the
        // shared page id.
        PhotoListViewActivity.Companion.start(type, photoPage.pageId, context, targetPath);
    }

    @Override
    public final void onItemAction(int position, View view) {
        if (view == null) {
            HwLog2.warnLog(TAG, "onGroupCheckBoxClick: view is null");
            return;
        }
        // TitleHolder tags its checkbox with the ItemGroup, and that plain tag is what identifies
        // the group here.
        final Object tag = view.getTag();
        if (!(tag instanceof ItemGroup)) {
            HwLog2.infoLog(TAG, "group check box click but can not convert TrashItemGroup");
            return;
        }
        final ItemGroup group = (ItemGroup) tag;
        group.toggle();
        // Refreshes the group row plus its children. Example: a group of 6 items at position 3
        // updates rows 3 through 9.
        notifyItemRangeChanged(position, group.getItemCount() + 1, "SIMPLE_REFRESH");
        updateSummary();
    }

    @Override
    public int getGroupId(int groupPosition) {
        // Groups have no stable ids; every group reports -1.
        return -1;
    }

    @Override
    public ChildViewHolder createChildViewHolder(ViewGroup parent, int type) {
        // The view type is ignored. Every child row gets whatever createContentHolder returns, and
        // subclasses can override that method.
        return createContentHolder();
    }

    @Override
    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int type) {
        return createTitleHolder(parent);
    }

    public final Optional<ItemGroup> findGroupItem(int position) {
        // Removes the header rows before the lookup. Example: with 2 headers, position 5 is looked
        // up as 3.
        final Optional<ExpandablePosition> expandablePosition = expandState.getExpandablePosition(position - getHeaderCount());
        if (!expandablePosition.isPresent()) {
            HwLog2.errorLog(TAG, "get group item, but list position is null");
            return Optional.empty();
        }
        final ItemGroup group = expandState.getGroup(expandablePosition.get());
        if (group == null) {
            HwLog2.errorLog(TAG, "get group item, but trash item group is null");
            return Optional.empty();
        }
        return Optional.of(group);
    }

    /**
     * Changes only the groups' check state. No rows are notified and no summary is sent, so
     * callers have to do both.
     */
    public final void setAllChecked(boolean checked) {
        final List<ItemGroup> groups = getDataList();
        if (groups.isEmpty()) {
            return;
        }
        for (ItemGroup group : groups) {
            group.setChecked(checked);
        }
    }

    /**
     * Collects checked children in group order and skips groups whose child list is null or empty.
     */
    public final List<TrashItem> getCheckedItems() {
        final List<TrashItem> tempList = new ArrayList<>();
        final List<ItemGroup> groups = getDataList();
        for (ItemGroup group : groups) {
            List<TrashItem> children = group.getChildren();
            if (children == null || children.isEmpty()) {
                HwLog2.infoLog(TAG, "tempList is null");
                continue;
            }
            for (TrashItem child : children) {
                if (child.isChecked()) {
                    tempList.add(child);
                }
            }
        }
        return tempList;
    }

    /**
     * Refreshes every group, then reports the selected size, the total size, an all-checked flag
     * and the checked count. The flag compares counts, so an empty list reports all checked.
     */
    public final void updateSummary() {
        long total = 0;
        long selectedSize = 0;
        int itemCount = 0;
        int checkedCount = 0;
        for (ItemGroup group : (List<ItemGroup>) getDataList()) {
            group.refresh();
            itemCount += group.getItemCount();
            checkedCount += group.getCheckedCount();
            selectedSize += group.sumSelectedSize();
            total += group.getTotalSize();
        }
        if (mValueChangeListener != null) {
            mValueChangeListener.onValueChanged(selectedSize, total, itemCount == checkedCount, checkedCount);
        }
    }

    public final void setupRecyclerView(HwRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // The span count is read first, so it is set even when the scroll listener cannot be
        // added.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        final Fragment context = mContext;
        final ObjectPool objectPool = this.objectPool;
        if (context == null || objectPool == null) {
            HwLog2.errorLog("CommonViewUtils", "context or fragment null");
            return;
        }
        // Each call adds another listener. The listener shares this adapter's pool and fragment.
        recyclerView.addOnScrollListener(new ScrollLoadListener(objectPool, context));
    }

    public final void attachRecyclerView(HwRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        setupRecyclerView(recyclerView);
    }

    public TitleHolder createTitleHolder(ViewGroup parent) {
        final View view = mInflater.inflate(R.layout.evmelix_expand_group_common_item_arrow_checkbox_without_margin,
                parent,
                false);
        return new TitleHolder(view);
    }

    public ContentHolder createContentHolder() {
        // Inflated without a parent, so the root's layout attributes from XML are not turned into
        // LayoutParams here.
        final View itemView = mInflater.inflate(R.layout.list_grid_photo_item, null);
        return new ContentHolder(itemView);
    }

    @Override
    public void onGroupChanged(int groupPosition) {
        super.onGroupChanged(groupPosition);
        // Stat reporting needs an Activity with an intent. Any other context only logs a warning.
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            Intent intent = ((Activity) context).getIntent();
            int position = groupPosition - getHeaderCount();
            // isGroupExpanded takes the header-adjusted index. findGroupItem below does the
            // subtraction itself, so it receives groupPosition unchanged.
            if (!isGroupExpanded(position)
                    || !BrainUtils.getBooleanValueOrDefault(intent, "is_need_stat", false)) {
                //只统计展开时的统计数据
                return;
            }
            Optional<ItemGroup> groupOptional = findGroupItem(groupPosition);
            if (!groupOptional.isPresent()) {
                return;
            }
            ItemGroup group = groupOptional.get();
            boolean isTwin = BrainUtils.getBooleanValueOrDefault(intent, "is_app_twin", false);
            // These extras default to false and 0 when absent, and the group's name is sent as the
            // remain-time key.
            int type = BrainUtils.getIntValueOrDefault(intent, "wechat_trash_type", 0);
            String keyRemainTimeType = group.name;
            // 单项数据点击统计
            NorleLor.statEventValues(2305, StatParams.constructParams(
                    "isTwin", String.valueOf(isTwin),
                    "type", String.valueOf(type),
                    "RemainTimeType", keyRemainTimeType));
        } else {
            HwLog2.warnLog(TAG, "onGroupClick: Intent is null");
        }
    }
}
