/*
 * Builds and fills a two-line permission row without an icon. The constructor inflates the layout,
 * finds the title, subtitle and divider, hides the subtitle and installs a click listener that
 * reports the currently bound item with operation type -1. bind only stores the item and sets
 * text, so the listener installed once keeps working as the holder is rebound.
 */
package app.permissionui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.log2.Logger2;
import app.permission.item.PermissionItem;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class TwoLineViewHolder extends ViewHolderBase {
    public PermissionItem item;

    @Override
    @NonNull
    public View getView() {
        return rootView;
    }

    @Override
    public void setListener(@NonNull OnItemActionListener onItemActionListener) {
        listener = onItemActionListener;
    }

    public TwoLineViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.common_item_twolines_details_arrow, parent, false);
        // The icon stays null unless set from outside, which makes bind skip its icon step.
        this.icon = null;
        // Views are looked up only when inflation returned a view; otherwise they stay null and
        // are logged below.
        if (itemView != null) {
            this.title = (HwTextView) itemView.findViewById(R.id.appListTitle);
            this.divider = itemView.findViewById(R.id.divider);
            this.subtitle = (HwTextView) itemView.findViewById(R.id.appListSubTitle);
        }
        TextView textView = this.title;
        if (textView != null) {
            textView.setSingleLine(false);
        } else {
            // A missing title or subtitle is only logged; bind checks each for null before use.
            Logger2.logError("TwoLineWithIconViewHolder", "The title view is null!");
        }
        View subtitleView = this.subtitle;
        if (subtitleView != null) {
            // The subtitle starts hidden and this class never shows it. bind fills its
            // text only when something else has made it visible.
            subtitleView.setVisibility(View.GONE);
            this.subtitle.setSingleLine(false);
        } else {
            Logger2.logError("TwoLineWithIconViewHolder", "subtitle view is null!");
        }
        this.rootView = itemView;
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before setListener are logged and dropped, and a click before the first
                // bind passes a null item.
                if (view == null || TwoLineViewHolder.this.listener == null) {
                    Logger2.logError("TwoLineWithIconViewHolder", "onClick , view is null!");
                    return;
                }
                TwoLineViewHolder.this.listener.onItemAction(TwoLineViewHolder.this.item, -1);
            }
        });
    }

    @Override
    public void bind(@NonNull Context context, @NonNull PermissionItem permissionItem) {
        this.item = permissionItem;
        TextView textView = this.title;
        if (textView != null) {
            textView.setText(permissionItem.getTitle(context));
        }
        View view = this.subtitle;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.subtitle.setText(permissionItem.getSubTitle(context));
        }
        HwImageView imageView = this.icon;
        if (imageView != null) {
            imageView.setImageDrawable(permissionItem.getIcon(context));
        }
    }
}
