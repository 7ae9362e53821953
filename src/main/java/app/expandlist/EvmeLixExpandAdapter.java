/*
 * Adapts a list of ItemGroup objects, each holding TrashItem children, to an expandable list view.
 * updateData copies in the groups and refreshes each one, then notifies the list and expands
 * groups according to a scan state. Group rows are built by GroupHolderFactory objects chosen
 * through getGroupType. Child rows are built and bound by BaseChildAdapter objects chosen through
 * getChildType. attachListView must run before getCardType is called, because that method reads
 * listView without a null check, and before updateData can expand any groups.
 */
package app.expandlist;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.android.widget.card.HnExpandableCardTypeCallback;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.List;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.cynerix.LongClickListener;
import trash.ItemGroup;
import trash.TrashItem;

public class EvmeLixExpandAdapter extends BaseExpandableListAdapter  implements HnExpandableCardTypeCallback  {
    private static final String TAG = "EvmeLixExpandListAdapter";

    /**
     * Snapshot of the groups shown; every group position used by this adapter indexes into it, and
     * updateData replaces its contents.
     */
    public final ArrayList<ItemGroup> groups = new ArrayList<ItemGroup>();

    public final android.app.Activity activity;

    public final android.view.LayoutInflater inflater;

    public final View.OnClickListener clickListener;

    /**
     * Group row factories, keyed by each factory's own view type; getGroupView looks up
     * getGroupType's result here.
     */
    public SparseArray<GroupViewHolder.GroupHolderFactory> groupTypes = new SparseArray<GroupViewHolder.GroupHolderFactory>();

    /**
     * Child row adapters keyed by child view type; getChildTypeCount reports its size, which is
     * five once the constructor finishes.
     */
    public SparseArray<BaseChildAdapter> childTypes = new SparseArray<BaseChildAdapter>();

    /**
     * Null until attachListView is called; updateData then skips expanding groups.
     */
    public ExpandableListView listView;
    /**
     * Rebuilt by each updateData call with one 0L entry per group.
     */
    public ArrayList childIds;

    /**
     * The listener argument becomes the checkbox click listener of every child adapter, while
     * itemActionHandler is handed to group holders when they bind.
     */
    public EvmeLixExpandAdapter(Activity activity,
                                   View.OnClickListener listener,
                                   View.OnClickListener itemClickListener,
                                   LongClickListener itemLongClickListener,
                                   View.OnClickListener itemActionHandler) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        clickListener = itemActionHandler;

        // Each factory is registered under the view type it reports itself.
        for (GroupViewHolder.GroupHolderFactory factory : BrainUtils.arrayListOf(new GroupViewHolder.GroupHolderFactory[]{GroupTypeExpandHolder.FACTORY, GroupArrowHolder.FACTORY, GroupRoundingHolder.FACTORY, GroupCheckHolder.FACTORY})) {
            groupTypes.put(factory.getViewType(), factory);
        }

        ChildTypeCommon childTypeCommon = new ChildTypeCommon(inflater, listener, itemClickListener, itemLongClickListener);
        childTypes.put(0, childTypeCommon);

        VideoChildType videoChildType = new VideoChildType(activity, inflater, listener, itemClickListener, itemLongClickListener);
        childTypes.put(3, videoChildType);

        ImageChildTypeAdapter imageChildTypeAdapter = new ImageChildTypeAdapter(activity, inflater, listener, itemClickListener, itemLongClickListener);
        childTypes.put(4, imageChildTypeAdapter);

        ApkItemAdapter apkItemAdapter = new ApkItemAdapter(inflater, listener, itemClickListener, itemLongClickListener);
        childTypes.put(1, apkItemAdapter);

