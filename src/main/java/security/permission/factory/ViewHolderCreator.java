/*
 * Creates the view holder for a list view type and stores the holder as the tag of its root view,
 * so later code can get the holder back from the view.
 */
package security.permission.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permissionui.ListItemViewHolder;
import app.permissionui.PermissionAppListViewHolder;
import app.permissionui.TwoLineViewHolder;
import app.permissionui.ViewHolderBase;

public final class ViewHolderCreator {
    @Nullable
    public static ViewHolderBase createViewHolder(@NonNull ViewGroup viewGroup, @NonNull LayoutInflater layoutInflater, int viewType, Context context) {
        ViewHolderBase viewHolderBase;
        // Types 0 and 1 share one holder class; the type is passed on so the holder can tell them
        // apart.
        if (viewType == 0 || viewType == 1) {
            ListItemViewHolder listItemViewHolder = new ListItemViewHolder(viewType, layoutInflater, viewGroup);
            listItemViewHolder.rootView.setTag(listItemViewHolder);
            viewHolderBase = listItemViewHolder;
        } else if (viewType == 2) {
            PermissionAppListViewHolder permissionAppListViewHolder = new PermissionAppListViewHolder(layoutInflater, viewGroup, context);
            permissionAppListViewHolder.rootView.setTag(permissionAppListViewHolder);
            viewHolderBase = permissionAppListViewHolder;
        } else if (viewType != 4) {
            return null;
        } else {
            TwoLineViewHolder twoLineViewHolder = new TwoLineViewHolder(layoutInflater, viewGroup);
            twoLineViewHolder.rootView.setTag(twoLineViewHolder);
            viewHolderBase = twoLineViewHolder;
        }
        return viewHolderBase;
    }
}
