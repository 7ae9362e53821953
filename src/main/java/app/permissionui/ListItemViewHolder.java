/*
 * Builds and fills one clickable permission row. The constructor inflates one of two two-line
 * layouts, picked by viewType, and looks up the title, subtitle and icon views; bind then fills
 * them from a PermissionItem and attaches one shared click listener to the row. A click reports
 * the most recently bound item to the OnItemActionListener given through setListener, with
 * operation type -1. The context passed to bind is kept for the icon tint step.
 */
package app.permissionui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.item.PermissionItem;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ListItemViewHolder extends ViewHolderBase {
    public int viewType;
    public ItemClickListener clickListener;
    public PermissionItem item;
    public Context context;

    @Override
    @NonNull
    public View getView() {
        return rootView;
    }

    @Override
    public void setListener(@NonNull OnItemActionListener onItemActionListener) {
        listener = onItemActionListener;
    }

    public ListItemViewHolder(int viewType, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        this.clickListener = new ItemClickListener();
        this.viewType = viewType;
        // viewType 0 selects the plain detail-arrow layout; any other value selects the permission
        // layout and, in bind, the tinted-icon path.
        View itemView = inflater.inflate(viewType == 0 ? R.layout.common_list_item_twolines_image_detail_arrow : R.layout.common_list_item_twolines_permission_image_detail_arrow, parent, false);
        this.title = (HwTextView) itemView.findViewById(R.id.appListTitle);
        this.divider = itemView.findViewById(R.id.divider);
        TextView textView = this.title;
        if (textView != null) {
            // Multi-line title and subtitle let long text wrap instead of being cut to one line.
            textView.setSingleLine(false);
        }
        // The icon id comes from the androidx preference library's resources, so the layout must
        // use that id.
        this.icon = (HwImageView) itemView.findViewById(androidx.preference.R.id.image);
        this.subtitle = (HwTextView) itemView.findViewById(R.id.appListSubTitle);
        HwTextView hwTextView = this.subtitle;
        if (hwTextView != null) {
            hwTextView.setSingleLine(false);
        }
        this.rootView = itemView;
    }

    @Override
    public void bind(@NonNull Context context, @NonNull PermissionItem permissionItem) {
        this.context = context;
        this.item = permissionItem;
        TextView textView = this.title;
        if (textView != null) {
            textView.setText(permissionItem.getTitle(context));
        }
        if (this.subtitle != null) {
            // The "other permissions" row hides its subtitle; the match is by
            // localized title text. The else branch sets VISIBLE again because a holder can be
            // rebound to another item.
            if (context.getString(R.string.other_permissions).equals(permissionItem.getTitle(context))) {
                this.subtitle.setVisibility(View.GONE);
            } else {
                this.subtitle.setText(permissionItem.getSubTitle(context));
                this.subtitle.setVisibility(View.VISIBLE);
            }
        }
        HwImageView imageView = this.icon;
        if (imageView != null) {
            // For viewType 0 the item draws its own icon into the view.
            if (this.viewType == 0) {
                permissionItem.showIcon(imageView);
            } else {
                // tint the icon with the theme's secondary color
                Drawable icon = permissionItem.getIcon(context);
                Resources.Theme theme = this.context.getTheme();
                TypedValue typedValue = new TypedValue();
                // With resolveRefs true and resourceId read, the theme's colorSecondary must point
                // at a color resource for getColor to succeed.
                theme.resolveAttribute(android.R.attr.colorSecondary, typedValue, true);
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same icon.
                Drawable wrap = icon.mutate();
                wrap.setTint(this.context.getColor(typedValue.resourceId));
                imageView.setImageDrawable(wrap);
            }
        }
        this.rootView.setFocusable(true);
        this.rootView.setClickable(true);
        // The same listener object is reused on every bind and reads item at click time, so a
        // recycled row reports its current item.
        this.rootView.setOnClickListener(this.clickListener);
    }

    private final class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Until setListener has been called, clicks are only logged and dropped.
            if (view == null || ListItemViewHolder.this.listener == null) {
                Logger2.logError("PermissionAndAppListItemViewHolder", "onClick , view is null!");
                return;
            }
            StringBuilder stringBuilder = LogUtil.newBuilder("onClick item is ");
            stringBuilder.append(ListItemViewHolder.this.item);
            Logger2.logInfo("PermissionAndAppListItemViewHolder", stringBuilder.toString());
            ListItemViewHolder.this.listener.onItemAction(ListItemViewHolder.this.item, -1);
        }
    }
}
