/*
 * Adapts a list of maps for a sorted, card-styled list. Each row's map holds its data object under
 * the "app_info" key, and the superclass receives the same list with the "app_label" key. getView
 * gets a row holder from ViewHolderCreator, or the recycled one, binds the PermissionItem found
 * under that key and attaches that item's click listener. The card callbacks put every row in
 * group 0. They report negative inset offsets taken from dimension resources.
 */
package app.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.backup.store.RingDisplayModeUtils2;

import app.log2.ElementDimens;
import app.permission.item.PermissionItem;
import app.permissionui.ViewHolderBase;
import security.permission.factory.ViewHolderCreator;

import com.hihonor.android.widget.HwSortedTextListAdapter;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.android.widget.card.HnInsetStartOffsetCallBack;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppListAdapter extends HwSortedTextListAdapter implements HnCardGroupCallback, HnInsetStartOffsetCallBack
{
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * The same list object given to the superclass. getCount and getItem read this field directly.
     */
    public List<? extends Map<String, ?>> items;
    /**
     * Key of the value getItem returns from each row map. While it is null, getItem returns null
     * for every position.
     */
    public String infoKey;

    public AppListAdapter(@NonNull FragmentActivity activity, ArrayList infoList)
    {
        super(activity, 0, infoList, "app_label");
        inflater = LayoutInflater.from(activity);
        context = activity;
        items = infoList;
        infoKey = "app_info";
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public Object getItem(int position)
    {
        // An out-of-range position, a null row map or a null key each yield null, which leaves the
        // row unbound in getView. Example: with 3 rows, position 3 fails the size check.
        if ((position >= 0) && (position < items.size()) && items.get(position) != null
                && infoKey != null)
        {
            return items.get(position).get(infoKey);
        }
        return null;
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
        // No recycled view, so a holder is created with view type 0. If the creator returns null,
        // convertView stays null and is returned as is.
        if (convertView == null)
        {
            viewHolder = ViewHolderCreator.createViewHolder(parent, inflater, 0, context);
            if (viewHolder != null)
            {
                convertView = viewHolder.getView();
            }
        }
        else
        {
            // A recycled row keeps its holder as the view tag, so the tag must be a ViewHolderBase
            // or this cast throws.
            viewHolder = (ViewHolderBase) convertView.getTag();
        }
        if (viewHolder != null)
        {
            // A value that is not a PermissionItem, null included, is skipped, and the row keeps
            // whatever it showed before.
            PermissionItem entity = getItem(position) instanceof PermissionItem ? (PermissionItem) getItem(position) : null;
            if (entity != null)
            {
                viewHolder.bind(context, entity);
                viewHolder.setListener(entity.getClickListener());
            }
        }
        return convertView;
    }

    @Override
    public int getInsetStartOffset()
    {
        // Returns the negated pixel size of the default start dimension. getInsetEndOffset does
        // the same with the end dimension.
        return -RingDisplayModeUtils2.getDimenPx(com.hihonor.systemmanager.R.dimen.magic_dimens_default_start,
                this.getContext());
    }

    @Override
    public int getInsetEndOffset()
    {
        return -RingDisplayModeUtils2.getDimenPx(com.hihonor.systemmanager.R.dimen.magic_dimens_default_end, this.getContext());
    }

    @Override
    public int getCardGroupId(int position)
    {
        return 0;
    }

    @Override
    public int getDividerPaddingStart(int position)
    {
        // Every divider starts after the extra-large horizontal spacing for this context, whatever
        // the position.
        return ElementDimens.getHorizontalXlargeSpacing(context);
    }

    @Override
    public int getDividerPaddingEnd(int position)
    {
        return -1;
    }
}
