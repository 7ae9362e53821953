/*
 * Adapts a map-backed sorted list of permission rows and assigns a card type to each row. Rows
 * hold their data object under "permission_app_info", and the superclass is given the same list
 * with the "permission_app_label" key. getView binds the PermissionItem found under that key,
 * attaches its click listener and hides the divider on the last row. Calling markFirstItemAsHeader
 * switches the first row to its own card type, so it has to run before the list is laid out.
 */
package app.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.backup.store.RingDisplayModeUtils2;

import app.permission.item.PermissionItem;
import app.permissionui.ViewHolderBase;
import security.permission.factory.ViewHolderCreator;

import com.hihonor.android.widget.HwSortedTextListAdapter;
import com.hihonor.android.widget.card.HnCardTypeCallback;
import com.hihonor.android.widget.card.HnInsetStartOffsetCallBack;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PermissionAppListAdapter extends HwSortedTextListAdapter
        implements HnCardTypeCallback, HnInsetStartOffsetCallBack
{
    public final String infoKey;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Starts at 0. Only markFirstItemAsHeader changes it, always to 1, and nothing here resets it.
     */
    public int cardState = 0;
    public List<? extends Map<String, ?>> items;

    public PermissionAppListAdapter(@NonNull FragmentActivity activity, ArrayList infoList)
    {
        super(activity, 0, infoList, "permission_app_label");
        this.context = activity;
        inflater = LayoutInflater.from(activity);
        items = infoList;
        infoKey = "permission_app_info";
    }

    public void markFirstItemAsHeader()
    {
        cardState = 1;
    }

    @Override
    public int getCardType(int position)
    {
        // Traced: with the header mark and one row, position 0 gets type 0. With the mark and 3
        // rows, positions 0, 1 and 2 get types 1, 2 and 3. Without the mark, the same rows get 2,
        // 2 and 3, because the last-row check runs before the header check.
        if (cardState == 1 && items.size() == 1)
        {
            return 0;
        }
        if (position == items.size() - 1)
        {
            return 3;
        }
        if (cardState == 1 && position == 0)
        {
            return 1;
        }
        return 2;
    }

    @Override
    public Object getItem(int position)
    {
        // Null for out-of-range positions, null row maps or a null key; such rows are not bound.
        if ((position >= 0) && (position < items.size()) && items.get(position) != null
                && infoKey != null)
        {
            return items.get(position).get(infoKey);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolderBase viewHolder = null;
        if (convertView == null)
        {
            // View type 2 is used for every newly created row.
            viewHolder = ViewHolderCreator.createViewHolder(parent, inflater, 2, context);
            if (viewHolder != null)
            {
                convertView = viewHolder.getView();
            }
        }
        else
        {
            viewHolder = (ViewHolderBase) convertView.getTag();
        }
        PermissionItem entity = getItem(position) instanceof PermissionItem
                ? (PermissionItem) getItem(position) : null;
        if (entity != null)
        {
            viewHolder.bind(context, entity);
            // The last row is found by getCount, while getCardType compares against items.size().
            if (position == this.getCount() - 1)
            {
                viewHolder.divider.setVisibility(View.GONE);
            }
            viewHolder.setListener(entity.getClickListener());
        }
        return convertView;
    }

    @Override
    public int getInsetStartOffset()
    {
        return -RingDisplayModeUtils2.getDimenPx(com.hihonor.systemmanager.R.dimen.magic_dimens_default_start,
                this.getContext());
    }

    @Override
    public int getInsetEndOffset()
    {
        return -RingDisplayModeUtils2.getDimenPx(com.hihonor.systemmanager.R.dimen.magic_dimens_default_end, this.getContext());
    }

    @Override
    public int getDividerPaddingStart(int position)
    {
        // Both divider paddings return the display width in pixels for every position.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getDividerPaddingEnd(int position)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