        RepeatFileChildType repeatFileChildType = new RepeatFileChildType(activity, inflater, listener, itemClickListener, itemLongClickListener);
        childTypes.put(2, repeatFileChildType);
    }

    /**
     * Returns null for a group position outside the list; the child position is passed on to the
     * group unchecked.
     */
    public TrashItem getChildItem(final int groupPosition, final int childPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return null;
        }
        return groups.get(groupPosition).getChild(childPosition);
    }

    public ItemGroup getGroupItem(final int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return null;
        }
        return groups.get(groupPosition);
    }

    /**
     * 刷新列表
     *
     * @param scan_state 决定展开哪些组
     */
    public final void updateData(int scan_state, final List<ItemGroup> itemGroups) {
        // A null list keeps the previous groups, but ids, group state and the notification are
        // still refreshed.
        if (itemGroups != null) {
            groups.clear();
            groups.addAll(itemGroups);
        }

        childIds = new ArrayList();
        int size = groups.size();

        for(int i = 0; i < size; ++i) {
            childIds.add(0L);
        }

        for (ItemGroup itemGroup : groups) {
            itemGroup.refreshState();
        }

        // Notifying before expanding lets the list view see the new group count first.
        notifyDataSetChanged();

        // For example, with four groups, state 0 expands positions 0 to 3, state 2 expands only
        // position 3, and any other state expands nothing.
        if (scan_state == 0) {
            // 展开所有组
            if(listView == null){
                return;
            }
            int groupCount = getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }

        } else if (scan_state == 2) {
            // 展开最后一组
            int groupCount = getGroupCount();
            // With no groups, groupCount - 1 would be -1, so expanding is skipped.
            if(listView != null && groupCount != 0){
                listView.expandGroup(groupCount - 1);
            }
        } else {
            HwLog2.infoLog(TAG, "There is no need expand any groups");
        }
    }

    /**
     * Must be called with a non-null view, since it is used at once; setting the adapter here also
     * registers this adapter with it.
     */
    public final void attachListView(ExpandableListView elv) {
        listView = elv;
        // Child rows get a transparent divider.
        listView.setChildDivider(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        listView.setAdapter(this);

    }

    /**
     * Returns 3 only for the last group while it is collapsed, else 2; with four groups, position
     * 3 collapsed gives 3, expanded gives 2.
     */
    @Override
    public int getCardType(final int groupPosition) {
        if(groupPosition == getGroupCount() - 1 && !listView.isGroupExpanded(groupPosition)){
            return 3;
        }else{
            return 2;
        }
    }

    /**
     * Returns 3 only for the last child of the last group; with 3 groups and 5 children in group
     * 2, (2, 4) gives 3 and (2, 3) gives 2.
     */
    @Override
    public int getCardType(final int groupPosition, final int childPosition) {
        if(groupPosition == getGroupCount() - 1 && childPosition==getChildrenCount(groupPosition) - 1){
            return 3;
        }else{
            return 2;
        }
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Child ids are just positions, matching hasStableIds returning false.
     */
    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    /**
     * Results must be keys of childTypes and below getChildTypeCount, as the list recycles rows by
     * this type.
     */
    @Override
    public final int getChildType(final int groupPosition, final int childPosition) {
        final TrashItem trashItem = getChildItem(groupPosition, childPosition);
        if (trashItem == null) {
            HwLog2.errorLog(TAG, "get child type but position is invalid.");
            return 0;
        } else {
            // The mask test runs first, so any item with one of these bits set uses type 3, the
            // video row; only an exact match of the second value uses type 2, the repeat-file row;
            // the rest use type 0. For example, a trash type of 0x10000 ANDs with 0x10100 to a
            // non-zero value and gives 3.
            if ((trashItem.getTrashType() & 0x10100L) != 0L) {
                return 3;
            } else if (trashItem.getTrashType() == 536870912L) {
                return 2;
            }
            return 0;
        }
    }

    @Override
    public final int getChildTypeCount() {
        return childTypes.size();
    }

    /**
     * Recycled rows are reused as they are; the list only passes a row back for the same child
     * type.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             View view, final ViewGroup viewGroup) {
        final TrashItem trashItem = getChildItem(groupPosition, childPosition);
        if (trashItem == null) {
            HwLog2.errorLog(TAG, "get child view but position is invalid");
            return view;
        }
        View childView = view;
        // A new row is built by the adapter registered for this child's type, which also sets the
        // holder as the row's tag.
        if (childView == null) {
            final int childType = getChildType(groupPosition, childPosition);
            final BaseChildAdapter childAdapter = childTypes.get(childType);
            childView = childAdapter.createView(viewGroup);
        }
        final Object tag = childView.getTag();
        // A row without a holder tag is returned unbound; this is the passed view, so it may be
        // null.
        if (!(tag instanceof BaseChildAdapter.AdapterHolder)) {
            HwLog2.errorLog(TAG, "holder is miss");
            return view;
        }
        final BaseChildAdapter.AdapterHolder holder = (BaseChildAdapter.AdapterHolder) tag;
        int lastItemPos = getGroupCount() - 1;
        // Binding goes through the holder's owner, the adapter that created this row, not a fresh
        // type lookup.
        final BaseChildAdapter childAdapter = holder.owner;
        if (childAdapter != null) {
            childAdapter.bindView(childView, trashItem);
        }
        return childView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            HwLog2.errorLog(TAG, "get children count but group position is invalid.");
            return 0;
        }
        return groups.get(groupPosition).getChildCount();
    }

    /**
     * 获取组View开始部分的分隔线的padding
     */
    public int getDividerPaddingStart(int groupPosition) {
        // The group divider starts at a single start padding dimension.
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.expandlist_item_padding_start_start_magic);
        return margin;
    }

    /**
     * 获取子View开始部分的分隔线的padding
     */
    public int getDividerPaddingStart(int groupPosition, int childPosition) {
        // The child divider starts further in, after the start padding plus the image width and a
        // large horizontal gap, so it begins past the row's icon.
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.expandlist_item_padding_start_start_magic);
        margin += activity.getResources().getDimensionPixelSize(R.dimen.list_item_image_width);
        margin += activity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        return margin;
    }

    /**
     * 获取组View结束部分的分隔线的padding
     */
    public final int getDividerPaddingEnd(int groupPosition) {
        // Both end-padding methods return -1 for every position.
        return -1;
    }

    /**
     * 获取子View结束部分的分隔线的padding
     */
    public final int getDividerPaddingEnd(int groupPosition, int childPosition) {
        return -1;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    /**
     * Groups with children get type 3 when their type code equals the repeat-file value, otherwise
     * type 1; empty groups and invalid positions get type 4.
     */
    @Override
    public final int getGroupType(final int groupPosition) {
        final ItemGroup itemGroup = getGroupItem(groupPosition);

        if (itemGroup != null && itemGroup.getChildCount() > 0) {
            if (itemGroup.typeCode == 536870912L) {
                return 3;
            }
            return 1;
        } else {
            return 4;
        }
    }

    /**
     * Counts the registered group factories, four after construction.
     */
    @Override
    public final int getGroupTypeCount() {
        return groupTypes.size();
    }

    @Override
    public View getGroupView(final int groupPosition,
                             final boolean isExpanded, View view, final ViewGroup viewGroup) {
        // A new group row is inflated from the factory's layout, and its holder is stored as the
        // tag so later reuse can skip lookup.
        if (view == null) {
            final int groupType = getGroupType(groupPosition);
            GroupViewHolder.GroupHolderFactory factory = groupTypes.get(groupType);
            view = inflater.inflate(factory.getLayoutRes(), viewGroup, false);
            view.setTag(factory.createHolder(view));
        }
        Object tag = view.getTag();
        if (!(tag instanceof GroupViewHolder)) {
            HwLog2.warnLog(TAG, "GroupType is null");
            return view;
        }
        GroupViewHolder holder = (GroupViewHolder) tag;
        ItemGroup group = getGroupItem(groupPosition);
        if (group != null) {
            // Rebound on every call, since recycled rows may carry another group's state.
            holder.bindGroup(activity, isExpanded, group, clickListener);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child is selectable, so child click listeners always receive taps.
     */
    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
}
