/*
 * Shows app trash items as single-line rows with a name, a size summary and an icon.
 * createItemHolder returns an AppItemHolder. That holder is an inner class, so it reads the
 * adapter's icon loader and shared click listener when it binds. Binding picks the icon source. If
 * the loader is set, the icon is loaded by package name for items that provide one, and hidden for
 * all others. If the loader is null, the item's own icon is used.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;

import app.singleton.ApplicationInfoProvider;
import app.context2.SystemUtils;
import app.icon2.IconLoader;
import app.log.HwLog2;
import trash.TrashItem;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageAdapter;

/**
 * Adapter for showing app trash items list.
 */
public final class SystemAppManagerAdapter extends AppManageAdapter {
    /**
     * Public and non-final; setting it to null makes rows fall back to each item's own drawable.
     */
    public IconLoader systemAppIconLoader = new IconLoader();

    public SystemAppManagerAdapter(Context context,
            ItemClickListener listener) {
        super(context, listener);
    }

    @Override
    public final ItemHolder createItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.common_list_item_singleline_image_detail, parent,
                false);
        return new SystemAppManagerAdapter.AppItemHolder(view);
    }

    /**
     * App Item Holder
     */
    public class AppItemHolder extends ItemHolder {
        public TextView nameView;
        public TextView summaryView;
        public ImageView iconView;
        @NonNull
        public final View divider;

        public AppItemHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(34603183);
            summaryView = itemView.findViewById(android.R.id.text1);
            iconView = itemView.findViewById(android.R.id.icon);
            divider = itemView.findViewById(R.id.divider);

        }

        @Override
        public final void bindItem(TrashItem item, int position,
                TrashItemClickListener itemClickListener) {
            // A null item leaves the recycled row showing whatever it last displayed.
            if (item == null) {
                HwLog2.warnLog("AppItemHolder", "item is null");
                return;
            }

            nameView.setText(item.getName());
            // Allows long app names to wrap instead of being cut to one line.
            nameView.setSingleLine(false);
            nameView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            nameView.setTypeface(
                    Typeface.create("HnChinese-medium", Typeface.NORMAL));
            summaryView.setText(item.getSizeText(SystemUtils.appContext));
            IconLoader iconLoader = systemAppIconLoader;
            if (iconLoader != null) {
                // Only items that expose a package name can have their icon loaded; the rest keep
                // the icon slot but hide it (INVISIBLE, not GONE).
                if (item instanceof ApplicationInfoProvider) {
                    String packageName = ((ApplicationInfoProvider) item).getPackageName();
                    iconView.setVisibility(View.VISIBLE);
                    iconLoader.loadIcon(iconView, packageName);
                } else {
                    iconView.setVisibility(View.INVISIBLE);
                }
            } else {
                iconView.setImageDrawable(item.getIcon());
            }
            // The listener and tag are set together because the click listener reads the TrashItem
            // from the R.id.divider tag.
            TrashItemClickListener listener = SystemAppManagerAdapter.this.itemClickListener;
            if (listener != null) {
                itemView.setOnClickListener(listener);
                itemView.setTag(R.id.divider, item);
            }
            // The divider is hidden on every bound row.
            divider.setVisibility(View.GONE);
        }
    }
}
