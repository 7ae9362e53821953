/*
 * Supplies the groups and children of an expandable list from the inherited groups list, returning
 * null or a count of zero for any position out of range. Group rows are inflated from a fixed
 * layout with a holder from IconExpandGroupType.FACTORY. Child rows come from a
 * TitleTextCheckChildType and are bound by the adapter stored in each row's holder. Ids equal
 * positions, and two divider offsets are computed from dimension resources.
 */
package app.expandlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;

import trash.ItemGroup;
import trash.TrashItem;

public final class ExpandableItemAdapter extends EvmeLixExpandAdapter {
    public final Activity hostActivity;
    public final IconExpandGroupType.TitleTextCheckChildType viewFactory;
    public final View.OnClickListener childClickListener;

    /**
     * actionHandler goes both to the superclass and to every group bind. checkClick and itemClick
     * go to the child view factory, and checkClick also goes to the superclass.
     */
    public ExpandableItemAdapter(Activity activity, View.OnClickListener checkClick, View.OnClickListener itemClick, final View.OnClickListener actionHandler) {
        super(activity, checkClick, null, null, actionHandler);
        hostActivity = activity;
        childClickListener = actionHandler;
        LayoutInflater inflater = LayoutInflater.from(activity);
        viewFactory = new IconExpandGroupType.TitleTextCheckChildType(inflater, checkClick, itemClick);
    }

    @Override
    public final ItemGroup getGroupItem(int groupPosition) {
        // Negative or too-large positions return null rather than throwing, which getChildItem and
        // getChildrenCount rely on.
        return (groupPosition >= 0 && groupPosition < groups.size()) ? groups.get(groupPosition) : null;
    }

    @Override
    public final TrashItem getChildItem(int groupPosition, int childPosition) {
        ItemGroup group = getGroupItem(groupPosition);
        return group != null ? group.getChild(childPosition) : null;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so an id names a slot, not an item, and its meaning changes
        // when the data changes.
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TrashItem childItem = this.getChildItem(groupPosition, childPosition);
        View view = convertView;
        if (convertView == null) {
            view = this.viewFactory.createView(parent);
        }

        Object tag = view.getTag();
        BaseChildAdapter.AdapterHolder itemHolder = null;
        if (tag instanceof BaseChildAdapter.AdapterHolder) {
            itemHolder = (BaseChildAdapter.AdapterHolder) tag;
        }

        // Binding is left to the holder's owner adapter. A view whose tag is not a holder, or
        // whose holder has no owner, is returned unbound. childItem may be null for an
        // out-of-range position.
        if (itemHolder != null) {
            int lastGroupPosition = this.getGroupCount() - 1;
            BaseChildAdapter owner = itemHolder.owner;
            if (owner != null) {
                owner.bindView(view, childItem);
            }
        }
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        ItemGroup group = this.getGroupItem(groupPosition);
        return group != null ? group.getChildCount() : 0;
    }

    @Override
    public final int getDividerPaddingStart(int groupPosition) {
        // Group divider start is the item start padding minus the middle element spacing; with 24
        // px and 8 px it is 16 px.
        int iconMarginStart = this.hostActivity.getResources()
                .getDimensionPixelSize(R.dimen.expandlist_item_padding_start_start_magic);
        int iconWidth = this.hostActivity.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
        return iconMarginStart - iconWidth;
    }

    @Override
    public final int getDividerPaddingStart(int groupPosition, int childPosition) {
        // Child divider start sits past the icon: start padding plus icon width plus middle
        // spacing, so 24, 40 and 8 px give 72 px.
        int iconMarginStart = this.hostActivity.getResources()
                .getDimensionPixelSize(R.dimen.expandlist_item_padding_start_start_magic);
        int iconWidth = this.hostActivity.getResources()
                .getDimensionPixelSize(R.dimen.list_item_image_width);
        int padding = iconMarginStart + iconWidth;
        return padding + this.hostActivity.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.getGroupItem(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View contentView = convertView;
        if (convertView == null) {
            GroupViewHolder.GroupHolderFactory factory = IconExpandGroupType.FACTORY;
            Activity activity = this.hostActivity;
            LayoutInflater inflater = LayoutInflater.from(activity);
            int layoutResId = R.layout.expand_group_icon_common_item_text_checkbox;
            View view = inflater.inflate(layoutResId, parent, false);
            // The holder is stored as the tag, which the check below reads back on this bind and
            // on later ones.
            view.setTag(factory.createHolder(view));
            contentView = view;
        }

        Object tag = contentView.getTag();
        GroupViewHolder holder = null;
        if (tag instanceof GroupViewHolder) {
            holder = (GroupViewHolder) tag;
        }

        if (holder != null) {
            ItemGroup group = this.getGroupItem(groupPosition);
            if (group != null) {
                // Rewritten on every bind from isExpanded.
                group.expanded = isExpanded;
            }
            // Called even when the position is out of range, in which case bindGroup receives a
            // null group.
            holder.bindGroup(this.hostActivity, isExpanded, group, this.childClickListener);
        }
        return contentView;
    }
}
