/*
 * Adapts a plain ArrayList of PermissionItem objects for a card-group list, with no sorting or map
 * lookup. getView gets a row holder from ViewHolderCreator with view type 4, or reuses the
 * recycled one, then binds the item at that position and attaches its click listener. Every row is
 * in card group 0, and both divider paddings are -1.
 */
package app.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.permission.item.PermissionItem;
import app.permissionui.ViewHolderBase;
import security.permission.factory.ViewHolderCreator;

import com.hihonor.android.widget.card.HnCardGroupCallback;

import java.util.ArrayList;

public final class ItemListAdapter extends BaseAdapter implements HnCardGroupCallback
{
    public final LayoutInflater inflater;
    public Context context;
    public ArrayList items;

    public ItemListAdapter(@NonNull FragmentActivity activity, @NonNull ArrayList infoList)
    {
        context = activity;
        items = infoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions return null. An element that is not a PermissionItem makes the
        // cast throw ClassCastException.
        return items != null && position >= 0 && position < items.size()
                ? (PermissionItem) items.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolderBase viewHolder = null;
        if (convertView == null)
        {
            // A new row is built only when nothing is recycled. If the creator returns null, the
            // method returns the null convertView.
            viewHolder = ViewHolderCreator.createViewHolder(parent, inflater, 4, context);
            if (viewHolder != null)
            {
                convertView = viewHolder.getView();
            }
        }
        else
        {
            // Recycled rows must carry their ViewHolderBase as the view tag.
            viewHolder = (ViewHolderBase) convertView.getTag();
        }
        if (viewHolder != null)
        {
            // Reads the list directly, with the same bounds check as getItem. A null element
            // leaves the row as it was.
            PermissionItem entity = (items != null && position >= 0 && position < items.size())
                    ? (PermissionItem) items.get(position) : null;
            if (entity != null)
            {
                viewHolder.bind(context, entity);
                viewHolder.setListener(entity.getClickListener());
            }
        }
        return convertView;
    }

    @Override
    public int getDividerPaddingStart(int position)
    {
        return -1;
    }

    @Override
    public int getDividerPaddingEnd(int position)
    {
        return -1;
    }

    @Override
    public int getCardGroupId(int position)
    {
        return 0;
    }
}
